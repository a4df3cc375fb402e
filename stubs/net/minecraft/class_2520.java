package net.minecraft;

/** Stand-in for Minecraft's NbtElement: the compound and list containers (plain values are kept as Java values). */
public interface class_2520 {
    /** The game's type id: 9 for a list, 10 for a compound. */
    byte getType();

    class_2520 method_10707(); // copy

    /** The game's type id of a stored value (1 byte/boolean, 3 int, 4 long, 6 double, 8 string, 11 int[], 12 long[]). */
    static byte typeOf(Object value) {
        if (value instanceof class_2520 element) {
            return element.getType();
        }
        if (value instanceof Byte || value instanceof Boolean) {
            return 1;
        }
        if (value instanceof Short) {
            return 2;
        }
        if (value instanceof Integer) {
            return 3;
        }
        if (value instanceof Long) {
            return 4;
        }
        if (value instanceof Float) {
            return 5;
        }
        if (value instanceof Double) {
            return 6;
        }
        if (value instanceof String) {
            return 8;
        }
        return value instanceof int[] ? (byte) 11 : value instanceof long[] ? (byte) 12 : 0;
    }

    /** A deep copy of a stored value. */
    static Object copyOf(Object value) {
        if (value instanceof class_2520 element) {
            return element.method_10707();
        }
        if (value instanceof int[] ints) {
            return ints.clone();
        }
        return value instanceof long[] longs ? longs.clone() : value;
    }
}
