package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's CraftingRecipeInput: a crafting grid cut down to its filled area. */
public final class class_9694 implements class_9695 {
    /**
     * Unlike the game's CraftingRecipeInput, this stub has no recipe matcher, getStacks or
     * isEmpty, and keeps Object's identity equals, so two inputs holding equal stacks are not
     * equal here.
     */
    private static final class_9694 EMPTY = new class_9694(0, 0, List.of());

    private final int width;
    private final int height;
    private final List<class_1799> stacks;

    private class_9694(int width, int height, List<class_1799> stacks) {
        this.width = width;
        this.height = height;
        this.stacks = stacks;
    }

    /** create: a width x height grid (row by row), trimmed to the rows and columns holding stacks. */
    public static class_9694 method_59986(int width, int height, List<class_1799> stacks) {
        int left = width, right = -1, top = height, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (!stacks.get(x + y * width).method_7960()) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return EMPTY;
        }
        List<class_1799> trimmed = new ArrayList<>();
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                trimmed.add(stacks.get(x + y * width));
            }
        }
        return new class_9694(right - left + 1, bottom - top + 1, trimmed);
    }

    @Override
    public class_1799 method_59984(int slot) { // getStackInSlot
        return stacks.get(slot);
    }

    public class_1799 method_59985(int x, int y) { // getStackInSlot
        return stacks.get(x + y * width);
    }

    @Override
    public int method_59983() { // getSize
        return stacks.size();
    }

    public int method_59991() { // getWidth
        return width;
    }

    public int method_59992() { // getHeight
        return height;
    }

    /** The number of filled slots. */
    int stackCount() {
        return (int) stacks.stream().filter(stack -> !stack.method_7960()).count();
    }
}
