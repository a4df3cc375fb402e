package net.minecraft;

/** Stand-in for Minecraft's WorldRenderer (class_761): the stand-in world has no light engine, so every block is fully lit. */
public class class_761 {
    public static int method_23794(class_1920 world, class_2338 pos) { // getLightmapCoordinates
        return class_765.method_23687(15, 15);
    }
}
