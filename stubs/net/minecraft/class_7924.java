package net.minecraft;

/** Stand-in for Minecraft's RegistryKeys: the keys of the registries the mod names. */
public final class class_7924 {
    public static final class_5321<class_2378<class_1792>> field_41197 = class_5321.ofRegistry("item"); // ITEM
    public static final class_5321<class_2378<class_2248>> BLOCK = class_5321.ofRegistry("block");
    public static final class_5321<class_2378<class_1937>> field_41223 = class_5321.ofRegistry("dimension"); // WORLD
    public static final class_5321<class_2378<class_6796>> field_41245 = class_5321.ofRegistry("worldgen/placed_feature"); // PLACED_FEATURE

    private class_7924() {
    }
}
