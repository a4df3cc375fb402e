package net.minecraft;

/** Stand-in for Minecraft's BlockEntityTicker (class_5558): the world calls it for its block entity every tick. */
@FunctionalInterface
public interface class_5558<T extends class_2586> {
    void method_31703(class_1937 world, class_2338 pos, class_2680 state, T blockEntity); // tick
}
