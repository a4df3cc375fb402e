package net.minecraft;

/** Stand-in for Minecraft's SlotActionType: the kinds of slot clicks the mod handles. */
public enum class_1713 {
    /**
     * The game also has SWAP, CLONE, THROW and PICKUP_ALL.
     */
    field_7790, // PICKUP
    field_7794, // QUICK_MOVE
    field_7789 // QUICK_CRAFT
}
