/*
 * Turns a set of thread positions into a fixed plan. The positions are sorted, the first usable
 * ones are enabled, and the enabled list is cut into consecutive groups of nearly equal size. Each
 * group's size then sets how long a request takes on it. The record keeps the configured limits,
 * floored at zero, beside the derived lists, so callers can compare configured counts with
 * effective ones.
 */
package dev.ralnenex.network.compute;

import dev.ralnenex.network.unit.NetworkProcessingBudget;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_2338;

public record ComputeGroupPlan(
	int configuredUsableThreads,
	int configuredThroughput,
	List<class_2338> installedThreads,
	List<class_2338> enabledThreads,
	List<List<class_2338>> groups
) {

	/**
	 * Negative limits are floored at zero. Every list, including each inner group, is copied, so
	 * later changes to the caller's lists do not reach the plan.
	 */
	public ComputeGroupPlan {
		configuredUsableThreads = Math.max(0, configuredUsableThreads);
		configuredThroughput = Math.max(0, configuredThroughput);
		installedThreads = List.copyOf(installedThreads);
		enabledThreads = List.copyOf(enabledThreads);
		groups = groups.stream().map(List::copyOf).toList();
	}

	public static ComputeGroupPlan build(
		Iterable<class_2338> physicalThreads,
		int configuredUsableThreads,
		int configuredThroughput
	) {
		ArrayList<class_2338> installed = new ArrayList<>();
		physicalThreads.forEach(position -> installed.add(position.method_10062()));
		// Sorting by the method_10063 value means the enabled subset and the grouping depend only
		// on which positions exist, not on the order physicalThreads yields them.
		installed.sort(Comparator.comparingLong(class_2338::method_10063));
		// Usable is capped by how many positions exist, and the group count by usable, so no group
		// is empty; zero usable or zero throughput gives no groups.
		int usable = Math.min(Math.max(0, configuredUsableThreads), installed.size());
		List<class_2338> enabled = List.copyOf(installed.subList(0, usable));
		int groupCount = Math.min(Math.max(0, configuredThroughput), usable);
		ArrayList<List<class_2338>> groups = new ArrayList<>(groupCount);
		// The remainder goes one apiece to the leading groups: 7 usable threads with throughput 3
		// give base 2 and extra 1, so the groups hold enabled indices 0-2, 3-4 and 5-6.
		int base = groupCount == 0 ? 0 : usable / groupCount;
		int extra = groupCount == 0 ? 0 : usable % groupCount;
		int offset = 0;
		for (int i = 0; i < groupCount; i++) {
			int size = base + (i < extra ? 1 : 0);
			groups.add(List.copyOf(enabled.subList(offset, offset + size)));
			offset += size;
		}
		return new ComputeGroupPlan(configuredUsableThreads, configuredThroughput, installed, enabled, groups);
	}

	public int installedCount() {
		return this.installedThreads.size();
	}

	public int enabledCount() {
		return this.enabledThreads.size();
	}

	public int effectiveGroupCount() {
		return this.groups.size();
	}

	public List<Integer> groupSizes() {
		return this.groups.stream().map(List::size).toList();
	}

	/**
	 * Ticks one request takes on a group: two seconds for a single thread, shrinking by 12% for each
	 * additional thread in the group, never less than one tick.
	 */
	public static int requestDurationTicks(int enabledGroupSize) {
		if (enabledGroupSize <= 0) {
			return Integer.MAX_VALUE;
		}
		// For a group of 3: 2 × 0.88² = 1.5488 seconds, which is then converted to ticks and
		// rounded up.
		double seconds = 2.0 * Math.pow(0.88, enabledGroupSize - 1);
		return Math.max(1, (int)Math.ceil(seconds * NetworkProcessingBudget.TICKS_PER_SECOND));
	}
}
