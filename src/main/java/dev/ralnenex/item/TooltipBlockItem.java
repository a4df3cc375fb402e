/*
 * A block item that appends a fixed list of translated lines after its parent's tooltip lines, all
 * in the same style. The keys for those lines are given at construction.
 */
package dev.ralnenex.item;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2248;
import net.minecraft.class_2561;

public final class TooltipBlockItem extends class_1747 {
    private final List<String> tooltipKeys;

    public TooltipBlockItem(class_2248 block, class_1792.class_1793 properties, String... tooltipKeys) {
        super(block, properties);
        // List.of copies the varargs into an unmodifiable list and rejects null keys. Later
        // changes to the caller's array therefore do not alter the tooltip.
        this.tooltipKeys = List.of(tooltipKeys);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 flag) {
        super.method_7851(stack, context, tooltip, flag);
        // Lines appear in the order the keys were passed.
        tooltipKeys.stream()
            .map(class_2561::method_43471)
            .map(component -> component.method_27692(class_124.field_1080))
            .forEach(tooltip::add);
    }
}
