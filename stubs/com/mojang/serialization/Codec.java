package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Stand-in for DataFixerUpper's Codec: a two-way conversion between values of type A and an
 * encoded form given by a DynamicOps (JSON here). Encoder and Decoder are folded into this one
 * interface. Encoding always starts from ops.empty(), so the {@code prefix} of encode is not
 * merged into; it is kept for the library's signature.
 */
public interface Codec<A> {
    Codec<Integer> INT = new PrimitiveCodec<>() {
        @Override
        <T> DataResult<Integer> read(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::intValue);
        }

        @Override
        <T> T write(DynamicOps<T> ops, Integer value) {
            return ops.createInt(value);
        }
    };

    Codec<Long> LONG = new PrimitiveCodec<>() {
        @Override
        <T> DataResult<Long> read(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::longValue);
        }

        @Override
        <T> T write(DynamicOps<T> ops, Long value) {
            return ops.createLong(value);
        }
    };

    Codec<Boolean> BOOL = new PrimitiveCodec<>() {
        @Override
        <T> DataResult<Boolean> read(DynamicOps<T> ops, T input) {
            return ops.getBooleanValue(input);
        }

        @Override
        <T> T write(DynamicOps<T> ops, Boolean value) {
            return ops.createBoolean(value);
        }
    };

    Codec<String> STRING = new PrimitiveCodec<>() {
        @Override
        <T> DataResult<String> read(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input);
        }

        @Override
        <T> T write(DynamicOps<T> ops, String value) {
            return ops.createString(value);
        }
    };

    /** The decoded value and what is left of the input (always ops.empty() here). */
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(Pair::getFirst);
    }

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops, ops.empty());
    }

    /** Integers in minInclusive..maxInclusive; others fail both decoding and encoding. */
    static Codec<Integer> intRange(int minInclusive, int maxInclusive) {
        return INT.validate(value -> value >= minInclusive && value <= maxInclusive
                ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of range [" + minInclusive + ":" + maxInclusive + "]"));
    }

    /** Encodes to an empty map and decodes anything to a fresh supplied value (stateless configs). */
    static <A> Codec<A> unit(Supplier<A> value) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return DataResult.success(Pair.of(value.get(), ops.empty()));
            }

            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return DataResult.success(ops.emptyMap());
            }
        };
    }

    /** Both directions may fail: decoding via {@code to}, encoding via {@code from}. */
    default <S> Codec<S> flatXmap(Function<? super A, DataResult<S>> to, Function<? super S, DataResult<A>> from) {
        Codec<A> base = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return base.decode(ops, input)
                        .flatMap(pair -> to.apply(pair.getFirst()).map(value -> Pair.of(value, pair.getSecond())));
            }

            @Override
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return from.apply(input).flatMap(value -> base.encode(value, ops, prefix));
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(value -> DataResult.success(to.apply(value)), value -> DataResult.success(from.apply(value)));
    }

    /** Decoding may fail (e.g. parsing text); encoding always succeeds. */
    default <S> Codec<S> comapFlatMap(Function<? super A, DataResult<S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, value -> DataResult.success(from.apply(value)));
    }

    /** The same codec, with {@code checker} run on every value decoded or encoded. */
    default Codec<A> validate(Function<A, DataResult<A>> checker) {
        return flatXmap(checker, checker);
    }

    default Codec<List<A>> listOf() {
        return listOf(0, Integer.MAX_VALUE);
    }

    /**
     * A list whose size must lie in minSize..maxSize, checked before any element is decoded. A
     * decoded list is unmodifiable; one bad element fails the whole list.
     */
    default Codec<List<A>> listOf(int minSize, int maxSize) {
        Codec<A> element = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<T> raw = stream.toList();
                    String sizeError = sizeError(raw.size());
                    if (sizeError != null) {
                        return DataResult.error(() -> sizeError);
                    }
                    List<A> values = new ArrayList<>(raw.size());
                    List<String> errors = new ArrayList<>();
                    for (int i = 0; i < raw.size(); i++) {
                        DataResult<A> result = element.parse(ops, raw.get(i));
                        if (result.result().isPresent()) {
                            values.add(result.result().get());
                        } else {
                            errors.add("[" + i + "] " + result.error().get().message());
                        }
                    }
                    if (!errors.isEmpty()) {
                        return DataResult.error(() -> String.join("; ", errors));
                    }
                    return DataResult.success(Pair.of(List.copyOf(values), ops.empty()));
                });
            }

            @Override
            public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                String sizeError = sizeError(input.size());
                if (sizeError != null) {
                    return DataResult.error(() -> sizeError);
                }
                List<T> encoded = new ArrayList<>(input.size());
                for (A value : input) {
                    DataResult<T> result = element.encodeStart(ops, value);
                    if (result.error().isPresent()) {
                        return result;
                    }
                    encoded.add(result.getOrThrow());
                }
                return DataResult.success(ops.createList(encoded.stream()));
            }

            /** The error message for a list of this size, or null when the size is allowed. */
            private String sizeError(int size) {
                return size < minSize || size > maxSize
                        ? "List has " + size + " elements, expected " + minSize + ".." + maxSize
                        : null;
            }
        };
    }

    /** A required field: decoding fails when the key is missing. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> value = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                T raw = input.get(name);
                if (raw == null) {
                    return DataResult.error(() -> "Missing field \"" + name + "\"");
                }
                return withField(name, value.parse(ops, raw));
            }

            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return value.encodeStart(ops, input).map(encoded -> ops.set(prefix, name, encoded));
            }
        };
    }

    /**
     * A field that decodes as {@code defaultValue} when missing, and is left out when encoding a
     * value equal to it. A present but invalid value is still an error.
     */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        Codec<A> value = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                T raw = input.get(name);
                return raw == null ? DataResult.success(defaultValue) : withField(name, value.parse(ops, raw));
            }

            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                if (Objects.equals(input, defaultValue)) {
                    return DataResult.success(prefix);
                }
                return value.encodeStart(ops, input).map(encoded -> ops.set(prefix, name, encoded));
            }
        };
    }

    /** Prefixes a field's decode error with the field name, so data-pack errors say where. */
    private static <R> DataResult<R> withField(String name, DataResult<R> result) {
        return result.error().isPresent()
                ? DataResult.error(() -> name + ": " + result.error().get().message())
                : result;
    }
}
