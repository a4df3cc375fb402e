package net.minecraft;

/** Stand-in for Minecraft's ShapeContext (class_3726): who asks for a shape; the stand-in's shapes do not depend on it. */
public interface class_3726 {
}
