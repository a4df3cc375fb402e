package net.fabricmc.fabric.api.transfer.v1.transaction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Stand-in for Fabric API's Transaction: changes made through storages in a transaction are rolled
 * back when it closes without commit. A committed nested transaction hands its roll-backs to its
 * parent; only the outer commit makes changes final. One stack of open transactions per thread.
 */
public final class Transaction implements TransactionContext, AutoCloseable {
    private static final ThreadLocal<Transaction> INNERMOST = new ThreadLocal<>();
    private final Transaction parent;
    private final int depth;
    private final Map<Object, Runnable> restores = new LinkedHashMap<>();
    private final Map<Object, Runnable> finalCommits = new LinkedHashMap<>();
    private boolean closed;

    private Transaction(Transaction parent) {
        this.parent = parent;
        depth = parent == null ? 0 : parent.depth + 1;
        INNERMOST.set(this);
    }

    public static Transaction openOuter() {
        if (INNERMOST.get() != null) throw new IllegalStateException("A transaction is already open on this thread");
        return new Transaction(null);
    }

    @Override
    public Transaction openNested() {
        checkInnermost();
        return new Transaction(this);
    }

    @Override
    public int nestingDepth() {
        return depth;
    }

    @Override
    public void enlist(Object participant, Supplier<Runnable> saveState, Runnable onFinalCommit) {
        checkInnermost();
        if (!restores.containsKey(participant)) {
            restores.put(participant, saveState.get());
            finalCommits.put(participant, onFinalCommit);
        }
    }

    public void commit() {
        close(true);
    }

    /** Aborts unless already closed. */
    @Override
    public void close() {
        if (!closed) close(false);
    }

    private void close(boolean commit) {
        checkInnermost();
        closed = true;
        INNERMOST.set(parent);
        if (!commit) {
            // Newest first, so a state captured twice ends at the oldest capture.
            List<Runnable> undo = new ArrayList<>(restores.values());
            for (int i = undo.size() - 1; i >= 0; i--) undo.get(i).run();
        } else if (parent != null) {
            restores.forEach(parent.restores::putIfAbsent);
            finalCommits.forEach(parent.finalCommits::putIfAbsent);
        } else {
            finalCommits.values().forEach(Runnable::run);
        }
    }

    private void checkInnermost() {
        if (closed || INNERMOST.get() != this) throw new IllegalStateException("Not the innermost open transaction");
    }
}
