package net.minecraft;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapLike;
import java.util.stream.Stream;

/**
 * Stand-in for Minecraft's NbtOps: lets codecs read and write NBT. Values are compounds, lists, or the plain Java
 * values that the compound stand-in stores.
 */
public final class class_2509 implements DynamicOps<Object> {
    public static final class_2509 field_11560 = new class_2509(); // INSTANCE

    private class_2509() {
    }

    /**
     * The game's NbtOps returns the end tag here; this stub returns a new empty compound.
     */
    @Override
    public Object empty() {
        return new class_2487();
    }

    @Override
    public Object emptyMap() {
        return new class_2487();
    }

    @Override
    public Object createInt(int value) {
        return value;
    }

    @Override
    public Object createLong(long value) {
        return value;
    }

    @Override
    public Object createBoolean(boolean value) {
        return (byte) (value ? 1 : 0);
    }

    @Override
    public Object createString(String value) {
        return value;
    }

    /**
     * The game can also build lists of numbers and strings, but this stub throws for any element
     * that is not a compound or a list.
     */
    @Override
    public Object createList(Stream<Object> elements) {
        class_2499 list = new class_2499();
        elements.forEach(element -> {
            if (!(element instanceof class_2520 nbt)) {
                throw new IllegalArgumentException("Only compounds and lists can be listed here: " + element);
            }
            list.add(nbt);
        });
        return list;
    }

    @Override
    public DataResult<Number> getNumberValue(Object input) {
        return input instanceof Number n ? DataResult.success(n) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(Object input) {
        return input instanceof Number n ? DataResult.success(n.byteValue() != 0)
                : DataResult.error(() -> "Not a boolean: " + input);
    }

    @Override
    public DataResult<String> getStringValue(Object input) {
        return input instanceof String s ? DataResult.success(s) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Stream<Object>> getStream(Object input) {
        return input instanceof class_2499 list ? DataResult.success(list.stream().map(Object.class::cast))
                : DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<MapLike<Object>> getMap(Object input) {
        return input instanceof class_2487 compound ? DataResult.success(compound::getRaw)
                : DataResult.error(() -> "Not a compound: " + input);
    }

    @Override
    public Object set(Object input, String key, Object value) {
        class_2487 copy = input instanceof class_2487 compound ? compound.method_10707() : new class_2487();
        copy.putRaw(key, value);
        return copy;
    }
}
