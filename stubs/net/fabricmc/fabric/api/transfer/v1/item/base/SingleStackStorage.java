package net.fabricmc.fabric.api.transfer.v1.item.base;

import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleSlotStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.fabricmc.fabric.api.transfer.v1.transaction.base.SnapshotParticipant;
import net.minecraft.class_1799;

/**
 * Stand-in for Fabric API's SingleStackStorage: one item stack slot (inventory slot, hand,
 * cursor) as a storage, holding up to the item's max count. Subclasses read and write the stack.
 */
public abstract class SingleStackStorage extends SnapshotParticipant<class_1799> implements SingleSlotStorage<ItemVariant> {
    protected abstract class_1799 getStack();

    protected abstract void setStack(class_1799 stack);

    @Override
    public long insert(ItemVariant resource, long maxAmount, TransactionContext transaction) {
        class_1799 current = getStack();
        // A blank resource or negative amount gives 0 here and in extract, where Fabric API's
        // SingleStackStorage throws IllegalArgumentException.
        if (resource.isBlank() || !current.method_7960() && !resource.matches(current)) return 0;
        int count = current.method_7947();
        int inserted = (int) Math.min(maxAmount, resource.toStack(1).method_7914() - count);
        if (inserted <= 0) return 0;
        updateSnapshots(transaction);
        setStack(resource.toStack(count + inserted));
        return inserted;
    }

    @Override
    public long extract(ItemVariant resource, long maxAmount, TransactionContext transaction) {
        class_1799 current = getStack();
        if (current.method_7960() || !resource.matches(current)) return 0;
        int extracted = (int) Math.min(maxAmount, current.method_7947());
        if (extracted <= 0) return 0;
        updateSnapshots(transaction);
        setStack(resource.toStack(current.method_7947() - extracted));
        return extracted;
    }

    @Override
    public boolean isResourceBlank() {
        return getStack().method_7960();
    }

    @Override
    public ItemVariant getResource() {
        return ItemVariant.of(getStack());
    }

    @Override
    public long getAmount() {
        return getStack().method_7947();
    }

    @Override
    protected class_1799 createSnapshot() {
        return getStack().method_7972();
    }

    @Override
    protected void readSnapshot(class_1799 snapshot) {
        setStack(snapshot);
    }
}
