package net.minecraft;

/** Stand-in for Minecraft's ItemRenderer (class_918): an item drawn in the world is recorded as count and item id. */
public class class_918 {
    public void method_23177(class_1309 entity, class_1799 stack, class_811 mode, boolean leftHanded, class_4587 matrices, class_4597 vertexConsumers, class_1937 world, int light, int overlay, int seed) { // renderItem
        // Entity and leftHanded are dropped here; the game draws with both.
        method_23178(stack, mode, light, overlay, matrices, vertexConsumers, world, seed);
    }

    public void method_23178(class_1799 stack, class_811 mode, int light, int overlay, class_4587 matrices, class_4597 vertexConsumers, class_1937 world, int seed) { // renderItem
        if (!stack.method_7960() && vertexConsumers instanceof class_4597.class_4598 immediate) immediate.record("item", describe(stack), matrices);
    }

    /** "count namespace:path", as recorded for a drawn stack. */
    static String describe(class_1799 stack) {
        return stack.method_7947() + " " + class_7923.field_41178.method_10221(stack.method_7909());
    }
}
