package net.minecraft;

/** Stand-in for Minecraft's BlockRenderType (class_2464): how a block is drawn; the blocks here use the model. */
public enum class_2464 {
    field_11458 // MODEL
}
