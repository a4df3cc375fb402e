/*
 * Adds tooltip lines to the digital storage drive showing its capacity, used and free space, and
 * stored item count. Every figure is read from the stack through DsdStorage. The three sizes are
 * kilobyte values passed through DigitalSizeFormatting for display, so the item class itself holds
 * no state.
 */
package dev.ralnenex.item;

import dev.ralnenex.storage.DigitalSizeFormatting;
import dev.ralnenex.storage.DsdStorage;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

public final class DigitalStorageDriveItem extends class_1792 {
    public DigitalStorageDriveItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip,
            class_1836 flag) {
        super.method_7851(stack, context, tooltip, flag);
        tooltip.add(class_2561.method_43471("tooltip.ralnenex.dsd_full")
                .method_27692(class_124.field_1063));
        tooltip.add(class_2561.method_43469("tooltip.ralnenex.digital_capacity",
                DigitalSizeFormatting.format(DsdStorage.capacityKilobytes(stack)))
                .method_27692(class_124.field_1078));
        tooltip.add(class_2561.method_43469("tooltip.ralnenex.digital_used",
                DigitalSizeFormatting.format(DsdStorage.usedKilobytes(stack)))
                .method_27692(class_124.field_1080));
        tooltip.add(class_2561.method_43469("tooltip.ralnenex.digital_free",
                DigitalSizeFormatting.format(DsdStorage.freeKilobytes(stack)))
                .method_27692(class_124.field_1080));
        // Unlike the size lines above, the item count is a raw quantity taken from the drive's
        // contents and is not passed through the size formatter.
        tooltip.add(class_2561.method_43469("tooltip.ralnenex.digital_items", DsdStorage.contents(stack).totalQuantity())
                .method_27692(class_124.field_1080));
    }
}
