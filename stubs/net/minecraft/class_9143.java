package net.minecraft;

/** Stand-in for Minecraft's ValueFirstEncoder: an encoder written as a method of the value. */
@FunctionalInterface
public interface class_9143<O, T> {
    void encode(T value, O buf);
}
