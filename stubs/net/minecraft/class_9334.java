package net.minecraft;

/** Stand-in for Minecraft's DataComponentTypes: the vanilla item data the mod reads and writes. */
public final class class_9334 {
    public static final class_9331<class_9279> field_49628 = register("custom_data"); // CUSTOM_DATA
    public static final class_9331<class_9290> field_49632 = register("lore"); // LORE
    public static final class_9331<Object> field_50075 = register("food"); // FOOD

    private class_9334() {
    }

    private static <T> class_9331<T> register(String path) {
        return class_2378.method_10230(class_7923.field_49658, class_2960.method_60655("minecraft", path),
                class_9331.<T>method_57873().method_57880());
    }
}
