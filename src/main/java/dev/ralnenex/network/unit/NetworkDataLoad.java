/*
 * Sizes a network's NDL capacity from its processor count and builds the queue with the workload
 * tracker's recordRequested as its demand observer, so every enqueued demand is also counted by
 * the tracker.
 */
package dev.ralnenex.network.unit;

/** NDL capacity, queue, processing budget and workload tracking for a network. */
public final class NetworkDataLoad {
    public static final int NDL_PER_PROCESSOR = 16;

    private final int capacityNDL;
    private final NetworkDataQueue queue;
    private final NetworkProcessingBudget processingBudget = new NetworkProcessingBudget();
    private final NetworkWorkloadTracker workloadTracker = new NetworkWorkloadTracker();

    public NetworkDataLoad(int processorCount) {
        // Three processors give 48 NDL; multiplyExact throws ArithmeticException on int overflow.
        capacityNDL = Math.multiplyExact(processorCount, NDL_PER_PROCESSOR);
        queue = new NetworkDataQueue(capacityNDL, workloadTracker::recordRequested);
    }

    public int capacityNDL() {
        return capacityNDL;
    }

    public NetworkDataQueue queue() {
        return queue;
    }

    public NetworkProcessingBudget processingBudget() {
        return processingBudget;
    }

    public NetworkWorkloadTracker workloadTracker() {
        return workloadTracker;
    }
}
