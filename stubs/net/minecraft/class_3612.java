/*
 * Only still water and lava exist in this stub; the game also registers flowing water and flowing
 * lava.
 */
package net.minecraft;

/** Stand-in for Minecraft's Fluids: the game's fluids, registered as in the game, each with its bucket. */
public final class class_3612 {
    public static final class_3611 field_15906 = class_2378.method_10230(class_7923.field_41173, id("empty"), new class_3611() { // EMPTY
        @Override
        public class_1792 method_15774() {
            return class_1802.field_8162;
        }
    });
    public static final class_3609 field_15910 = class_2378.method_10230(class_7923.field_41173, id("water"), new class_3609() { // WATER
        @Override
        public class_1792 method_15774() {
            return class_1802.field_8705;
        }
    });
    public static final class_3609 field_15908 = class_2378.method_10230(class_7923.field_41173, id("lava"), new class_3609() { // LAVA
        @Override
        public class_1792 method_15774() {
            return class_1802.field_8187;
        }
    });

    private class_3612() {
    }

    private static class_2960 id(String path) {
        return class_2960.method_60655("minecraft", path);
    }
}
