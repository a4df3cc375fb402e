package net.minecraft;

/** Stand-in for Minecraft's LootContextParameter: a typed key of a loot context. */
public class class_169<T> {
}
