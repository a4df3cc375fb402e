package net.minecraft;

import java.util.Collection;
import java.util.List;

/** Stand-in for Minecraft's EnumProperty (class_2754): an enum-valued property, values in declaration order. */
public class class_2754<T extends Enum<T> & class_3542> extends class_2769<T> {
    protected class_2754(String name, Collection<T> values) {
        super(name, List.copyOf(values));
    }

    public static <T extends Enum<T> & class_3542> class_2754<T> method_11850(String name, Class<T> type) { // of
        return new class_2754<>(name, List.of(type.getEnumConstants()));
    }
}
