package net.fabricmc.fabric.api.transfer.v1.fluid;

/** Stand-in for Fabric API's FluidConstants: fluid amounts in droplets. */
public final class FluidConstants {
    public static final long BUCKET = 81000;

    private FluidConstants() {
    }
}
