package com.mojang.serialization;

import java.util.stream.Stream;

/**
 * Stand-in for DataFixerUpper's DynamicOps: how codecs build and read one encoded format
 * (here only JSON, through JsonOps). Just the operations the codecs in this stand-in use.
 */
public interface DynamicOps<T> {
    /** The "nothing" value, used as the prefix of encodeStart. */
    T empty();

    T emptyMap();

    T createInt(int value);

    T createLong(long value);

    T createBoolean(boolean value);

    T createString(String value);

    T createList(Stream<T> elements);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<MapLike<T>> getMap(T input);

    /** A copy of map {@code input} with {@code key} set to {@code value}; the input is not changed. */
    T set(T input, String key, T value);
}
