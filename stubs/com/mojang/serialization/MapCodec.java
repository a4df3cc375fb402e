package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

/**
 * Stand-in for DataFixerUpper's MapCodec: encodes a value as some entries of a map (one field,
 * or a whole record), so several can share one map. codec() turns it into a codec for the map.
 */
public abstract class MapCodec<A> {
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input);

    /** {@code prefix} with this value's entries added. */
    public abstract <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    /** The codec of a whole map: decoding needs a map, encoding starts from an empty one. */
    public Codec<A> codec() {
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMap(input)
                        .flatMap(map -> MapCodec.this.decode(ops, map))
                        .map(value -> Pair.of(value, ops.empty()));
            }

            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                // The prefix is dropped here; the library adds the entries to it instead.
                return MapCodec.this.encode(input, ops, ops.emptyMap());
            }
        };
    }

    /** This field of a record of type O, read from the record with {@code getter} when encoding. */
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }
}
