package net.fabricmc.fabric.api.transfer.v1.fluid;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/** Stand-in for Fabric API's FluidVariantAttributes: the fluid's display name, its block's translation key. */
public final class FluidVariantAttributes {
    private FluidVariantAttributes() {
    }

    public static class_2561 getName(FluidVariant variant) {
        class_2960 id = class_7923.field_41173.method_10221(variant.getFluid());
        return class_2561.method_43471("block." + id.getNamespace() + "." + id.getPath());
    }
}
