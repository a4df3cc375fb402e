/*
 * One item class serves every item data drive tier, and each instance carries a fixed positive
 * capacity in IP given to its constructor. The tooltip's tier, item capacity, used and free IP and
 * stored item count are all read from the stack through IddStorage, not from this instance's
 * field.
 */
package dev.ralnenex.item;

import dev.ralnenex.storage.IddStorage;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

public final class ItemDataDriveItem extends class_1792 {
    public static final int BASE_STORAGE_DTS = 256;

    /**
     * Fixed per instance and always at least 1, because the constructor rejects anything else.
     */
    private final int capacityIP;

    public ItemDataDriveItem(class_1792.class_1793 properties, int capacityIP) {
        super(properties);
        // Zero or negative capacity throws at construction, so no instance exists with a
        // non-positive capacity.
        if (capacityIP <= 0)
            throw new IllegalArgumentException("IDD capacity must be positive");
        this.capacityIP = capacityIP;
    }

    public int capacityIP() {
        return capacityIP;
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip,
            class_1836 flag) {
        super.method_7851(stack, context, tooltip, flag);
        tooltip.add(class_2561.method_43471("tooltip.ralnenex.idd_full")
                .method_27692(class_124.field_1063));
        // The tier line takes the capacity that IddStorage reads from the stack, not the
        // capacityIP field.
        tooltip.add(class_2561.method_43469("tooltip.ralnenex.item_data_drive.tier",
                IddStorage.getCapacityIP(stack)).method_27692(class_124.field_1078));
        // Item capacity is capacity IP times ITEMS_PER_IP; multiplyExact throws
        // ArithmeticException rather than wrapping when the product passes Integer.MAX_VALUE.
        tooltip.add(class_2561.method_43469("tooltip.ralnenex.item_data_drive.capacity",
                Math.multiplyExact(IddStorage.getCapacityIP(stack), IddStorage.ITEMS_PER_IP))
                .method_27692(class_124.field_1080));
        tooltip.add(class_2561.method_43471("tooltip.ralnenex.ip_definition")
                .method_27692(class_124.field_1063));
        tooltip.add(class_2561.method_43469("tooltip.ralnenex.item_data_drive.used",
                IddStorage.getUsedIP(stack)).method_27692(class_124.field_1080));
        tooltip.add(class_2561.method_43469("tooltip.ralnenex.item_data_drive.free",
                IddStorage.getFreeIP(stack)).method_27692(class_124.field_1080));
        tooltip.add(class_2561.method_43469("tooltip.ralnenex.item_data_drive.items",
                IddStorage.getUsedItems(stack)).method_27692(class_124.field_1080));
        tooltip.add(class_2561.method_43471("tooltip.ralnenex.item_data_drive.class")
                .method_27692(class_124.field_1063));
    }
}
