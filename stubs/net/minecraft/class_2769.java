package net.minecraft;

import java.util.List;

/**
 * Stand-in for Minecraft's Property (class_2769): a named block-state property with its allowed values in the game's
 * order (the first is the value of a fresh state). States find their properties by identity, as the game does.
 */
public abstract class class_2769<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected class_2769(String name, List<T> values) {
        this.name = name;
        this.values = List.copyOf(values);
    }

    String name() {
        return name;
    }

    List<T> values() {
        return values;
    }

    @Override
    public String toString() {
        return name;
    }
}
