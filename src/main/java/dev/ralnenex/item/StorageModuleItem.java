/*
 * The digital capacity, in kilobytes, is stored in a data component on each stack rather than on
 * the item. The static capacityKilobytes reads that value, and the tooltip passes it through
 * DigitalSizeFormatting for display.
 */
package dev.ralnenex.item;

import dev.ralnenex.registry.RalnenexDataComponents;
import dev.ralnenex.storage.DigitalSizeFormatting;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

public final class StorageModuleItem extends class_1792 {
    public StorageModuleItem(class_1792.class_1793 properties) {
        super(properties);
    }

    public static long capacityKilobytes(class_1799 stack) {
        // A stack of any other item counts as 0 KB, and so does a module stack without the
        // component. Callers can therefore pass any stack without checking it first.
        if (!(stack.method_7909() instanceof StorageModuleItem)) return 0L;
        return stack.method_57825(RalnenexDataComponents.DIGITAL_CAPACITY_KB, 0L);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 flag) {
        super.method_7851(stack, context, tooltip, flag);
        tooltip.add(class_2561.method_43469(
            "tooltip.ralnenex.digital_capacity",
            DigitalSizeFormatting.format(capacityKilobytes(stack))
        ).method_27692(class_124.field_1078));
    }
}
