/*
 * A shapeless recipe in which one iron rod plus one block item, in any slots, yields 32 facades
 * for that item's block. material scans the grid once and returns the block item or null. matches
 * and assemble both rely on material, so they agree on what counts as valid. The display result
 * and ingredient list are built apart from material.
 */
package dev.ralnenex.recipe;

import dev.ralnenex.item.FacadeItem;
import dev.ralnenex.registry.RalnenexItems;
import dev.ralnenex.registry.RalnenexRecipeSerializers;

import java.util.stream.Stream;

import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1852;
import net.minecraft.class_1856;
import net.minecraft.class_1865;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2371;
import net.minecraft.class_7225;
import net.minecraft.class_7710;
import net.minecraft.class_7923;
import net.minecraft.class_9694;

public final class FacadeRecipe extends class_1852 {
    public FacadeRecipe(class_7710 category) {
        super(category);
    }

    public boolean matches(class_9694 input, class_1937 level) {
        return material(input) != null;
    }

    public class_1799 assemble(class_9694 input, class_7225.class_7874 registries) {
        class_1747 block = material(input);
        if (block == null) {
            return class_1799.field_8037;
        }
        class_1799 result = FacadeItem.forBlock(block.method_7711());
        // The count is fixed at 32 whatever the size of the block stack, since material never
        // looks at stack sizes.
        result.method_7939(32);
        return result;
    }

    @Override
    public boolean method_8113(int width, int height) {
        // Two items need at least two slots in any shape; e.g. 1x2 passes and 1x1 fails.
        return width * height >= 2;
    }

    @Override
    public class_1865<?> method_8119() {
        return RalnenexRecipeSerializers.FACADE;
    }

    @Override
    public class_1799 method_8110(class_7225.class_7874 registries) {
        class_1799 result = FacadeItem.forBlock(class_2246.field_10340);
        result.method_7939(32);
        return result;
    }

    @Override
    public class_2371<class_1856> method_8117() {
        class_2371<class_1856> ingredients = class_2371.method_10211();
        // Offers every registered item from class_7923.field_41178 that is a class_1747 as the
        // block choice.
        Stream<class_1799> blocks = class_7923.field_41178.method_10220()
                .filter(class_1747.class::isInstance)
                .map(class_1799::new);
        ingredients.add(class_1856.method_26964(blocks));
        ingredients.add(class_1856.method_8091(RalnenexItems.IRON_ROD));
        return ingredients;
    }

    /**
     * Returning true keeps this recipe out of the recipe book.
     */
    @Override
    public boolean method_8118() {
        return true;
    }

    // Exactly one iron rod plus exactly one non-air block item.
    private static class_1747 material(class_9694 input) {
        class_1747 block = null;
        boolean rod = false;
        for (int slot = 0; slot < input.method_59983(); slot++) {
            class_1799 stack = input.method_59984(slot);
            if (stack.method_7960()) {
                continue;
            }
            // Only the first rod is skipped here; a second rod falls through to the block check
            // below.
            if (stack.method_31574(RalnenexItems.IRON_ROD) && !rod) {
                rod = true;
                continue;
            }
            // e.g. a rod plus two block items: the second block finds block already set and the
            // method returns null.
            if (!(stack.method_7909() instanceof class_1747 found)
                    || block != null || found.method_7711() == class_2246.field_10124) {
                return null;
            }
            block = found;
        }
        // An empty grid, or a rod alone, leaves block null, and a block without a rod is refused
        // here.
        return rod ? block : null;
    }

    @Override
    public class_1799 method_8116(class_9694 input, class_7225.class_7874 registries) {
        return assemble(input, registries);
    }

    @Override
    public boolean method_8115(class_9694 input, class_1937 level) {
        return matches(input, level);
    }
}
