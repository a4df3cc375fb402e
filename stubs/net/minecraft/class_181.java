package net.minecraft;

/** Stand-in for Minecraft's LootContextParameters. */
public final class class_181 {
    public static final class_169<class_2586> field_1228 = new class_169<>(); // BLOCK_ENTITY

    private class_181() {
    }
}
