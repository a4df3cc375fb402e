package net.minecraft;

/** Stand-in for Minecraft's DataFixTypes: names the kind of saved data a persistent state is (no fixers run here). */
public enum class_4284 {
    field_19212
}
