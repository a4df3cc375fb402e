/*
 * The plain-item counterpart of TooltipBlockItem: it stores translation keys at construction and
 * adds one styled line per key, in the order given, after the parent's tooltip.
 */
package dev.ralnenex.item;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

public final class TooltipItem extends class_1792 {
    private final List<String> tooltipKeys;

    public TooltipItem(class_1792.class_1793 properties, String... tooltipKeys) {
        super(properties);
        this.tooltipKeys = List.of(tooltipKeys);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 flag) {
        super.method_7851(stack, context, tooltip, flag);
        // With no keys, the tooltip is left as the parent built it.
        tooltipKeys.stream()
            .map(class_2561::method_43471)
            .map(component -> component.method_27692(class_124.field_1080))
            .forEach(tooltip::add);
    }
}
