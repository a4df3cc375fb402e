/*
 * Gathers paired apply and rollback actions and runs them as one all-or-nothing step. stage queues
 * actions while the transaction is open. commit applies them in order inside an
 * IddStorageChangeEvents batch, and rollback discards the queue without applying anything. After
 * commit returns or rollback is called, every method throws IllegalStateException.
 */
package dev.ralnenex.storage;

import dev.ralnenex.Ralnenex;

import java.util.ArrayList;
import java.util.List;

final class StorageTransaction {
    private final List<Action> actions = new ArrayList<>();
    private State state = State.OPEN;

    void stage(Runnable apply, Runnable rollback) {
        requireOpen();
        actions.add(new Action(apply, rollback));
    }

    boolean commit() {
        requireOpen();
        List<Action> applied = new ArrayList<>(actions.size());
        IddStorageChangeEvents.beginBatch();
        try {
            for (Action action : actions) {
                // The action is recorded before it runs, so an apply that throws partway still has
                // its own rollback run.
                applied.add(action);
                action.apply().run();
            }
            state = State.COMMITTED;
            return true;
        } catch (RuntimeException failure) {
            // Undoes in reverse order. A rollback that throws is attached to the original failure
            // and the rest still run; the failure is then logged, as storage may be half-restored.
            rollbackApplied(applied, failure);
            if (failure.getSuppressed().length > 0) {
                Ralnenex.LOGGER.error("Storage rollback failed; storage may be left half-restored", failure);
            }
            state = State.ROLLED_BACK;
            return false;
        } finally {
            // endBatch runs on success and failure alike, closing the batch opened before the try.
            IddStorageChangeEvents.endBatch();
        }
    }

    void rollback() {
        requireOpen();
        state = State.ROLLED_BACK;
        actions.clear();
    }

    private void requireOpen() {
        if (state != State.OPEN) throw new IllegalStateException("Storage transaction is already closed");
    }

    private static void rollbackApplied(List<Action> applied, RuntimeException failure) {
        for (int index = applied.size() - 1; index >= 0; index--) {
            try {
                applied.get(index).rollback().run();
            } catch (RuntimeException rollbackFailure) {
                failure.addSuppressed(rollbackFailure);
            }
        }
    }

    private record Action(Runnable apply, Runnable rollback) {
    }

    private enum State { OPEN, COMMITTED, ROLLED_BACK }
}
