package net.fabricmc.fabric.api.transfer.v1.storage;

import java.util.function.Predicate;
import net.fabricmc.fabric.api.transfer.v1.storage.base.ResourceAmount;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

/** Stand-in for Fabric API's StorageUtil: moving resources between storages and probing contents. */
public final class StorageUtil {
    private StorageUtil() {
    }

    /**
     * Moves up to {@code maxAmount} of the resources {@code filter} accepts from one storage to the
     * other, view by view; an amount counts only if the source gives exactly what the target took.
     * With a null transaction the move is committed at once. Returns the amount moved.
     */
    public static <T> long move(Storage<T> from, Storage<T> to, Predicate<T> filter, long maxAmount, TransactionContext transaction) {
        if (from == null || to == null) return 0;
        long moved = 0;
        try (Transaction move = open(transaction)) {
            for (StorageView<T> view : from) {
                if (moved >= maxAmount) break;
                if (view.isResourceBlank() || !filter.test(view.getResource())) continue;
                T resource = view.getResource();
                long available;
                try (Transaction probe = move.openNested()) {
                    available = view.extract(resource, maxAmount - moved, probe);
                }
                if (available <= 0) continue;
                try (Transaction step = move.openNested()) {
                    long accepted = to.insert(resource, available, step);
                    if (accepted > 0 && view.extract(resource, accepted, step) == accepted) {
                        step.commit();
                        moved += accepted;
                    }
                }
            }
            move.commit();
        }
        return moved;
    }

    /** The first non-blank resource that can be extracted, with how much; nothing is changed. */
    public static <T> ResourceAmount<T> findExtractableContent(Storage<T> storage, TransactionContext transaction) {
        if (storage == null) return null;
        try (Transaction probe = open(transaction)) {
            for (StorageView<T> view : storage) {
                if (view.isResourceBlank()) continue;
                T resource = view.getResource();
                long amount = view.extract(resource, Long.MAX_VALUE, probe);
                if (amount > 0) return new ResourceAmount<>(resource, amount);
            }
        }
        return null;
    }

    private static Transaction open(TransactionContext transaction) {
        return transaction == null ? Transaction.openOuter() : transaction.openNested();
    }
}
