package net.minecraft;

/** Stand-in for Minecraft's DefaultedRegistry: a registry whose get answers a default entry for unknown ids. */
public interface class_7922<T> extends class_2378<T> {
}
