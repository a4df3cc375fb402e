package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

/**
 * Stand-in for DataFixerUpper's PrimitiveCodec: base of Codec.INT, LONG, BOOL and STRING, which
 * read and write one scalar value. Package-private: only Codec's constants extend it.
 */
abstract class PrimitiveCodec<A> implements Codec<A> {
    abstract <T> DataResult<A> read(DynamicOps<T> ops, T input);

    abstract <T> T write(DynamicOps<T> ops, A value);

    @Override
    public final <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
        return read(ops, input).map(value -> Pair.of(value, ops.empty()));
    }

    @Override
    public final <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
        // The prefix is dropped here; the library merges into it and fails unless it is empty.
        return DataResult.success(write(ops, input));
    }
}
