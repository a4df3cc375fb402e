package net.minecraft;

/** Stand-in for Minecraft's ParentElement (class_4069): an element whose children receive its input. */
public interface class_4069 extends class_364 {
    void method_25395(class_364 focused); // setFocused
}
