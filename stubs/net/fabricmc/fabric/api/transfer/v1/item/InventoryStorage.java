package net.fabricmc.fabric.api.transfer.v1.item;

import net.fabricmc.fabric.api.transfer.v1.item.base.SingleStackStorage;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleSlotStorage;
import net.minecraft.class_1263;
import net.minecraft.class_1799;
import net.minecraft.class_2350;

/** Stand-in for Fabric API's InventoryStorage: an inventory's slots as item storages. */
public final class InventoryStorage {
    private final class_1263 inventory;

    private InventoryStorage(class_1263 inventory) {
        this.inventory = inventory;
    }

    /** {@code direction} picks the side of a sided inventory; none are sided here, so every slot is reachable. */
    public static InventoryStorage of(class_1263 inventory, class_2350 direction) {
        return new InventoryStorage(inventory);
    }

    public SingleSlotStorage<ItemVariant> getSlot(int slot) {
        // Unlike Fabric API, inserts here ignore the inventory's slot check and its per-stack
        // limit.
        return new SingleStackStorage() {
            @Override
            protected class_1799 getStack() {
                return inventory.method_5438(slot);
            }

            @Override
            protected void setStack(class_1799 stack) {
                inventory.method_5447(slot, stack);
            }

            @Override
            protected void onFinalCommit() {
                inventory.method_5431();
            }
        };
    }
}
