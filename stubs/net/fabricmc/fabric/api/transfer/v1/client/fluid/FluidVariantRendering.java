package net.fabricmc.fabric.api.transfer.v1.client.fluid;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1920;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3612;
import net.minecraft.class_7923;

/**
 * Stand-in for Fabric API's FluidVariantRendering: a fluid's still sprite on the block atlas
 * ("ns:block/path_still") and its tint. Water has the default biome water colour; other fluids
 * are untinted. There are no biomes here, so the world and position do not change the colour.
 */
public final class FluidVariantRendering {
    private static final Map<FluidVariant, class_1058> SPRITES = new ConcurrentHashMap<>();

    private FluidVariantRendering() {
    }

    /** Null for the blank variant. */
    public static class_1058 getSprite(FluidVariant variant) {
        if (variant.isBlank()) return null;
        return SPRITES.computeIfAbsent(variant, v -> {
            class_2960 id = class_7923.field_41173.method_10221(v.getFluid());
            return new class_1058(class_1059.field_5275, class_2960.method_60655(id.getNamespace(), "block/" + id.getPath() + "_still"));
        });
    }

    public static int getColor(FluidVariant variant) {
        return variant.getFluid() == class_3612.field_15910 ? 0x3F76E4 : -1;
    }

    public static int getColor(FluidVariant variant, class_1920 view, class_2338 pos) {
        return getColor(variant);
    }
}
