package net.minecraft;

/** Stand-in for Minecraft's ModelTransformationMode (class_811): how an item model is posed. */
public enum class_811 {
    field_4315, // NONE
    field_4319 // FIXED
}
