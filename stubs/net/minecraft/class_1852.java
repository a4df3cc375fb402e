package net.minecraft;

/** Stand-in for Minecraft's SpecialCraftingRecipe: a crafting recipe whose matching is all code. */
public abstract class class_1852 implements class_3955 {
    private final class_7710 category;

    public class_1852(class_7710 category) {
        this.category = category;
    }

    @Override
    public class_7710 method_45441() { // getCategory
        return category;
    }

    /** Special recipes stay out of the recipe book unless they say otherwise. */
    @Override
    public boolean method_8118() { // isIgnoredInRecipeBook
        return true;
    }
}
