package dev.ralnenex.registry;

import dev.ralnenex.Ralnenex;
import dev.ralnenex.recipe.AlloyForgeRecipe;

import net.minecraft.class_2378;
import net.minecraft.class_3956;
import net.minecraft.class_7923;

/**
 * Custom recipe types (non-crafting machine recipes).
 */
public final class RalnenexRecipeTypes {

    /** Alloy Forge recipes. */
    public static final class_3956<AlloyForgeRecipe> ALLOY_FORGE = class_2378.method_10230(
            class_7923.field_41188, Ralnenex.id("alloy_forge"), new class_3956<AlloyForgeRecipe>() {
                // Gives the recipe type a readable name of ralnenex:alloy_forge, matching the id
                // it is registered under.
                @Override
                public String toString() {
                    // Must stay in step with the id passed to Ralnenex.id above.
                    return "ralnenex:alloy_forge";
                }
            });

    /**
     * Static holder only, never instantiated.
     */
    private RalnenexRecipeTypes() {}

    /** Forces static initialization, and with it registration. */
    public static void initialize() {}
}
