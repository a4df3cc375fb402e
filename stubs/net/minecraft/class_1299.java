package net.minecraft;

/** Stand-in for Minecraft's EntityType: the kinds of entity the mod names. */
public final class class_1299<T extends class_1297> {
    public static final class_1299<class_1657> field_6097 = new class_1299<>(); // PLAYER

    private class_1299() {
    }
}
