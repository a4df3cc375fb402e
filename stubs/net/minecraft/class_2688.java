package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Stand-in for Minecraft's State (class_2688): one combination of property values of its owner. All states of an
 * owner are made up front by its StateManager, so {@code with} returns the shared instance and states compare by
 * identity, as in the game.
 */
public abstract class class_2688<O, S> {
    protected final O owner;
    private final Map<class_2769<?>, Comparable<?>> entries;
    /** Every state of the owner by its entries; set by the StateManager that made this state. */
    Map<Map<class_2769<?>, Comparable<?>>, S> family;

    protected class_2688(O owner, Map<class_2769<?>, Comparable<?>> entries) {
        this.owner = owner;
        this.entries = entries;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) { // get
        Comparable<?> value = entries.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        return (T) value;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>, V extends T> S method_11657(class_2769<T> property, V value) { // with
        Comparable<?> current = entries.get(property);
        if (current == null) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        if (current.equals(value)) {
            return (S) this;
        }
        Map<class_2769<?>, Comparable<?>> wanted = new LinkedHashMap<>(entries);
        wanted.put(property, value);
        S state = family.get(wanted);
        if (state == null) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner + ", it is not an allowed value");
        }
        return state;
    }

    public <T extends Comparable<T>> boolean method_28498(class_2769<T> property) { // contains
        return entries.containsKey(property);
    }

    @Override
    public String toString() {
        return owner + (entries.isEmpty() ? "" : entries.entrySet().stream()
                .map(e -> e.getKey() + "=" + (e.getValue() instanceof class_3542 named ? named.method_15434() : e.getValue()))
                .collect(Collectors.joining(",", "[", "]")));
    }
}
