package net.minecraft;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Stand-in for Minecraft's NbtCompound: named values with the game's typed getters and their defaults. */
public class class_2487 implements class_2520 {
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public byte getType() {
        return 10;
    }

    @Override
    public class_2487 method_10707() {
        class_2487 copy = new class_2487();
        values.forEach((key, value) -> copy.values.put(key, class_2520.copyOf(value)));
        return copy;
    }

    /** Keys in insertion order, for the host's encoders. */
    public Set<String> getKeys() {
        return values.keySet();
    }

    /** The raw stored value, for the host's encoders. */
    public Object getRaw(String key) {
        return values.get(key);
    }

    /** Stores a raw value (number, boolean, string, array, compound or list), for the host's decoders. */
    public void putRaw(String key, Object value) {
        values.put(key, value);
    }

    private Number number(String key) {
        return values.get(key) instanceof Number n ? n : values.get(key) instanceof Boolean b ? (b ? 1 : 0) : 0;
    }

    public class_2520 method_10566(String key, class_2520 element) { // put
        values.put(key, element);
        return element;
    }

    public void method_10567(String key, byte value) { // putByte
        values.put(key, value);
    }

    public byte method_10571(String key) { // getByte
        return number(key).byteValue();
    }

    public void method_10569(String key, int value) { // putInt
        values.put(key, value);
    }

    public void method_10544(String key, long value) { // putLong
        values.put(key, value);
    }

    public void method_10549(String key, double value) { // putDouble
        values.put(key, value);
    }

    public void method_10556(String key, boolean value) { // putBoolean
        values.put(key, (byte) (value ? 1 : 0));
    }

    public void method_10582(String key, String value) { // putString
        values.put(key, value);
    }

    public void method_10539(String key, int[] value) { // putIntArray
        values.put(key, value);
    }

    public void method_10564(String key, long[] value) { // putLongArray
        values.put(key, value);
    }

    public int method_10550(String key) { // getInt
        return number(key).intValue();
    }

    public long method_10537(String key) { // getLong
        return number(key).longValue();
    }

    public double method_10574(String key) { // getDouble
        return number(key).doubleValue();
    }

    public boolean method_10577(String key) { // getBoolean
        return number(key).byteValue() != 0;
    }

    public String method_10558(String key) { // getString
        return values.get(key) instanceof String s ? s : "";
    }

    public int[] method_10561(String key) { // getIntArray
        return values.get(key) instanceof int[] a ? a : new int[0];
    }

    public long[] method_10565(String key) { // getLongArray
        return values.get(key) instanceof long[] a ? a : new long[0];
    }

    public class_2487 method_10562(String key) { // getCompound
        return values.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    /** getList: the list under the key when its elements are of the given type (or it is empty), else a new empty list. */
    public class_2499 method_10554(String key, int type) {
        if (values.get(key) instanceof class_2499 list && (list.isEmpty() || list.elementType() == type)) {
            return list;
        }
        return new class_2499();
    }

    public boolean method_10545(String key) { // contains
        return values.containsKey(key);
    }

    /** contains(key, type): 99 stands for any number, as in the game. */
    public boolean method_10573(String key, int type) {
        if (!values.containsKey(key)) {
            return false;
        }
        byte actual = class_2520.typeOf(values.get(key));
        return actual == type || (type == 99 && actual >= 1 && actual <= 6);
    }

    public class_2487 method_10543(class_2487 other) { // copyFrom
        other.values.forEach((key, value) -> {
            if (value instanceof class_2487 nested && values.get(key) instanceof class_2487 mine) {
                mine.method_10543(nested);
            } else {
                values.put(key, class_2520.copyOf(value));
            }
        });
        return this;
    }

    public boolean method_33133() { // isEmpty
        return values.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof class_2487 other) || !values.keySet().equals(other.values.keySet())) {
            return false;
        }
        return values.entrySet().stream().allMatch(e -> Arrays.deepEquals(
                new Object[] {e.getValue()}, new Object[] {other.values.get(e.getKey())}));
    }

    @Override
    public int hashCode() {
        // Hashes only the keys, unlike the game, which hashes the whole map; equal compounds still
        // hash alike.
        return values.keySet().hashCode();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("{");
        // Plain key:value text, unlike the game's SNBT, which quotes strings and adds type
        // suffixes such as b and L.
        values.forEach((key, value) -> text.append(text.length() > 1 ? "," : "").append(key).append(':')
                .append(value instanceof int[] a ? Arrays.toString(a) : value instanceof long[] l ? Arrays.toString(l) : value));
        return text.append('}').toString();
    }
}
