/*
 * Wires up the mod's world generation. Keys name five ore placed features and one resin tap placed
 * feature, and the resin tap feature itself is registered when the class loads. initialize()
 * starts ResinTapGrowth and then adds every placed feature to all overworld biomes through
 * Fabric's BiomeModifications. The ores share generation step field_13176, while the resin tap
 * uses field_13178. Calling initialize() again would register the tick listener and the biome
 * additions a second time.
 */
package dev.ralnenex.worldgen;

import dev.ralnenex.Ralnenex;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.minecraft.class_2378;
import net.minecraft.class_2893;
import net.minecraft.class_3031;
import net.minecraft.class_3111;
import net.minecraft.class_5321;
import net.minecraft.class_6796;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class RalnenexWorldGeneration {
    /**
     * Built inline, but it yields the same key that ore("platinum_ore") would.
     */
    private static final class_5321<class_6796> PLATINUM_ORE = class_5321.method_29179(
        class_7924.field_41245,
        Ralnenex.id("platinum_ore")
    );
    /**
     * These keys only name placed features; what each one places, and how often, is defined in
     * data under the id that Ralnenex.id returns.
     */
    private static final class_5321<class_6796> TIN_ORE = ore("tin_ore");
    private static final class_5321<class_6796> ZINC_ORE = ore("zinc_ore");
    private static final class_5321<class_6796> NICKEL_ORE = ore("nickel_ore");
    private static final class_5321<class_6796> LUTETIUM_ORE = ore("lutetium_ore");
    private static final class_5321<class_6796> RESIN_TAP = class_5321.method_29179(
        class_7924.field_41245,
        Ralnenex.id("resin_tap")
    );
    // Registered on class load; the placed feature above refers to it through data.
    private static final class_3031<class_3111> RESIN_TAP_FEATURE = class_2378.method_10230(
        class_7923.field_41144,
        Ralnenex.id("resin_tap"),
        new ResinTapFeature(class_3111.field_24893)
    );

    private RalnenexWorldGeneration() {}

    public static void initialize() {
        // Hooks up tick-based growth, so taps can also appear after generation and not only when
        // the feature runs.
        ResinTapGrowth.initialize();
        BiomeModifications.addFeature(
            BiomeSelectors.foundInOverworld(),
            class_2893.class_2895.field_13176,
            PLATINUM_ORE
        );
        BiomeModifications.addFeature(
            BiomeSelectors.foundInOverworld(),
            class_2893.class_2895.field_13176,
            TIN_ORE
        );
        BiomeModifications.addFeature(
            BiomeSelectors.foundInOverworld(),
            class_2893.class_2895.field_13176,
            ZINC_ORE
        );
        BiomeModifications.addFeature(
            BiomeSelectors.foundInOverworld(),
            class_2893.class_2895.field_13176,
            NICKEL_ORE
        );
        BiomeModifications.addFeature(
            BiomeSelectors.foundInOverworld(),
            class_2893.class_2895.field_13176,
            LUTETIUM_ORE
        );
        // Unlike the ores, the resin tap is added in step field_13178.
        BiomeModifications.addFeature(
            BiomeSelectors.foundInOverworld(),
            class_2893.class_2895.field_13178,
            RESIN_TAP
        );
    }

    /**
     * Shared builder for placed-feature keys in the field_41245 registry, used by four of the ore
     * keys.
     */
    private static class_5321<class_6796> ore(String path) {
        return class_5321.method_29179(class_7924.field_41245, Ralnenex.id(path));
    }
}
