package net.fabricmc.fabric.api.transfer.v1.transaction;

import java.util.function.Supplier;

/** Stand-in for Fabric API's TransactionContext: an open transaction, as storages see it. */
public interface TransactionContext {
    int nestingDepth();

    Transaction openNested();

    /**
     * Joins a participant to this transaction. Only on its first join here, {@code saveState}
     * captures the participant's state and returns what restores it if the transaction aborts;
     * {@code onFinalCommit} runs once the outer transaction commits.
     */
    void enlist(Object participant, Supplier<Runnable> saveState, Runnable onFinalCommit);
}
