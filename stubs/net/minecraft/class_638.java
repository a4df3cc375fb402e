package net.minecraft;

/**
 * Stand-in for Minecraft's ClientWorld (class_638): the client's copy of the overworld, into which the host mirrors
 * the server's block states and block-entity update data; its recipes are the ones the server synced.
 */
public class class_638 extends class_1937 {
    private final class_1863 recipeManager;

    public class_638(class_1863 recipeManager) {
        super(field_25179, true);
        this.recipeManager = recipeManager;
    }

    @Override
    public class_1863 method_8433() { // getRecipeManager
        return recipeManager;
    }
}
