package net.fabricmc.fabric.api.transfer.v1.transaction.base;

import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

/** Stand-in for Fabric API's SnapshotParticipant: state that rolls back to a snapshot when a transaction aborts. */
public abstract class SnapshotParticipant<T> {
    protected abstract T createSnapshot();

    protected abstract void readSnapshot(T snapshot);

    /** Runs once the outer transaction that changed this state commits. */
    protected void onFinalCommit() {
    }

    /** Call before each change made in {@code transaction}. */
    public void updateSnapshots(TransactionContext transaction) {
        transaction.enlist(this, () -> {
            T snapshot = createSnapshot();
            return () -> readSnapshot(snapshot);
        }, this::onFinalCommit);
    }
}
