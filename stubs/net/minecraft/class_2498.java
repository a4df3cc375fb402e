package net.minecraft;

/** Stand-in for Minecraft's BlockSoundGroup (class_2498): a token carried in block settings; the stand-in plays no sounds. */
public class class_2498 {
    public static final class_2498 field_11544 = new class_2498(); // STONE
    public static final class_2498 field_11547 = new class_2498(); // WOOD
    public static final class_2498 field_11533 = new class_2498(); // METAL
    public static final class_2498 field_11537 = new class_2498(); // GLASS
}
