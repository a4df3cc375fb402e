package net.minecraft;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Minecraft's TagKey. The entries of each tag, filled when data packs load, are kept here so every
 * registry's "is in tag" check asks one place.
 */
public record class_6862<T>(class_5321<? extends class_2378<T>> registry, class_2960 id) {
    private static final Map<class_6862<?>, Set<Object>> ENTRIES = new ConcurrentHashMap<>();

    /** of(registry key, id). */
    public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) {
        return new class_6862<>(registry, id);
    }

    /** Adds entries to the tag, as a data pack load does (the vanilla data pack's entries come from the stand-ins). */
    public void add(Collection<? extends T> entries) {
        ENTRIES.computeIfAbsent(this, tag -> ConcurrentHashMap.newKeySet()).addAll(entries);
    }

    /** Whether the value is an entry of this tag (false for a tag no data pack filled). */
    public boolean contains(T value) {
        return ENTRIES.getOrDefault(this, Set.of()).contains(value);
    }
}
