package net.minecraft;

import java.util.Iterator;
import java.util.List;

/** Stand-in for Minecraft's Direction (class_2350): the six block faces, in the game's ordinal order. */
public enum class_2350 implements class_3542 {
    field_11033("down", 1, -1, 0, -1, 0), // DOWN
    field_11036("up", 0, -1, 0, 1, 0), // UP
    field_11043("north", 3, 2, 0, 0, -1), // NORTH
    field_11035("south", 2, 0, 0, 0, 1), // SOUTH
    field_11039("west", 5, 1, -1, 0, 0), // WEST
    field_11034("east", 4, 3, 1, 0, 0); // EAST

    /** By horizontal index, as the game numbers them: south 0, west 1, north 2, east 3. */
    private static final class_2350[] HORIZONTAL = {field_11035, field_11039, field_11043, field_11034};
    private final String name;
    private final int opposite;
    private final int horizontal;
    final int dx;
    final int dy;
    final int dz;

    class_2350(String name, int opposite, int horizontal, int dx, int dy, int dz) {
        this.name = name;
        this.opposite = opposite;
        this.horizontal = horizontal;
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    public static class_2350 method_10139(int index) { // fromHorizontal
        return HORIZONTAL[Math.abs(index % 4)];
    }

    /** asRotation: yaw degrees, south 0 turning clockwise seen from above; vertical faces give 270 as in the game. */
    public float method_10144() {
        return (horizontal & 3) * 90;
    }

    public String method_10151() { // getName
        return name;
    }

    public class_2350 method_10153() { // getOpposite
        return values()[opposite];
    }

    public class_2350.class_2351 method_10166() { // getAxis
        return dx != 0 ? class_2351.field_11048 : dy != 0 ? class_2351.field_11052 : class_2351.field_11051;
    }

    /** This face turned clockwise (seen from above) by {@code quarterTurns}; up and down stay. */
    class_2350 rotateY(int quarterTurns) {
        return horizontal < 0 ? this : method_10139(horizontal + quarterTurns);
    }

    @Override
    public String method_15434() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** Stand-in for Minecraft's Direction.Axis (class_2351). */
    public enum class_2351 implements class_3542 {
        field_11048("x"), // X
        field_11052("y"), // Y
        field_11051("z"); // Z

        private final String name;

        class_2351(String name) {
            this.name = name;
        }

        public boolean method_10179() { // isHorizontal
            return this != field_11052;
        }

        @Override
        public String method_15434() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** Stand-in for Minecraft's Direction.Type (class_2353); HORIZONTAL iterates north, east, south, west as the game does. */
    public enum class_2353 implements Iterable<class_2350> {
        /**
         * This stub has only the horizontal type; Minecraft's Direction.Type also has a vertical
         * type.
         */
        field_11062(List.of(field_11043, field_11034, field_11035, field_11039)); // HORIZONTAL

        private final List<class_2350> faces;

        class_2353(List<class_2350> faces) {
            this.faces = faces;
        }

        @Override
        public Iterator<class_2350> iterator() {
            return faces.iterator();
        }
    }
}
