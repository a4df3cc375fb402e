package net.minecraft;

/** Stand-in for Minecraft's WorldView: a BlockView that also knows its chunks, heights and registries. */
public interface class_4538 extends class_1920 {
    class_5455 method_30349(); // getRegistryManager

    boolean method_8393(int chunkX, int chunkZ); // isChunkLoaded

    int method_8624(class_2902.class_2903 heightmap, int x, int z); // getTopY
}
