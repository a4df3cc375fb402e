package net.minecraft;

/** Stand-in for Minecraft's InputUtil (class_3675): only the kind of input a key binding listens to. */
public final class class_3675 {
    private class_3675() {
    }

    /** Stand-in for InputUtil$Type. */
    public enum class_307 {
        field_1668, // KEYSYM
        field_1672 // MOUSE
    }
}
