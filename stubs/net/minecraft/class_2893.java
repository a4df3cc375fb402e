package net.minecraft;

/** Stand-in for Minecraft's GenerationStep. */
public final class class_2893 {
    /** Stand-in for GenerationStep.Feature: the steps features are added to, in the game's order. */
    public enum class_2895 {
        /**
         * Only two of the game's steps; ordinals differ.
         */
        field_13176, // UNDERGROUND_ORES
        field_13178 // VEGETAL_DECORATION
    }
}
