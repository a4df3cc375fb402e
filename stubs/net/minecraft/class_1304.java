package net.minecraft;

/** Stand-in for Minecraft's EquipmentSlot; the chest slot is the one the jetpack is worn in. */
public enum class_1304 {
    field_6174 // CHEST
}
