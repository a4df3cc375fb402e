package net.minecraft;

/** Stand-in for Minecraft's OverlayTexture (class_4608): the packed overlay coordinate of an undamaged, unflashing model. */
public final class class_4608 {
    public static final int field_21444 = 10 << 16; // DEFAULT_UV

    private class_4608() {
    }
}
