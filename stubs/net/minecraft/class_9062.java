package net.minecraft;

/** Stand-in for Minecraft's ItemActionResult: the outcome of using a block with an item in hand. */
public enum class_9062 {
    field_47728, // SUCCESS
    field_47731, // PASS_TO_DEFAULT_BLOCK_INTERACTION
    field_47732, // SKIP_DEFAULT_BLOCK_INTERACTION
    field_47733 // FAIL
}
