package net.minecraft;

/** Stand-in for Minecraft's CraftingRecipe: a recipe of the crafting grid. */
public interface class_3955 extends class_1860<class_9694> {
    class_7710 method_45441(); // getCategory

    @Override
    default class_3956<?> method_17716() { // getType
        return class_3956.field_17545;
    }
}
