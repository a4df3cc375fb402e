package net.minecraft;

/** Stand-in for Minecraft's RecipeInput: the stacks a recipe is matched against. */
public interface class_9695 {
    class_1799 method_59984(int slot); // getStackInSlot

    int method_59983(); // getSize
}
