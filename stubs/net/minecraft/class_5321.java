package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for Minecraft's RegistryKey: the id of an entry together with the id of its registry; interned. */
public final class class_5321<T> {
    private static final Map<String, class_5321<?>> INTERNED = new ConcurrentHashMap<>();
    private final class_2960 registry;
    private final class_2960 value;

    private class_5321(class_2960 registry, class_2960 value) {
        this.registry = registry;
        this.value = value;
    }

    /** of(registry key, id). */
    @SuppressWarnings("unchecked")
    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registry, class_2960 value) {
        return (class_5321<T>) INTERNED.computeIfAbsent(registry.value + " / " + value,
                key -> new class_5321<>(registry.value, value));
    }

    /** The key of a registry itself (its parent is minecraft:root). */
    @SuppressWarnings("unchecked")
    static <T> class_5321<class_2378<T>> ofRegistry(String path) {
        class_2960 id = class_2960.method_60655("minecraft", path);
        return (class_5321<class_2378<T>>) INTERNED.computeIfAbsent("minecraft:root / " + id,
                key -> new class_5321<>(class_2960.method_60655("minecraft", "root"), id));
    }

    public class_2960 method_29177() { // getValue
        return value;
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + value + "]";
    }
}
