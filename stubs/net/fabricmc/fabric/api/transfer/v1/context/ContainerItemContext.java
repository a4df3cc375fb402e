package net.fabricmc.fabric.api.transfer.v1.context;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.lookup.v1.item.ItemApiLookup;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.item.base.SingleStackStorage;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleSlotStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.fabricmc.fabric.api.transfer.v1.transaction.base.SnapshotParticipant;
import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1799;

/**
 * Stand-in for Fabric API's ContainerItemContext: where an item stack sits (a player's hand,
 * cursor or slot), so an item storage such as a bucket can swap the item for another. Items that
 * no longer fit the slot go to the player's inventory, or are dropped, when the transaction commits.
 */
public interface ContainerItemContext {
    ItemVariant getItemVariant();

    long getAmount();

    /** Swaps up to {@code maxAmount} of the current item for {@code newVariant}; returns how many were swapped. */
    long exchange(ItemVariant newVariant, long maxAmount, TransactionContext transaction);

    default <A> A find(ItemApiLookup<A, ContainerItemContext> lookup) {
        ItemVariant variant = getItemVariant();
        return variant.isBlank() ? null : lookup.find(variant.toStack((int) getAmount()), this);
    }

    /** A fixed stack: exchanges succeed but change nothing, for asking what an item holds. */
    static ContainerItemContext withConstant(class_1799 stack) {
        ItemVariant variant = ItemVariant.of(stack);
        long amount = stack.method_7947();
        return new ContainerItemContext() {
            @Override
            public ItemVariant getItemVariant() {
                return variant;
            }

            @Override
            public long getAmount() {
                return amount;
            }

            @Override
            public long exchange(ItemVariant newVariant, long maxAmount, TransactionContext transaction) {
                return Math.min(maxAmount, amount);
            }
        };
    }

    static ContainerItemContext ofPlayerHand(class_1657 player, class_1268 hand) {
        return ofPlayerSlot(player, new SingleStackStorage() {
            @Override
            protected class_1799 getStack() {
                return player.method_5998(hand);
            }

            @Override
            protected void setStack(class_1799 stack) {
                player.method_6122(hand, stack);
            }
        });
    }

    static ContainerItemContext ofPlayerCursor(class_1657 player, class_1703 screenHandler) {
        return ofPlayerSlot(player, new SingleStackStorage() {
            @Override
            protected class_1799 getStack() {
                return screenHandler.method_34255();
            }

            @Override
            protected void setStack(class_1799 stack) {
                screenHandler.method_34254(stack);
            }
        });
    }

    static ContainerItemContext ofPlayerSlot(class_1657 player, SingleSlotStorage<ItemVariant> slot) {
        List<class_1799> overflow = new ArrayList<>();
        SnapshotParticipant<Integer> overflowParticipant = new SnapshotParticipant<>() {
            @Override
            protected Integer createSnapshot() {
                return overflow.size();
            }

            @Override
            protected void readSnapshot(Integer size) {
                overflow.subList(size, overflow.size()).clear();
            }

            @Override
            protected void onFinalCommit() {
                overflow.forEach(player.method_31548()::method_7398);
                overflow.clear();
            }
        };
        return new ContainerItemContext() {
            @Override
            public ItemVariant getItemVariant() {
                return slot.getResource();
            }

            @Override
            public long getAmount() {
                return slot.getAmount();
            }

            @Override
            public long exchange(ItemVariant newVariant, long maxAmount, TransactionContext transaction) {
                try (Transaction nested = transaction.openNested()) {
                    long taken = slot.extract(slot.getResource(), maxAmount, nested);
                    if (taken <= 0) return 0;
                    long left = taken - slot.insert(newVariant, taken, nested);
                    if (left > 0) {
                        // Overflow reaches the player's inventory only when the outermost
                        // transaction commits; Fabric API offers it to the inventory inside the
                        // transaction, so there it shows before commit and an abort takes it back.
                        overflowParticipant.updateSnapshots(nested);
                        overflow.add(newVariant.toStack((int) left));
                    }
                    nested.commit();
                    return taken;
                }
            }
        };
    }
}
