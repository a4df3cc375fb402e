package net.minecraft;

/** Stand-in for Minecraft's Properties (class_2741): the shared state properties the mod uses. */
public final class class_2741 {
    public static final class_2753 field_12481 = new class_2753("facing", face -> face.method_10166().method_10179()); // HORIZONTAL_FACING
    public static final class_2753 field_12525 = new class_2753("facing", face -> true); // FACING

    private class_2741() {
    }
}
