package dev.ralnenex.network.compute;

import java.util.Set;

import net.minecraft.class_2338;

/** An interconnected set of LPUs with its shared route limit and parameter budget. */
public record LpuComputeSet(Set<class_2338> processors, int routeLimit, int parameterBudget, ComputeGroupPlan groupPlan) {
    public LpuComputeSet {
        // The processor set is copied so later changes to the caller's set do not reach this
        // record.
        processors = Set.copyOf(processors);
        routeLimit = Math.max(0, routeLimit);
        parameterBudget = Math.max(0, parameterBudget);
    }

    /** Smallest packed member position, or Long.MAX_VALUE for an empty set. */
    public long stableId() {
        // Taking the minimum packed position keeps the id the same whatever the set's iteration
        // order is.
        return processors.stream().mapToLong(class_2338::method_10063).min().orElse(Long.MAX_VALUE);
    }
}
