package net.minecraft;

/** Stand-in for Minecraft's StructureWorldAccess: the world a feature generates into. */
public interface class_5281 extends class_1936 {
}
