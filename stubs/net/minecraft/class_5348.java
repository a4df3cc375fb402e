package net.minecraft;

/** Stand-in for Minecraft's StringVisitable: something that reads as a string. */
public interface class_5348 {
    String getString();
}
