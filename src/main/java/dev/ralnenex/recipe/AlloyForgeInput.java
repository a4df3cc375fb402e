/*
 * Pairs two stacks as a recipe input and serves them by slot index, with a fixed size of two.
 */
package dev.ralnenex.recipe;

import net.minecraft.class_1799;
import net.minecraft.class_9695;

public record AlloyForgeInput(class_1799 first, class_1799 second) implements class_9695 {
    public class_1799 method_59984(int slot) {
        return switch (slot) {
            case 0 -> this.first;
            case 1 -> this.second;
            // Any index other than 0 or 1 yields field_8037 instead of throwing.
            default -> class_1799.field_8037;
        };
    }

    public int method_59983() {
        return 2;
    }
}
