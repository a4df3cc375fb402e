package net.minecraft;

/** Stand-in for Minecraft's SpriteAtlasTexture (class_1059): only the id of the block atlas. */
public class class_1059 {
    public static final class_2960 field_5275 = class_2960.method_60655("minecraft", "textures/atlas/blocks.png"); // BLOCK_ATLAS_TEXTURE
}
