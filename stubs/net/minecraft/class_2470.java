package net.minecraft;

/** Stand-in for Minecraft's BlockRotation (class_2470): a turn about the vertical axis, as structures apply to blocks. */
public enum class_2470 {
    field_11467, // NONE
    field_11463, // CLOCKWISE_90
    field_11464, // CLOCKWISE_180
    field_11465; // COUNTERCLOCKWISE_90

    /** rotate: turns a horizontal face by this rotation (ordinal = clockwise quarter turns, 3 being counterclockwise). */
    public class_2350 method_10503(class_2350 direction) {
        return direction.rotateY(ordinal());
    }
}
