package net.minecraft;

/** Stand-in for Minecraft's Heightmap. */
public final class class_2902 {
    /** Stand-in for Heightmap.Type; the host's height is that of the highest stored block. */
    public enum class_2903 {
        /**
         * Only one of the game's types.
         */
        field_13197 // MOTION_BLOCKING
    }
}
