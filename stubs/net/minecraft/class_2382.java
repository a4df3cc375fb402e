package net.minecraft;

/** Stand-in for Minecraft's Vec3i (class_2382): an immutable integer triple, ordered by y, then z, then x as in the game. */
public class class_2382 implements Comparable<class_2382> {
    private final int x;
    private final int y;
    private final int z;

    public class_2382(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int method_10263() { // getX
        return x;
    }

    public int method_10264() { // getY
        return y;
    }

    public int method_10260() { // getZ
        return z;
    }

    @Override
    public int compareTo(class_2382 other) {
        if (y != other.y) {
            return y - other.y;
        }
        return z != other.z ? z - other.z : x - other.x;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2382 v && v.x == x && v.y == y && v.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return (this instanceof class_2338 ? "BlockPos" : "Vec3i") + "{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
