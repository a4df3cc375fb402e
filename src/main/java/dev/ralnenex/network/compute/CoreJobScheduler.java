/*
 * Schedules item-moving requests from machines onto groups of compute threads. Requests sit inside
 * jobs held in one queue. At enqueue time each request is bound to the compute set with the
 * shortest estimated wait. On each tick it can be started on a free group of that set, taking jobs
 * in round-robin order. It then counts down its group's duration and is handed to its delivery
 * function. Delivery and the completion and cancellation callbacks run outside the monitor. Jobs
 * from beginJob stay open until closed, while the other enqueue paths create sealed one-request
 * jobs. A sealed job leaves the queue once it is empty.
 */
package dev.ralnenex.network.compute;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.IntFunction;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.minecraft.class_2338;

public final class CoreJobScheduler {

	public static final int BASE_CLOCK_REQUEST_TICKS = 40;

	@FunctionalInterface
	public interface ProgressiveOperation extends IntFunction<Step> {
	}

	public enum OperationType {
		IMPORT,
		EXPORT,
		INTERNAL
	}

	public enum OperationState {
		QUEUED,
		PROCESSING,
		PAUSED,
		STOPPED_NO_POWER,
		CANCELLED_GUI_CLOSED,
		CANCELLED_ALLOCATION_CHANGED,
		COMPLETED,
		FAILED_SAFE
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
	 * Groups one machine's requests under a sequence number that sets round-robin order; while
	 * unsealed it stays queued even when empty and can take further requests.
	 */
	private static final class Job {
		private final long sequence;
		private final class_2338 machine;
		private final ArrayDeque<Request> requests = new ArrayDeque<>();
		private boolean sealed;

		private Job(long sequence, class_2338 machine, boolean sealed) {
			this.sequence = sequence;
			this.machine = machine;
			this.sealed = sealed;
		}
	}

	/**
	 * computeSet is an index into computeSets, so the list's order must stay fixed while requests
	 * exist; group stays -1 until a free group is assigned, and remainingTicks counts down from
	 * that group's duration.
	 */
	private static final class Request {
		private final long sequence;
		private final OperationType type;
		private final int totalItems;
		private final ProgressiveOperation delivery;
		private final Runnable completion;
		private final Runnable cancellation;
		private final Runnable noPowerTermination;
		private int remainingItems;
		private final int computeSet;
		private int group = -1;
		private int remainingTicks;
		private boolean started;
		private boolean deliveryReady;
		private OperationState state = OperationState.QUEUED;

		private Request(long sequence, OperationType type, int totalItems, int computeSet,
			ProgressiveOperation delivery, Runnable completion, Runnable cancellation, Runnable noPowerTermination) {
			this.sequence = sequence;
			this.type = type;
			this.totalItems = totalItems;
			this.remainingItems = totalItems;
			this.computeSet = computeSet;
			this.delivery = delivery;
			this.completion = completion;
			this.cancellation = cancellation;
			this.noPowerTermination = noPowerTermination;
		}

		/**
		 * A request waiting for or retrying delivery is not counted as running, yet
		 * assignFreeGroups still treats its group as occupied, since it checks only started and
		 * terminal.
		 */
		private boolean running() {
			return this.started && !this.deliveryReady && !terminal();
		}

		private boolean terminal() {
			return switch (this.state) {
			case STOPPED_NO_POWER, CANCELLED_GUI_CLOSED, CANCELLED_ALLOCATION_CHANGED, COMPLETED, FAILED_SAFE ->
				true;
			default -> false;
			};
		}
	}

	private record RequestRef(Job job, Request request) {
	}

	private final Map<class_2338, Integer> threadsByCore;
	private List<LpuComputeSet> computeSets;
	private final ArrayDeque<Job> jobs = new ArrayDeque<>();
	private long nextJobSequence;
	private long nextRequestSequence;
	/**
	 * Sequence of the job that last got a group; all compute sets share it, and nextQueuedRequest
	 * uses it to rotate through jobs instead of always serving the oldest.
	 */
	private long lastScheduledJobSequence;

	public CoreJobScheduler(Map<class_2338, Integer> threadsByCore) {
		// Counts are summed before clamping, but build caps usable threads at the positions
		// actually created; throughput 1 makes a single group of all enabled threads.
		this(threadsByCore, threadsByCore.values().stream().mapToInt(Integer::intValue).sum(), 1);
	}

	public CoreJobScheduler(Map<class_2338, Integer> threadsByCore, int usableThreads, int throughput) {
		HashMap<class_2338, Integer> validated = new HashMap<>();
		ArrayList<class_2338> physical = new ArrayList<>();
		// Cores are sorted by method_10063 so the generated thread positions come in a fixed
		// order; each core's count is clamped to 0..48 and yields that many positions built from
		// the core's three values, the third raised by 1 up to count.
		threadsByCore.entrySet().stream()
			.sorted(Map.Entry.comparingByKey(Comparator.comparingLong(class_2338::method_10063)))
			.forEach(entry -> {
				int count = Math.clamp(entry.getValue(), 0, 48);
				validated.put(entry.getKey().method_10062(), count);
				for (int i = 0; i < count; i++) {
					physical.add(new class_2338(
						entry.getKey().method_10263(), entry.getKey().method_10264(), entry.getKey().method_10260() + i + 1));
				}
			});
		this.threadsByCore = Map.copyOf(validated);
		this.computeSets = List.of(new LpuComputeSet(validated.keySet(), Integer.MAX_VALUE, Integer.MAX_VALUE,
			ComputeGroupPlan.build(physical, usableThreads, throughput)));
	}

	public CoreJobScheduler(Map<class_2338, Integer> threadsByCore, ComputeGroupPlan groupPlan) {
		HashMap<class_2338, Integer> validated = new HashMap<>();
		threadsByCore.forEach((core, threads) -> validated.put(core.method_10062(), Math.clamp(threads, 0, 48)));
		this.threadsByCore = Map.copyOf(validated);
		this.computeSets = List.of(new LpuComputeSet(validated.keySet(), Integer.MAX_VALUE, Integer.MAX_VALUE, groupPlan));
	}

	public CoreJobScheduler(Map<class_2338, Integer> threadsByCore, List<LpuComputeSet> computeSets) {
		HashMap<class_2338, Integer> validated = new HashMap<>();
		threadsByCore.forEach((core, threads) -> validated.put(core.method_10062(), Math.clamp(threads, 0, 48)));
		this.threadsByCore = Map.copyOf(validated);
		// Sets are ordered by stableId, the same ordering reconfigure applies, so stored request
		// indices line up with the list.
		this.computeSets = sortedSets(computeSets);
	}

	public synchronized boolean canAcceptJobs() {
		return this.computeSets.stream().anyMatch(set -> set.groupPlan().effectiveGroupCount() > 0);
	}

	/**
	 * Refuses when no set has any group, so no job is opened that could never be scheduled.
	 */
	public synchronized Optional<JobTicket> beginJob(class_2338 machine) {
		if (!canAcceptJobs()) {
			return Optional.empty();
		}
		Job job = new Job(++this.nextJobSequence, machine.method_10062(), false);
		this.jobs.addLast(job);
		return Optional.of(new JobTicket(job.sequence));
	}

	/**
	 * Fails for an unknown or sealed job; the request asks for zero routes and holds at least one
	 * item even when itemCount is zero or negative.
	 */
	public synchronized Optional<Ticket> enqueueRequest(JobTicket jobTicket, OperationType type, int itemCount,
		ProgressiveOperation delivery, Runnable completion, Runnable cancellation, Runnable noPowerTermination) {
		Job job = findJob(jobTicket.sequence);
		if (job == null || job.sealed) {
			return Optional.empty();
		}
		int computeSet = selectComputeSet(0);
		if (computeSet < 0) {
			return Optional.empty();
		}
		Request request = new Request(++this.nextRequestSequence, type, Math.max(1, itemCount),
			computeSet, delivery, completion, cancellation, noPowerTermination);
		job.requests.addLast(request);
		return Optional.of(new Ticket(request.sequence));
	}

	public synchronized Optional<Ticket> enqueue(class_2338 machine, OperationType type, int itemCount,
		ProgressiveOperation delivery, Runnable completion, Runnable cancellation, Runnable noPowerTermination) {
		return enqueue(machine, type, itemCount, 0, delivery, completion, cancellation, noPowerTermination);
	}

	public synchronized Optional<Ticket> enqueue(class_2338 machine, OperationType type, int itemCount,
		int requiredRoutes, ProgressiveOperation delivery, Runnable completion, Runnable cancellation,
		Runnable noPowerTermination) {
		// The set is chosen before the job is built, so a failed selection leaves no empty job
		// behind and uses up no sequence numbers.
		int computeSet = selectComputeSet(requiredRoutes);
		if (computeSet < 0) {
			return Optional.empty();
		}
		Job job = new Job(++this.nextJobSequence, machine.method_10062(), true);
		Request request = new Request(++this.nextRequestSequence, type, Math.max(1, itemCount),
			computeSet, delivery, completion, cancellation, noPowerTermination);
		job.requests.addLast(request);
		this.jobs.addLast(job);
		return Optional.of(new Ticket(request.sequence));
	}

	public synchronized Optional<Ticket> enqueue(class_2338 machine, Runnable completion, Runnable cancellation) {
		// This internal request reports one item on its first delivery and so completes at once;
		// the cancellation runnable also serves as its no-power callback.
		return enqueue(machine, OperationType.INTERNAL, 1, quota -> Step.processed(1), completion, cancellation, cancellation);
	}

	public void tick(boolean ignoredLegacySetting) {
		List<RequestRef> ready = new ArrayList<>();
		synchronized (this) {
			// Groups are assigned first, so a request started during this tick already has one
			// tick counted off below.
			assignFreeGroups();
			for (RequestRef reference : orderedRequests()) {
				Request request = reference.request;
				if (!request.started || request.terminal()) {
					continue;
				}
				// A request that has delivered once but still has items left is delivered again on
				// every tick, with no further countdown.
				if (request.deliveryReady) {
					ready.add(reference);
					continue;
				}
				request.remainingTicks--;
				if (request.remainingTicks <= 0) {
					request.deliveryReady = true;
					ready.add(reference);
				}
			}
		}
		// Delivery happens after the monitor is released, so delivery functions run without
		// holding this scheduler's lock.
		ready.forEach(this::deliver);
	}

	/**
	 * Starts the next queued request of each compute set on every group that has no running request.
	 */
	private void assignFreeGroups() {
		for (int setIndex = 0; setIndex < computeSets.size(); setIndex++) {
			ComputeGroupPlan plan = computeSets.get(setIndex).groupPlan();
			// Each compute set tracks its own groups; a group counts as busy while any started,
			// non-terminal request of this set holds it, including one waiting to deliver more
			// items.
			boolean[] occupied = new boolean[plan.effectiveGroupCount()];
			for (RequestRef reference : orderedRequests()) {
				if (reference.request.computeSet == setIndex && reference.request.started && !reference.request.terminal()
					&& reference.request.group >= 0 && reference.request.group < occupied.length) {
					occupied[reference.request.group] = true;
				}
			}
			for (int group = 0; group < occupied.length; group++) {
				if (occupied[group]) {
					continue;
				}
				RequestRef queued = nextQueuedRequest(setIndex);
				if (queued == null) {
					break;
				}
				this.lastScheduledJobSequence = queued.job.sequence;
				Request request = queued.request;
				request.started = true;
				request.group = group;
				// Duration follows the assigned group's size, so when groups are unequal, a
				// request on a larger group finishes sooner.
				request.remainingTicks = ComputeGroupPlan.requestDurationTicks(plan.groups().get(group).size());
				request.state = OperationState.PROCESSING;
			}
		}
	}

	private void deliver(RequestRef reference) {
		Request request = reference.request;
		// The remaining item count is the quota handed to the delivery function, which runs
		// outside the lock.
		Step step = request.delivery.apply(request.remainingItems);
		Runnable callback = null;
		synchronized (this) {
			Job job = reference.job;
			// The request may have been cancelled or removed while delivery ran unlocked; its step
			// is then dropped and no callback runs.
			if (!this.jobs.contains(job) || !job.requests.contains(request) || request.terminal()) {
				return;
			}
			// The reported count is clamped into 0..remaining: with 10 left and a step reporting
			// 15, 10 are taken and the request completes.
			int moved = Math.clamp(step.processedItems(), 0, request.remainingItems);
			request.remainingItems -= moved;
			// A safe failure ends the request even if items moved in this step, and it runs the
			// cancellation callback rather than completion.
			if (step.outcome == Outcome.FAILED_SAFE) {
				request.state = OperationState.FAILED_SAFE;
				job.requests.remove(request);
				callback = request.cancellation;
			} else if (request.remainingItems == 0) {
				request.state = OperationState.COMPLETED;
				job.requests.remove(request);
				callback = request.completion;
			} else {
				// CONTINUE and PAUSED with items left both land here; deliveryReady keeps the
				// request, and its group, so the next tick retries.
				request.state = OperationState.PAUSED;
				request.deliveryReady = true;
			}
			// Only a sealed job is removed here; an open job stays until closed.
			removeFinishedJob(job);
		}
		if (callback != null) {
			callback.run();
		}
	}

	public void stopTransfersNoPower() {
		cancelRequests(true);
	}

	public void cancelAll() {
		cancelRequests(false);
	}

	public void cancelAllocationChanged() {
		cancelRequests(false);
	}

	public void cancelAllocationChanged(Set<class_2338> processors) {
		List<Runnable> callbacks = new ArrayList<>();
		synchronized (this) {
			// Only sets whose processor set equals the argument exactly are affected; requests on
			// other sets stay queued.
			Set<Integer> affected = IntStream.range(0, this.computeSets.size())
				.filter(index -> this.computeSets.get(index).processors().equals(processors))
				.boxed().collect(Collectors.toSet());
			for (Job job : this.jobs) {
				Iterator<Request> iterator = job.requests.iterator();
				while (iterator.hasNext()) {
					Request request = iterator.next();
					if (!affected.contains(request.computeSet)) {
						continue;
					}
					request.state = OperationState.CANCELLED_ALLOCATION_CHANGED;
					iterator.remove();
					if (request.cancellation != null) {
						callbacks.add(request.cancellation);
					}
				}
			}
			// Open jobs emptied here stay queued and can still take requests.
			this.jobs.removeIf(job -> job.sealed && job.requests.isEmpty());
		}
		callbacks.forEach(Runnable::run);
	}

	/**
	 * Every request of every job is terminated, open jobs included, and the queue is emptied.
	 * Without noPower the state becomes CANCELLED_ALLOCATION_CHANGED and cancellation callbacks
	 * run, so cancelAll and cancelAllocationChanged() behave the same. Callbacks are collected
	 * under the lock and run after it.
	 */
	private void cancelRequests(boolean noPower) {
		List<Runnable> callbacks = new ArrayList<>();
		synchronized (this) {
			for (Job job : this.jobs) {
				for (Request request : job.requests) {
					request.state = noPower ? OperationState.STOPPED_NO_POWER : OperationState.CANCELLED_ALLOCATION_CHANGED;
					Runnable callback = noPower ? request.noPowerTermination : request.cancellation;
					if (callback != null) {
						callbacks.add(callback);
					}
				}
			}
			this.jobs.clear();
		}
		callbacks.forEach(Runnable::run);
	}

	public synchronized void reconfigure(ComputeGroupPlan plan) {
		// Wraps the plan in one set covering every known core.
		reconfigure(List.of(new LpuComputeSet(this.threadsByCore.keySet(), Integer.MAX_VALUE, Integer.MAX_VALUE, plan)));
	}

	public synchronized void reconfigure(List<LpuComputeSet> sets) {
		List<LpuComputeSet> sorted = sortedSets(sets);
		// An equal list changes nothing, even while requests are queued.
		if (this.computeSets.equals(sorted)) {
			return;
		}
		// Requests refer to sets by index. So while jobs are queued, processors must match
		// position by position, and each queued request's set must keep an equal plan. Otherwise
		// the call throws and the old sets stay in place.
		boolean sameSetOrder = this.computeSets.size() == sorted.size() && IntStream.range(0, this.computeSets.size())
			.allMatch(index -> this.computeSets.get(index).processors().equals(sorted.get(index).processors()));
		if (!this.jobs.isEmpty() && !sameSetOrder) {
			throw new IllegalStateException("Cancel requests before changing compute sets");
		}
		if (!this.jobs.isEmpty()) {
			for (RequestRef request : orderedRequests()) {
				if (!this.computeSets.get(request.request.computeSet).groupPlan()
					.equals(sorted.get(request.request.computeSet).groupPlan())) {
					throw new IllegalStateException("Cancel affected requests before changing compute groups");
				}
			}
		}
		this.computeSets = sorted;
	}

	public synchronized int pendingRequests() {
		// Counts queued, running and paused requests alike.
		return this.jobs.stream().mapToInt(job -> job.requests.size()).sum();
	}

	public synchronized long pendingItems() {
		return this.jobs.stream()
			.flatMap(job -> job.requests.stream())
			.mapToLong(request -> request.remainingItems)
			.sum();
	}

	/**
	 * Only running requests count, and each adds every processor of its set, not just the cores
	 * behind its group.
	 */
	public synchronized Set<class_2338> activeCores() {
		return this.jobs.stream().flatMap(job -> job.requests.stream())
			.filter(Request::running)
			.flatMap(request -> this.computeSets.get(request.computeSet).processors().stream())
			.collect(Collectors.toUnmodifiableSet());
	}

	public Map<class_2338, Integer> threadsByCore() {
		return this.threadsByCore;
	}

	public int coreCount() {
		return this.threadsByCore.size();
	}

	public int threadCount() {
		// Sums installed threads over all sets; usableThreadLimit and throughputLimit likewise sum
		// the configured limits, not the effective counts.
		return this.computeSets.stream().mapToInt(set -> set.groupPlan().installedCount()).sum();
	}

	public int usableThreadLimit() {
		return this.computeSets.stream().mapToInt(set -> set.groupPlan().configuredUsableThreads()).sum();
	}

	public int enabledThreadCount() {
		return this.computeSets.stream().mapToInt(set -> set.groupPlan().enabledCount()).sum();
	}

	public int throughputLimit() {
		return this.computeSets.stream().mapToInt(set -> set.groupPlan().configuredThroughput()).sum();
	}

	public int effectiveGroupCount() {
		return this.computeSets.stream().mapToInt(set -> set.groupPlan().effectiveGroupCount()).sum();
	}

	public List<Integer> groupSizes() {
		return this.computeSets.stream().flatMap(set -> set.groupPlan().groupSizes().stream()).toList();
	}

	public ComputeGroupPlan groupPlan() {
		// With no sets, an empty plan with no groups is built on each call.
		return this.computeSets.isEmpty() ? ComputeGroupPlan.build(List.of(), 0, 0) : this.computeSets.getFirst().groupPlan();
	}

	public List<LpuComputeSet> computeSets() {
		return this.computeSets;
	}

	@Deprecated(forRemoval = false)
	public int parallelRequestLimit() {
		return throughputLimit();
	}

	@Deprecated(forRemoval = false)
	public int splitThreadLimit() {
		// Largest group size across all sets, or 0 when there are no groups.
		return groupSizes().stream().mapToInt(Integer::intValue).max().orElse(0);
	}

	public double baseClockRequestsPerSecond() {
		return 0.5;
	}

	public synchronized void setCoreMultiplier(class_2338 core, int multiplier) {
	}

	/**
	 * Returns false once the request is no longer queued. Otherwise it also seals the job, so an
	 * open job takes no more requests and is dropped when empty.
	 */
	private boolean cancelGuiClosed(long requestSequence) {
		Runnable callback;
		synchronized (this) {
			RequestRef reference = findRequest(requestSequence);
			if (reference == null) {
				return false;
			}
			reference.request.state = OperationState.CANCELLED_GUI_CLOSED;
			reference.job.requests.remove(reference.request);
			reference.job.sealed = true;
			callback = reference.request.cancellation;
			removeFinishedJob(reference.job);
		}
		if (callback != null) {
			callback.run();
		}
		return true;
	}

	/**
	 * Sealing leaves a job that still has requests in the queue until its last request completes,
	 * fails or is cancelled.
	 */
	private void closeJob(long jobSequence) {
		synchronized (this) {
			Job job = findJob(jobSequence);
			if (job == null) {
				return;
			}
			job.sealed = true;
			removeFinishedJob(job);
		}
	}

	/**
	 * Queue order, then each job's own order; tick counts down and delivers in this order.
	 */
	private List<RequestRef> orderedRequests() {
		return this.jobs.stream().flatMap(job -> job.requests.stream().map(request -> new RequestRef(job, request)))
			.toList();
	}

	/**
	 * Round robin over jobs with an unstarted request for this set: with waiting jobs 3, 5 and 8
	 * and last scheduled 5, job 8 is chosen; next time job 3 is chosen, since none is above 8.
	 * Within a job, the earliest request goes first.
	 */
	private RequestRef nextQueuedRequest(int computeSet) {
		List<Job> available = this.jobs.stream()
			.filter(job -> job.requests.stream()
				.anyMatch(request -> !request.started && request.computeSet == computeSet))
			.sorted(Comparator.comparingLong(job -> job.sequence))
			.toList();
		if (available.isEmpty()) {
			return null;
		}
		Job selected = available.stream()
			.filter(job -> job.sequence > this.lastScheduledJobSequence)
			.findFirst().orElse(available.getFirst());
		Request request = selected.requests.stream()
			.filter(candidate -> !candidate.started && candidate.computeSet == computeSet)
			.findFirst().orElseThrow();
		return new RequestRef(selected, request);
	}

	/**
	 * Skips sets below the required route count or with no groups, then estimates each set's wait
	 * from the work bound to it; the smallest wait wins, and ties keep the lower index.
	 */
	private int selectComputeSet(int requiredRoutes) {
		int selected = -1;
		long bestWait = Long.MAX_VALUE;
		for (int index = 0; index < this.computeSets.size(); index++) {
			final int candidateIndex = index;
			LpuComputeSet set = this.computeSets.get(index);
			ComputeGroupPlan plan = set.groupPlan();
			if (set.routeLimit() < requiredRoutes || plan.effectiveGroupCount() == 0) {
				continue;
			}
			// A started request counts its remaining ticks, at least 1 once delivery is pending; a
			// queued one counts a full run on the set's first group.
			long work = this.jobs.stream().flatMap(job -> job.requests.stream())
				.filter(request -> request.computeSet == candidateIndex && !request.terminal())
				.mapToLong(request -> request.started
					? Math.max(1, request.remainingTicks)
					: ComputeGroupPlan.requestDurationTicks(plan.groups().getFirst().size()))
				.sum();
			// Integer ceiling of work per group: 100 ticks over 3 groups gives (100 + 2) / 3 = 34.
			long wait = (work + plan.effectiveGroupCount() - 1L) / plan.effectiveGroupCount();
			if (wait < bestWait) {
				bestWait = wait;
				selected = index;
			}
		}
		return selected;
	}

	private static List<LpuComputeSet> sortedSets(List<LpuComputeSet> sets) {
		return sets.stream().sorted(Comparator.comparingLong(LpuComputeSet::stableId)).toList();
	}

	/**
	 * Inner handle bound to this scheduler instance; close seals the job, so it accepts no more
	 * requests.
	 */
	public final class JobTicket {
		private final long sequence;

		private JobTicket(long sequence) {
			this.sequence = sequence;
		}

		public long sequence() {
			return this.sequence;
		}

		public void close() {
			closeJob(this.sequence);
		}
	}

	public final class Ticket {
		private final long sequence;

		private Ticket(long sequence) {
			this.sequence = sequence;
		}

		public long sequence() {
			return this.sequence;
		}

		public boolean cancelGuiClosed() {
			return CoreJobScheduler.this.cancelGuiClosed(this.sequence);
		}
	}

	private Job findJob(long sequence) {
		return this.jobs.stream().filter(job -> job.sequence == sequence).findFirst().orElse(null);
	}

	private RequestRef findRequest(long sequence) {
		for (Job job : this.jobs) {
			for (Request request : job.requests) {
				if (request.sequence == sequence) {
					return new RequestRef(job, request);
				}
			}
		}
		return null;
	}

	private void removeFinishedJob(Job job) {
		if (job.sealed && job.requests.isEmpty()) {
			this.jobs.remove(job);
		}
	}
}
