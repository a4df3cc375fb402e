package net.minecraft;

/** Stand-in for Minecraft's FeatureRendererContext (class_3883): an entity renderer as its feature renderers see it. */
public interface class_3883<T extends class_1297, M extends class_583<T>> {
    M method_4038(); // getModel
}
