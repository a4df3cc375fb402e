package net.fabricmc.fabric.api.transfer.v1.fluid;

import com.mojang.serialization.Codec;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.class_2960;
import net.minecraft.class_3611;
import net.minecraft.class_3612;
import net.minecraft.class_7923;

/**
 * Stand-in for Fabric API's FluidVariant: a fluid as a transferable resource. One instance per
 * fluid, so equal variants are the same object. Encoded as the fluid's registry id.
 */
public final class FluidVariant {
    private static final Map<class_3611, FluidVariant> VARIANTS = new ConcurrentHashMap<>();
    public static final Codec<FluidVariant> CODEC = class_2960.field_25139.xmap(
            id -> class_7923.field_41173.method_17966(id).map(FluidVariant::of).orElseGet(FluidVariant::blank),
            variant -> class_7923.field_41173.method_10221(variant.fluid));
    private final class_3611 fluid;

    private FluidVariant(class_3611 fluid) {
        this.fluid = fluid;
    }

    /**
     * A flowing fluid gets its own variant here; Fabric API's FluidVariant.of turns a flowing
     * fluid into its still form.
     */
    public static FluidVariant of(class_3611 fluid) {
        return VARIANTS.computeIfAbsent(Objects.requireNonNull(fluid, "fluid"), FluidVariant::new);
    }

    public static FluidVariant blank() {
        return of(class_3612.field_15906);
    }

    public class_3611 getFluid() {
        return fluid;
    }

    public boolean isBlank() {
        return fluid == class_3612.field_15906;
    }

    @Override
    public String toString() {
        return "FluidVariant{" + class_7923.field_41173.method_10221(fluid) + "}";
    }
}
