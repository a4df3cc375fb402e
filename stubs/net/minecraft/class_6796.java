package net.minecraft;

/** Stand-in for Minecraft's PlacedFeature: named by registry keys only; the host generates no terrain. */
public final class class_6796 {
}
