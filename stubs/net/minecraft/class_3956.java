package net.minecraft;

/** Stand-in for Minecraft's RecipeType: the kind of recipe (crafting, the alloy forge's, ...). */
public interface class_3956<T extends class_1860<?>> {
    class_3956<class_3955> field_17545 = register("crafting"); // CRAFTING

    private static <T extends class_1860<?>> class_3956<T> register(String id) {
        return class_2378.method_10230(class_7923.field_41188, class_2960.method_60655("minecraft", id), new class_3956<T>() {
            @Override
            public String toString() {
                return id;
            }
        });
    }
}
