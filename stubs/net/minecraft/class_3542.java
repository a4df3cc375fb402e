package net.minecraft;

/** Stand-in for Minecraft's StringIdentifiable: an enum value with its lowercase name. */
public interface class_3542 {
    String method_15434(); // asString
}
