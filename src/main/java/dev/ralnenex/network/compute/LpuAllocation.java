/*
 * Holds one player's split of an SBPU tier's parameter capacity across routes, usable threads and
 * throughput, and rejects negative parts at construction. Callers read a part with value and check
 * the sum against a tier with used, free and validFor. change edits one part and returns the new
 * record, or this one if the edit would exceed the tier. defaults builds a tier's opening split
 * and is the fallback that persistence uses.
 */
package dev.ralnenex.network.compute;

/**
 * Player-owned split of one SBPU capacity pool.
 */
public record LpuAllocation(int routes, int usableThreads, int throughput) {
    /**
     * Written with every saved allocation; on load, stored data with any other number is replaced
     * by defaults.
     */
    public static final int FORMAT_VERSION = 2;

    public LpuAllocation {
        if (routes < 0 || usableThreads < 0 || throughput < 0) {
            throw new IllegalArgumentException("LPU allocations cannot be negative");
        }
    }

    public static LpuAllocation defaults(SbpuTier tier) {
        // A null tier is treated as K3, so K3's 6 parameters give 4 routes, 1 thread and 1
        // throughput.
        SbpuTier safe = tier == null ? SbpuTier.K3 : tier;
        return new LpuAllocation(
                safe.defaultRoutes(),
                safe.defaultUsableThreads(),
                safe.defaultThroughput()
        );
    }

    public int used() {
        // The sum is taken in a long and capped at Integer.MAX_VALUE, so huge parts fail validFor
        // instead of wrapping negative.
        long total = (long)routes + usableThreads + throughput;
        return (int)Math.min(Integer.MAX_VALUE, total);
    }

    public int free(SbpuTier tier) {
        return Math.max(0, tier.parameters() - used());
    }

    public boolean validFor(SbpuTier tier) {
        return used() <= tier.parameters();
    }

    public int value(LpuAllocationTask task) {
        return switch (task) {
            case ROUTES -> routes;
            case USABLE_THREADS -> usableThreads;
            case THROUGHPUT -> throughput;
        };
    }

    public LpuAllocation change(LpuAllocationTask task, int delta, SbpuTier tier) {
        int nextRoutes = routes;
        int nextThreads = usableThreads;
        int nextThroughput = throughput;
        switch (task) {
            case ROUTES -> nextRoutes = Math.max(0, routes + delta);
            case USABLE_THREADS -> nextThreads = Math.max(0, usableThreads + delta);
            case THROUGHPUT -> nextThroughput = Math.max(0, throughput + delta);
        }

        LpuAllocation next = new LpuAllocation(nextRoutes, nextThreads, nextThroughput);
        // For K3 at (4,1,1), adding 1 throughput makes 7, which is over 6, so the unchanged record
        // comes back.
        return next.validFor(tier) ? next : this;
    }
}
