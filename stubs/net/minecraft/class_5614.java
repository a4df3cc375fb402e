package net.minecraft;

/** Stand-in for Minecraft's BlockEntityRendererFactory (class_5614): builds the renderer of a block entity type. */
@FunctionalInterface
public interface class_5614<T extends class_2586> {
    class_827<T> create(class_5615 context);

    /** Stand-in for BlockEntityRendererFactory$Context: the renderers here ask it for nothing. */
    class class_5615 {
    }
}
