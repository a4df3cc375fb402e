package dev.ralnenex.energy;

/** Shared energy values for the redstone generator and the battery. */
public final class RalnenexEnergyConstants {
    /**
     * Must match the capacity and output of the REDSTONE_I generator.
     */
    public static final long REDSTONE_DUST_ENERGY_W = 1_000L;
    public static final long REDSTONE_GENERATION_PER_TICK_W = 40L;
    public static final long REDSTONE_GENERATOR_CAPACITY_W = 10_000L;
    /**
     * Battery capacity is twice a redstone generator's.
     */
    public static final long BATTERY_CAPACITY_W = 20_000L;

    private RalnenexEnergyConstants() {}
}
