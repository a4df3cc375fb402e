package net.minecraft;

/** Stand-in for Minecraft's LightmapTextureManager (class_765): packing block and sky light into one int, as the game does. */
public final class class_765 {
    private class_765() {
    }

    public static int method_23687(int block, int sky) { return block << 4 | sky << 20; } // pack

    public static int method_24186(int light) { return light >>> 4 & 0xF; } // getBlockLightCoordinates

    public static int method_24187(int light) { return light >>> 20 & 0xF; } // getSkyLightCoordinates
}
