package net.minecraft;

/** Stand-in for Minecraft's ItemEntity: a dropped stack lying in the world. */
public class class_1542 extends class_1297 {
    private final class_1799 stack;

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        super(world);
        this.stack = stack;
        setPosition(x, y, z);
    }

    public class_1799 method_6983() { // getStack
        return stack;
    }
}
