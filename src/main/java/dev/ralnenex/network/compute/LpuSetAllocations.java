package dev.ralnenex.network.compute;

import dev.ralnenex.network.RalnenexNetwork;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2338;

/**
 * Totals edited on one selected LPU are spread across the members of its interconnected
 * processor set in position order, each member filled up to its own SBPU capacity.
 */
public final class LpuSetAllocations {
    private LpuSetAllocations() {
    }

    public static Map<class_2338, LpuAllocation> distribute(
            RalnenexNetwork network,
            class_2338 target,
            LpuAllocation total
    ) {
        List<class_2338> ordered = network.processorSet(target).stream()
                .sorted(Comparator.comparingLong(class_2338::method_10063))
                .toList();
        if (ordered.isEmpty()) {
            return Map.of();
        }

        // Each member's capacity is its own tier's parameters; the three spreads share this array
        // and drain it in turn.
        int[] free = ordered.stream()
                .mapToInt(core -> network.sbpuTier(core).parameters())
                .toArray();
        // Routes fill capacity first, then threads, then throughput, so later parts may find
        // members already full.
        int[] routes = spread(total.routes(), free);
        int[] threads = spread(total.usableThreads(), free);
        int[] throughput = spread(total.throughput(), free);

        // A LinkedHashMap keeps members in position order.
        Map<class_2338, LpuAllocation> result = new LinkedHashMap<>();
        for (int i = 0; i < ordered.size(); i++) {
            result.put(ordered.get(i), new LpuAllocation(routes[i], threads[i], throughput[i]));
        }
        return result;
    }

    /**
     * Reserves the requested throughput from the set budget, gives the rest to one route per
     * connected device and then to usable threads, capped at the set's physical thread count.
     * Any unused budget stays free.
     */
    public static LpuAllocation automatic(RalnenexNetwork network, class_2338 target, int throughput) {
        return automatic(network, target, throughput, network.storageIndex().connectedRouteDeviceCount());
    }

    public static LpuAllocation automatic(
            RalnenexNetwork network,
            class_2338 target,
            int throughput,
            int connectedDevices
    ) {
        int budget = network.setParameterBudget(target);
        // Throughput is reserved first; a request over budget leaves zero and is itself capped at
        // the budget.
        int remaining = Math.max(0, budget - throughput);
        // A negative device count counts as zero routes.
        int routes = Math.min(Math.max(0, connectedDevices), remaining);
        remaining -= routes;
        int threads = Math.min(network.setPhysicalThreads(target), remaining);
        return new LpuAllocation(routes, threads, Math.min(throughput, budget));
    }

    private static int[] spread(int amount, int[] free) {
        int[] values = new int[free.length];
        int remaining = amount;
        // Any amount beyond total capacity is dropped, so the sum can come out below the request.
        for (int i = 0; i < free.length && remaining > 0; i++) {
            values[i] = Math.min(free[i], remaining);
            // This changes the caller's array, which is how the next spread sees only leftover
            // capacity.
            free[i] -= values[i];
            remaining -= values[i];
        }
        return values;
    }
}
