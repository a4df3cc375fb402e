/*
 * Tells registered listeners that drive contents changed, with batching kept per thread. Between
 * beginBatch and the matching endBatch, a notification only sets a flag. The outermost endBatch
 * then runs the listeners once if anything changed.
 */
package dev.ralnenex.storage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IddStorageChangeEvents {
    /**
     * Copy-on-write lets listeners register while others are running; each run walks a snapshot of
     * the list.
     */
    private static final List<Runnable> LISTENERS = new CopyOnWriteArrayList<>();
    private static final ThreadLocal<BatchState> BATCH_STATE
            = ThreadLocal.withInitial(BatchState::new);

    private IddStorageChangeEvents() {
    }

    public static void register(Runnable listener) {
        LISTENERS.add(listener);
    }

    static void notifyContentsChanged() {
        BatchState state = BATCH_STATE.get();
        if (state.depth > 0) {
            state.changed = true;
            return;
        }
        notifyListeners();
    }

    static void beginBatch() {
        BATCH_STATE.get().depth++;
    }

    static void endBatch() {
        BatchState state = BATCH_STATE.get();
        if (state.depth <= 0) {
            throw new IllegalStateException(
                    "IDD change batch is not open");
        }
        state.depth--;
        if (state.depth == 0) {
            if (state.changed) {
                state.changed = false;
                notifyListeners();
            }
            // Dropping the thread-local once the outermost batch closes means the next access
            // starts again from depth zero.
            BATCH_STATE.remove();
        }
    }

    private static void notifyListeners() {
        LISTENERS.forEach(Runnable::run);
    }

    private static final class BatchState {
        private int depth;
        private boolean changed;
    }
}
