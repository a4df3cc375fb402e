package net.minecraft;

/** Stand-in for Minecraft's ToolItem: the base of tools (only the type is asked for). */
public class class_1831 extends class_1792 {
    public class_1831(class_1792.class_1793 settings) {
        super(settings);
    }
}
