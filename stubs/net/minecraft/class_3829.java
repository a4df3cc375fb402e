package net.minecraft;

/** Stand-in for Minecraft's Clearable: something whose contents can be emptied. */
public interface class_3829 {
    void method_5448(); // clear
}
