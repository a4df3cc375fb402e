package net.minecraft;

/** Stand-in for Minecraft's BlockView: what a block reads of the blocks around it. */
public interface class_1922 {
    class_2680 method_8320(class_2338 pos); // getBlockState

    class_2586 method_8321(class_2338 pos); // getBlockEntity
}
