/*
 * Saves an LpuAllocation as four int entries in a tag and restores it for a given tier. read
 * returns the allocation with a migrated flag. The flag is true when the stored values were
 * dropped for the tier's defaults, because of a version mismatch or a split too large for the
 * tier.
 */
package dev.ralnenex.network.compute;

import net.minecraft.class_2487;

/** Centralizes LPU allocation tag names. */
public final class LpuAllocationPersistence {
    private static final String VERSION = "lpu_allocation_version";
    private static final String ROUTES = "lpu_routes";
    private static final String USABLE_THREADS = "lpu_usable_threads";
    private static final String THROUGHPUT = "lpu_throughput";

    private LpuAllocationPersistence() {
    }

    public static Loaded read(class_2487 tag, SbpuTier tier) {
        // A version that differs from FORMAT_VERSION means the other entries are not read at all.
        if (tag.method_10550(VERSION) != LpuAllocation.FORMAT_VERSION) {
            return new Loaded(LpuAllocation.defaults(tier), true);
        }

        // Negative stored values are floored at 0 so the record constructor cannot throw here.
        LpuAllocation allocation = new LpuAllocation(
                Math.max(0, tag.method_10550(ROUTES)),
                Math.max(0, tag.method_10550(USABLE_THREADS)),
                Math.max(0, tag.method_10550(THROUGHPUT))
        );
        // A split whose sum exceeds this tier's parameters is replaced by defaults, not trimmed.
        return allocation.validFor(tier)
                ? new Loaded(allocation, false)
                : new Loaded(LpuAllocation.defaults(tier), true);
    }

    public static void write(class_2487 tag, LpuAllocation allocation) {
        tag.method_10569(VERSION, LpuAllocation.FORMAT_VERSION);
        tag.method_10569(ROUTES, allocation.routes());
        tag.method_10569(USABLE_THREADS, allocation.usableThreads());
        tag.method_10569(THROUGHPUT, allocation.throughput());
    }

    public record Loaded(LpuAllocation allocation, boolean migrated) {
    }
}
