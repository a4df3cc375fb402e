package net.minecraft;

/** Stand-in for Minecraft's BlockRenderView: a BlockView that renderers and color providers read. */
public interface class_1920 extends class_1922 {
}
