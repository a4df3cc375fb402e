package net.minecraft;

/** Stand-in for Minecraft's OrderedText: a line of text prepared for drawing. */
public interface class_5481 {
    class_5481 field_26385 = () -> ""; // EMPTY

    /** The characters of the line, which the renderer stand-in records. */
    String getString();
}
