package net.minecraft;

import java.util.Arrays;
import java.util.function.Predicate;

/** Stand-in for Minecraft's DirectionProperty (class_2753): a direction-valued property over some of the six faces. */
public final class class_2753 extends class_2754<class_2350> {
    /** The faces {@code filter} accepts, in the game's ordinal order. */
    class_2753(String name, Predicate<class_2350> filter) {
        super(name, Arrays.stream(class_2350.values()).filter(filter).toList());
    }
}
