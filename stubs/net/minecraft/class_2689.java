package net.minecraft;

import com.google.common.collect.ImmutableList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiFunction;

/**
 * Stand-in for Minecraft's StateManager (class_2689): every state of an owner, one per combination of its properties'
 * values. Properties are ordered by name as in the game; the default is the first state (each property at its first value).
 */
public class class_2689<O, S extends class_2688<O, S>> {
    private final ImmutableList<S> states;

    private class_2689(O owner, Iterable<class_2769<?>> properties, BiFunction<O, Map<class_2769<?>, Comparable<?>>, S> factory) {
        List<Map<class_2769<?>, Comparable<?>>> combinations = List.of(Map.of());
        for (class_2769<?> property : properties) {
            List<Map<class_2769<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<class_2769<?>, Comparable<?>> combination : combinations) {
                for (Comparable<?> value : property.values()) {
                    Map<class_2769<?>, Comparable<?>> entries = new LinkedHashMap<>(combination);
                    entries.put(property, value);
                    next.add(entries);
                }
            }
            combinations = next;
        }
        Map<Map<class_2769<?>, Comparable<?>>, S> family = new HashMap<>();
        ImmutableList.Builder<S> all = ImmutableList.builder();
        for (Map<class_2769<?>, Comparable<?>> entries : combinations) {
            S state = factory.apply(owner, Collections.unmodifiableMap(entries));
            state.family = family;
            family.put(entries, state);
            all.add(state);
        }
        this.states = all.build();
    }

    public S method_11664() { // getDefaultState
        return states.get(0);
    }

    ImmutableList<S> getStates() {
        return states;
    }

    /** Stand-in for Minecraft's StateManager.Builder (class_2690): collects the owner's properties. */
    public static class class_2690<O, S extends class_2688<O, S>> {
        private final O owner;
        private final Map<String, class_2769<?>> properties = new TreeMap<>();

        class_2690(O owner) {
            this.owner = owner;
        }

        /**
         * Unlike the game's builder, this stub checks only for duplicate names: it accepts a
         * property with fewer than two values, or with characters in its name or values that the
         * game would reject.
         */
        public class_2690<O, S> method_11667(class_2769<?>... added) { // add
            for (class_2769<?> property : added) {
                if (properties.putIfAbsent(property.name(), property) != null) {
                    throw new IllegalArgumentException(owner + " has duplicate property: " + property);
                }
            }
            return this;
        }

        class_2689<O, S> build(BiFunction<O, Map<class_2769<?>, Comparable<?>>, S> factory) {
            return new class_2689<>(owner, properties.values(), factory);
        }
    }
}
