package net.minecraft;

/** Stand-in for Minecraft's FeatureSet: the experimental features a content piece needs (none here). */
public final class class_7699 {
}
