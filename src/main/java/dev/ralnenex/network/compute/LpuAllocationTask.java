/*
 * Names the three allocation parts, and next cycles ROUTES, USABLE_THREADS, THROUGHPUT and back to
 * ROUTES.
 */
package dev.ralnenex.network.compute;

public enum LpuAllocationTask {
    ROUTES,
    USABLE_THREADS,
    THROUGHPUT;

    public LpuAllocationTask next() {
        return values()[(ordinal() + 1) % values().length];
    }
}
