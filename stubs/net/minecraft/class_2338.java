package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for Minecraft's BlockPos (class_2338): an immutable block position. asLong packs it as the game does
 * (x in the top 26 bits, z in the next 26, y in the low 12), so packed keys and saved longs match the game's.
 */
public class class_2338 extends class_2382 {
    public static final class_2338 field_10980 = new class_2338(0, 0, 0); // ORIGIN
    /** CODEC: the game's form, an array [x, y, z]. */
    public static final Codec<class_2338> field_25064 = Codec.INT.listOf().comapFlatMap(
            list -> list.size() == 3 ? DataResult.success(new class_2338(list.get(0), list.get(1), list.get(2)))
                    : DataResult.error(() -> "Block position needs 3 coordinates, got " + list),
            pos -> List.of(pos.method_10263(), pos.method_10264(), pos.method_10260()));
    private static final int BITS_XZ = 26;
    private static final int BITS_Y = 12;

    public class_2338(int x, int y, int z) {
        super(x, y, z);
    }

    /** ofFloored: the block containing {@code pos}. */
    public static class_2338 method_49638(class_2374 pos) {
        return new class_2338((int) Math.floor(pos.method_10216()), (int) Math.floor(pos.method_10214()), (int) Math.floor(pos.method_10215()));
    }

    /** toImmutable: positions here are never mutable. */
    public class_2338 method_10062() {
        return this;
    }

    public long method_10063() { // asLong
        return ((long) method_10263() & (1L << BITS_XZ) - 1) << (BITS_Y + BITS_XZ)
                | ((long) method_10260() & (1L << BITS_XZ) - 1) << BITS_Y
                | (long) method_10264() & (1L << BITS_Y) - 1;
    }

    public static class_2338 method_10092(long packed) { // fromLong
        return new class_2338((int) (packed >> BITS_Y + BITS_XZ), (int) (packed << 64 - BITS_Y >> 64 - BITS_Y),
                (int) (packed << 64 - BITS_Y - BITS_XZ >> 64 - BITS_XZ));
    }

    public class_2338 method_10069(int dx, int dy, int dz) { // add
        return dx == 0 && dy == 0 && dz == 0 ? this : new class_2338(method_10263() + dx, method_10264() + dy, method_10260() + dz);
    }

    public class_2338 method_10093(class_2350 direction) { // offset
        return method_10079(direction, 1);
    }

    public class_2338 method_10079(class_2350 direction, int distance) { // offset
        return method_10069(direction.dx * distance, direction.dy * distance, direction.dz * distance);
    }

    public class_243 method_46558() { // toCenterPos
        return class_243.method_24953(this);
    }

    /** iterate: every position in the box spanned by the two corners, x fastest, then y, then z, as the game does. */
    public static Iterable<class_2338> method_10097(class_2338 a, class_2338 b) {
        int minX = Math.min(a.method_10263(), b.method_10263()), minY = Math.min(a.method_10264(), b.method_10264());
        int minZ = Math.min(a.method_10260(), b.method_10260());
        int sizeX = Math.abs(a.method_10263() - b.method_10263()) + 1, sizeY = Math.abs(a.method_10264() - b.method_10264()) + 1;
        long count = (long) sizeX * sizeY * (Math.abs(a.method_10260() - b.method_10260()) + 1);
        return () -> new Iterator<>() {
            private long index;

            @Override
            public boolean hasNext() {
                return index < count;
            }

            @Override
            public class_2338 next() {
                long i = index++;
                // This stub gives a new position at each step. Minecraft hands out one mutable
                // position that is reused across steps, so callers there must copy it.
                return new class_2338(minX + (int) (i % sizeX), minY + (int) (i / sizeX % sizeY), minZ + (int) (i / sizeX / sizeY));
            }
        };
    }
}
