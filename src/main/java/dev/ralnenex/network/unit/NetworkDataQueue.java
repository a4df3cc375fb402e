/*
 * Holds a FIFO of NDL-costed requests, each either deferred (a fixed demand plus optional
 * callbacks) or progressive (a callback that reports how much of each offered share it used).
 * Enqueue methods add to the tail, raise pendingNDL and report the demand to the observer;
 * processCycle splits one cycle's budget across requests in rounds, putting unfinished ones back
 * at the tail. Each path that takes a request out subtracts its unprocessed remainder from
 * pendingNDL. Callbacks gathered by processCycle, cancelAll, stopTransfersNoPower and GUI-closed
 * cancellation run only after the monitor is released.
 */
package dev.ralnenex.network.unit;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.IntConsumer;

/** Queue that shares each cycle's NDL budget across deferred data operations. */
public final class NetworkDataQueue {
    /** Upper bound on request visits in one processing cycle. */
    private static final int MAX_STEPS_PER_CYCLE = 256;

    /**
     * Used only as the divisor for ticket cycle estimates; processCycle spends the budget passed
     * to it, not this value.
     */
    private final int capacityPerSecond;
    /**
     * Called inside the queue's monitor with each bounded demand at enqueue time.
     */
    private final IntConsumer demandObserver;
    private final ArrayDeque<Request> requests = new ArrayDeque<>();
    private long pendingNDL;
    /**
     * Pre-incremented, so the first ticket has sequence 1; complete and cancelGuiClosed find
     * requests by this number.
     */
    private long nextSequence;

    NetworkDataQueue(int capacityPerSecond) {
        this(capacityPerSecond, ignored -> {});
    }

    NetworkDataQueue(int capacityPerSecond, IntConsumer demandObserver) {
        // Raised to at least 1 so cyclesFor never divides by zero.
        this.capacityPerSecond = Math.max(1, capacityPerSecond);
        this.demandObserver = demandObserver;
    }

    /** Adds one atomic IDD operation in O(1). */
    public synchronized Ticket enqueue(int demandNDL) {
        return enqueue(demandNDL, null);
    }

    /** Adds one atomic IDD operation and a completion callback in O(1). */
    public synchronized Ticket enqueue(int demandNDL, Runnable operation) {
        return enqueue(demandNDL, operation, null);
    }

    /** Adds an atomic operation with completion and cancellation callbacks in O(1). */
    public synchronized Ticket enqueue(int demandNDL, Runnable operation, Runnable cancellation) {
        // A demand of zero or less is charged as 1, so every request needs at least one NDL to
        // finish.
        int boundedDemand = Math.max(1, demandNDL);
        // Deferred requests are INTERNAL, so stopTransfersNoPower leaves them queued.
        Request request = Request.deferred(++nextSequence, boundedDemand, operation, cancellation);
        requests.addLast(request);
        long demandBefore = pendingNDL;
        pendingNDL = Math.addExact(pendingNDL, boundedDemand);
        demandObserver.accept(boundedDemand);
        // With capacity 16, 16 NDL already pending and a demand of 10, the ticket starts after
        // cyclesFor(16) = 1 and completes after cyclesFor(26) = 2.
        return new Ticket(request.sequence(), cyclesFor(demandBefore), cyclesFor(pendingNDL));
    }

    /** Adds an internal operation whose NDL is consumed incrementally. */
    public synchronized Ticket enqueueProgressive(
            int itemCount,
            ProgressiveOperation operation,
            Runnable completion,
            Runnable cancellation
    ) {
        return enqueueProgressive(OperationType.INTERNAL, itemCount, operation, completion, cancellation);
    }

    /** Adds a progressive operation on a route with the given DTS; the cancellation also handles power loss. */
    public synchronized Ticket enqueueProgressive(
            OperationType type,
            int itemCount,
            int routeDts,
            ProgressiveOperation operation,
            Runnable completion,
            Runnable cancellation
    ) {
        // The cancellation callback also serves as the no-power termination callback.
        return enqueueProgressive(type, itemCount, routeDts, operation, completion, cancellation, cancellation);
    }

    public synchronized Ticket enqueueProgressive(
            OperationType type,
            int itemCount,
            int routeDts,
            ProgressiveOperation operation,
            Runnable completion,
            Runnable cancellation,
            Runnable noPowerTermination
    ) {
        int boundedDemand = Math.max(1, itemCount);
        Request request = Request.progressive(
                ++nextSequence,
                type,
                boundedDemand,
                routeDts,
                operation,
                completion,
                cancellation,
                noPowerTermination
        );
        requests.addLast(request);
        long demandBefore = pendingNDL;
        pendingNDL = Math.addExact(pendingNDL, boundedDemand);
        demandObserver.accept(boundedDemand);
        return new Ticket(request.sequence(), cyclesFor(demandBefore), cyclesFor(pendingNDL));
    }

    public synchronized Ticket enqueueProgressive(
            OperationType type,
            int itemCount,
            ProgressiveOperation operation,
            Runnable completion,
            Runnable cancellation
    ) {
        // A route DTS of Integer.MAX_VALUE never lowers activeRouteDts below another request's
        // route.
        return enqueueProgressive(type, itemCount, Integer.MAX_VALUE, operation, completion, cancellation, cancellation);
    }

    /** Terminates incomplete non-internal operations and drops their pending NDL without processing it. */
    public void stopTransfersNoPower() {
        // Callbacks are gathered under the lock and run after it is released, once every removal
        // is done.
        ArrayList<Runnable> callbacks = new ArrayList<>();
        synchronized (this) {
            var iterator = requests.iterator();
            while (iterator.hasNext()) {
                Request request = iterator.next();
                // INTERNAL requests, including every deferred one, stay queued and keep their
                // demand.
                if (request.type == OperationType.INTERNAL) continue;
                request.state = OperationState.STOPPED_NO_POWER;
                // Only the unprocessed remainder is dropped; NDL already processed was subtracted
                // when it was processed.
                pendingNDL -= request.remainingNDL();
                iterator.remove();
                if (request.noPowerTermination() != null) callbacks.add(request.noPowerTermination());
            }
        }
        callbacks.forEach(Runnable::run);
    }

    public synchronized int activeRouteDts() {
        // An empty queue, or one holding only requests without a route, gives Integer.MAX_VALUE;
        // negative routes were stored as 0.
        return requests.stream().mapToInt(request -> request.routeDts).min().orElse(Integer.MAX_VALUE);
    }

    /** Removes the head request; tickets must be completed in FIFO order. */
    public synchronized void complete(Ticket ticket) {
        // Only the head may be completed; a ticket for a later request, or any ticket on an empty
        // queue, throws and leaves the queue unchanged. The operation callback is not run here.
        Request request = requests.peekFirst();
        if (request == null || request.sequence() != ticket.sequence()) {
            throw new IllegalStateException("Network data requests must complete in FIFO order");
        }

        requests.removeFirst();
        // Subtracts whatever demand remains, so completing a partly processed head drops its
        // unprocessed NDL.
        pendingNDL -= request.remainingNDL();
    }

    /** Distributes up to availableNDL across queued operations in fair-share rounds. */
    public void processCycle(int availableNDL) {
        ArrayList<Runnable> callbacks = new ArrayList<>();
        synchronized (this) {
            // A negative budget counts as zero, so no request is visited.
            int remainingBudget = Math.max(0, availableNDL);
            int steps = 0;
            // Each outer pass is one round over the requests queued at its start; rounds repeat
            // while budget remains and the last round made progress, and MAX_STEPS_PER_CYCLE caps
            // visits across all rounds.
            for (
                    boolean roundProgress = true;
                    remainingBudget > 0 && !requests.isEmpty() && roundProgress && steps < MAX_STEPS_PER_CYCLE;
            ) {
                // Taking the size first stops requests put back at the tail from being visited
                // twice in one round.
                int visitsRemaining = requests.size();
                roundProgress = false;
                // steps++ runs only when the earlier checks pass and compares its old value, so
                // exactly MAX_STEPS_PER_CYCLE visits are allowed.
                while (remainingBudget > 0 && visitsRemaining-- > 0 && !requests.isEmpty() && steps++ < MAX_STEPS_PER_CYCLE) {
                    Request request = requests.removeFirst();
                    // Re-share every visit so NDL released by a short request is available to later requests.
                    int fairShare = Math.max(1, (remainingBudget + visitsRemaining) / (visitsRemaining + 1));
                    // The offer is also capped by the request's own remainder, so a request
                    // needing 2 of a 4 share takes 2 and leaves the rest for later visits.
                    int offered = (int) Math.min(Math.min(remainingBudget, fairShare), request.remainingNDL());
                    Step step = request.process(offered);
                    // Request.process already throws when more than the offer is reported, so the
                    // clamp only bounds the figures subtracted below.
                    int processed = Math.clamp(step.processedItems(), 0, offered);
                    remainingBudget -= processed;
                    pendingNDL -= processed;
                    // A round in which no visit processes anything, for example when all requests
                    // are paused, ends the cycle instead of repeating.
                    roundProgress |= processed > 0;

                    // A failed request is not put back; items it processed before failing stay
                    // counted, its remainder is dropped and its cancellation callback is queued.
                    // It counts as progress, so the remaining requests are still served.
                    if (step.outcome() == Outcome.FAILED_SAFE) {
                        request.state = OperationState.FAILED_SAFE;
                        pendingNDL -= request.remainingNDL();
                        if (request.cancellation() != null) callbacks.add(request.cancellation());
                        roundProgress = true;
                        continue;
                    }
                    // Paused requests go back to the tail like running ones and are offered budget
                    // again in the next round.
                    if (request.remainingNDL() > 0) {
                        request.state = step.outcome() == Outcome.PAUSED ? OperationState.PAUSED : OperationState.PROCESSING;
                        requests.addLast(request);
                        continue;
                    }
                    // A finished request is simply not put back; its completion callback runs
                    // after the lock is released.
                    request.state = OperationState.COMPLETED;
                    if (request.operation() != null) callbacks.add(request.operation());
                }
            }
        }
        // Callbacks run in the order they were gathered; one that throws stops those after it.
        callbacks.forEach(Runnable::run);
    }

    public synchronized int pendingRequests() {
        return requests.size();
    }

    public synchronized long pendingNDL() {
        return pendingNDL;
    }

    public synchronized List<OperationSnapshot> snapshots() {
        // Snapshots follow queue order, from the head to the tail.
        return requests.stream().map(Request::snapshot).toList();
    }

    /** Drops every queued request and runs its cancellation callback without executing any deferred operation. */
    public void cancelAll() {
        ArrayList<Runnable> cancellations = new ArrayList<>();
        synchronized (this) {
            for (Request request : requests) {
                // Only cancellation callbacks are gathered; request states and tickets are not
                // updated.
                if (request.cancellation() != null) cancellations.add(request.cancellation());
            }
            requests.clear();
            // The deque is empty, so no demand remains; nextSequence keeps counting.
            pendingNDL = 0;
        }
        cancellations.forEach(Runnable::run);
    }

    /**
     * Searches the whole queue for the ticket's sequence, not just the head, and returns false
     * once the request has left the queue. Only this path sets a ticket's terminalState.
     */
    private boolean cancelGuiClosed(Ticket ticket) {
        Runnable callback = null;
        boolean cancelled = false;
        synchronized (this) {
            var iterator = requests.iterator();
            while (iterator.hasNext()) {
                Request request = iterator.next();
                if (request.sequence() != ticket.sequence()) continue;
                request.state = OperationState.CANCELLED_GUI_CLOSED;
                ticket.terminalState = OperationState.CANCELLED_GUI_CLOSED;
                pendingNDL -= request.remainingNDL();
                iterator.remove();
                callback = request.cancellation();
                cancelled = true;
                break;
            }
        }
        if (callback != null) callback.run();
        return cancelled;
    }

    /** A queued operation starts after older demand is serviced and completes when its own demand is covered. */
    private int cyclesFor(long demand) {
        // Ceiling division: with capacity 16, a demand of 16 gives 1 cycle, 17 gives 2 and zero
        // gives 0; values above Integer.MAX_VALUE are capped before toIntExact.
        if (demand <= 0) return 0;
        return Math.toIntExact(Math.min(Integer.MAX_VALUE, ((demand - 1) / capacityPerSecond) + 1));
    }

    /**
     * Inner class, so each ticket can reach its own queue for cancelGuiClosed; its cycle estimates
     * are fixed at enqueue time and not updated as cycles run.
     */
    public final class Ticket {
        private final long sequence;
        private final int startsAfterCycles;
        private final int completesAfterCycles;
        /**
         * volatile so a state written under the queue's lock is visible to readers without it;
         * stays null unless cancelGuiClosed succeeds.
         */
        private volatile OperationState terminalState;

        private Ticket(long sequence, int startsAfterCycles, int completesAfterCycles) {
            this.sequence = sequence;
            this.startsAfterCycles = startsAfterCycles;
            this.completesAfterCycles = completesAfterCycles;
        }

        public long sequence() {
            return sequence;
        }

        public int startsAfterCycles() {
            return startsAfterCycles;
        }

        public int completesAfterCycles() {
            return completesAfterCycles;
        }

        public boolean cancelGuiClosed() {
            return NetworkDataQueue.this.cancelGuiClosed(this);
        }

        public OperationState terminalState() {
            return terminalState;
        }
    }

    /**
     * processCycle sets PROCESSING, PAUSED, COMPLETED and FAILED_SAFE, stopTransfersNoPower sets
     * STOPPED_NO_POWER and cancelGuiClosed sets CANCELLED_GUI_CLOSED; complete and cancelAll leave
     * the state unchanged.
     */
    public enum OperationState {
        QUEUED,
        PROCESSING,
        PAUSED,
        STOPPED_NO_POWER,
        CANCELLED_GUI_CLOSED,
        COMPLETED,
        FAILED_SAFE
    }

    /**
     * Only INTERNAL is exempt from stopTransfersNoPower.
     */
    public enum OperationType {
        IMPORT,
        EXPORT,
        INTERNAL
    }

    @FunctionalInterface
    public interface ProgressiveOperation {
        /**
         * Returns how much of availableNDL it used; returning null, or a count above availableNDL,
         * throws.
         */
        Step process(int availableNDL);
    }

    public enum Outcome {
        CONTINUE,
        PAUSED,
        FAILED_SAFE
    }

    public record Step(int processedItems, Outcome outcome) {
        public Step {
            if (processedItems < 0) {
                throw new IllegalArgumentException("Processed item count cannot be negative");
            }
        }

        public static Step processed(int count) {
            return new Step(count, Outcome.CONTINUE);
        }

        public static Step paused() {
            return new Step(0, Outcome.PAUSED);
        }

        public static Step failedSafe() {
            return new Step(0, Outcome.FAILED_SAFE);
        }
    }

    /**
     * processedItems is totalItems minus remainingItems, and totalItems is the demand after
     * raising it to at least 1.
     */
    public record OperationSnapshot(
            long sequence,
            OperationType type,
            int totalItems,
            int processedItems,
            int remainingItems,
            OperationState state
    ) {
    }

    private static final class Request {
        private final long sequence;
        private final OperationType type;
        private final int totalItems;
        private final Runnable operation;
        private final Runnable cancellation;
        private final Runnable noPowerTermination;
        private final ProgressiveOperation progressiveOperation;
        private final int routeDts;
        private long remainingNDL;
        private OperationState state = OperationState.QUEUED;

        private Request(
                long sequence,
                OperationType type,
                int demandNDL,
                Runnable operation,
                Runnable cancellation,
                ProgressiveOperation progressiveOperation,
                int routeDts,
                Runnable noPowerTermination
        ) {
            this.sequence = sequence;
            this.type = type;
            totalItems = demandNDL;
            remainingNDL = demandNDL;
            this.operation = operation;
            this.cancellation = cancellation;
            this.progressiveOperation = progressiveOperation;
            // A negative route DTS is stored as 0.
            this.routeDts = Math.max(0, routeDts);
            this.noPowerTermination = noPowerTermination;
        }

        private static Request deferred(long sequence, int demandNDL, Runnable operation, Runnable cancellation) {
            // Deferred requests have no route and reuse the cancellation callback as their
            // no-power termination.
            return new Request(sequence, OperationType.INTERNAL, demandNDL, operation, cancellation, null, Integer.MAX_VALUE, cancellation);
        }

        private static Request progressive(
                long sequence,
                OperationType type,
                int demandNDL,
                int routeDts,
                ProgressiveOperation progressiveOperation,
                Runnable completion,
                Runnable cancellation,
                Runnable noPowerTermination
        ) {
            // The completion callback is stored in the operation slot, so processCycle runs it on
            // completion as for deferred requests.
            return new Request(sequence, type, demandNDL, completion, cancellation, Objects.requireNonNull(progressiveOperation, "progressiveOperation"), routeDts, noPowerTermination);
        }

        private long sequence() {
            return sequence;
        }

        private long remainingNDL() {
            return remainingNDL;
        }

        private Runnable operation() {
            return operation;
        }

        private Runnable cancellation() {
            return cancellation;
        }

        private Runnable noPowerTermination() {
            return noPowerTermination;
        }

        /**
         * Deferred requests consume the whole offer; progressive ones consume what they report,
         * and reporting more than amount throws before remainingNDL changes.
         */
        private Step process(int amount) {
            if (progressiveOperation == null) {
                remainingNDL -= amount;
                return Step.processed(amount);
            }
            Step step = Objects.requireNonNull(progressiveOperation.process(amount), "Progressive operation returned no result");
            if (step.processedItems() > amount) {
                throw new IllegalStateException("Progressive operation exceeded its processing budget");
            }
            remainingNDL -= step.processedItems();
            return step;
        }

        private OperationSnapshot snapshot() {
            // The remainder is capped to the int range; processed is the total minus that
            // remainder.
            int remaining = (int) Math.min(Integer.MAX_VALUE, remainingNDL);
            return new OperationSnapshot(sequence, type, totalItems, totalItems - remaining, remaining, state);
        }
    }
}
