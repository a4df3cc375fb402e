package net.minecraft;

import java.util.Optional;
import java.util.stream.Stream;

/** Stand-in for Minecraft's Registry: values by id, both ways. */
public interface class_2378<T> extends Iterable<T> {
    Stream<T> method_10220(); // stream

    class_2960 method_10221(T value); // getId

    T method_10223(class_2960 id); // get

    Optional<T> method_17966(class_2960 id); // getOrEmpty

    /** Adds an entry; the host's registries all are of the one concrete kind. */
    T add(class_2960 id, T value);

    /** register(registry, id, entry) returning the entry. */
    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        registry.add(id, entry);
        return entry;
    }
}
