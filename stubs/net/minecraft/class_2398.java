package net.minecraft;

/** Stand-in for Minecraft's ParticleTypes: the particles the mod shows, named by their intermediary fields. */
public final class class_2398 {
    public static final class_2400 field_11236 = new class_2400("field_11236");
    public static final class_2400 field_11240 = new class_2400("field_11240");
    public static final class_2400 field_11251 = new class_2400("field_11251");
    public static final class_2400 field_29644 = new class_2400("field_29644");

    private class_2398() {
    }
}
