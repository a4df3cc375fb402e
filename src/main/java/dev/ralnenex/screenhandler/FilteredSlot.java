/*
 * Item slot that admits only stacks passing a predicate and caps how many items it holds.
 */
package dev.ralnenex.screenhandler;

import java.util.function.Predicate;

import net.minecraft.class_1263;
import net.minecraft.class_1735;
import net.minecraft.class_1799;

final class FilteredSlot extends class_1735 {
    private final Predicate<class_1799> filter;
    private final int maximumStackSize;

    FilteredSlot(class_1263 container, int slot, int x, int y, Predicate<class_1799> filter) {
        // Without an explicit cap, the container's own per-stack maximum applies.
        this(container, slot, x, y, filter, container.method_5444());
    }

    FilteredSlot(class_1263 container, int slot, int x, int y, Predicate<class_1799> filter, int maximumStackSize) {
        super(container, slot, x, y);
        this.filter = filter;
        this.maximumStackSize = maximumStackSize;
    }

    @Override public boolean method_7680(class_1799 stack) { return filter.test(stack); }

    @Override public int method_7675() { return maximumStackSize; }

    /**
     * The smaller of the cap and the item's own limit wins. A cap of 1 keeps a 64-stack item to 1,
     * while a cap of 64 on a 16-stack item gives 16.
     */
    @Override public int method_7676(class_1799 stack) { return Math.min(maximumStackSize, stack.method_7914()); }
}
