package net.minecraft;

/** Stand-in for Minecraft's ComponentHolder: reads typed data by component type. */
public interface class_9322 {
    <T> T method_57824(class_9331<? extends T> type); // get

    default <T> T method_57825(class_9331<? extends T> type, T fallback) { // getOrDefault
        T value = method_57824(type);
        return value != null ? value : fallback;
    }

    default boolean method_57826(class_9331<?> type) { // contains
        return method_57824(type) != null;
    }
}
