/*
 * Models one machine network as a fixed set of block positions. The constructor copies the member
 * sets, builds a cable graph over them, groups face-adjacent processors into compute sets with the
 * threads nearest to each group, and sums per-core allocations into network limits. Each tick,
 * consumePowerForTick draws the energy demand and returns an efficiency percent, which
 * processingBudgetForTick turns into an item budget; refreshDiagnostics then publishes the state.
 * An allocation change rebuilds the compute sets first and only then reconfigures the scheduler
 * with them. The id depends only on member machine positions, so the same layout yields the same
 * id.
 */
package dev.ralnenex.network;

import dev.ralnenex.energy.EnergyStorage;
import dev.ralnenex.energy.MachineEnergyUse;
import dev.ralnenex.network.cable.CableRoute;
import dev.ralnenex.network.cable.CableTier;
import dev.ralnenex.network.cable.NetworkCableGraph;
import dev.ralnenex.network.compute.ComputeGroupPlan;
import dev.ralnenex.network.compute.CoreJobScheduler;
import dev.ralnenex.network.compute.LpuAllocation;
import dev.ralnenex.network.compute.LpuComputeSet;
import dev.ralnenex.network.compute.SbpuTier;
import dev.ralnenex.network.unit.NetworkDataLoad;
import dev.ralnenex.network.unit.NetworkDataTransfer;
import dev.ralnenex.network.unit.NetworkStorageCapacity;
import dev.ralnenex.storage.StorageIndex;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;

import net.minecraft.class_2338;
import net.minecraft.class_2350;

/**
 * Member sets and maps are copies fixed at construction; only allocations, equipment counts,
 * energy storage, settings and the per-tick counters change afterwards.
 */
public final class RalnenexNetwork {
	/**
	 * At or above this many processors, with partitioning on and full efficiency,
	 * processingBudgetForTick can clear the whole pending load in one tick.
	 */
	public static final int INSTANT_PARTITION_PROCESSOR_THRESHOLD = 144;
	private final Set<class_2338> processorPositions;
	private final Set<class_2338> threadPositions;
	private final Set<class_2338> ramificationPoints;
	/**
	 * Passed unchanged to the scheduler; the constructor that takes no threads maps every core to
	 * 0.
	 */
	private final Map<class_2338, Integer> threadsByCore;
	/**
	 * Holds exactly one entry per processor, since the constructor resolves every processor's tier
	 * and drops tiers given for any other position.
	 */
	private final Map<class_2338, SbpuTier> sbpuByCore;
	// Mutable because allocations can change at runtime; allocationsByCore() hands out a copy.
	private final Map<class_2338, LpuAllocation> allocationsByCore = new HashMap<>();
	private final Set<class_2338> storageTerminals;
	private final Set<class_2338> iddRacks;
	private final Set<class_2338> redstoneGenerators;
	private final Set<class_2338> dermConsoles;
	private final Set<class_2338> vscInterfaces;
	/**
	 * Keys are fiber positions and values their tiers; both the cable graph and the public
	 * accessors read this one map.
	 */
	private final Map<class_2338, CableTier> glassProtectedFibers;
	private final NetworkCableGraph cableGraph;
	/**
	 * Fixed at construction: one entry per cluster of face-adjacent processors, with the threads
	 * the cable graph assigned to that cluster.
	 */
	private final List<ComputeSetTopology> computeTopologies;
	/**
	 * Kept sorted by packed position so that iteration order does not depend on hash order.
	 */
	private final List<class_2338> sortedProcessorPositions;
	/**
	 * dataRoute scans racks in this order, so the rack with the lowest packed position wins
	 * whenever several racks give an available route.
	 */
	private final List<class_2338> sortedIddRacks;
	private final UUID id;
	private final boolean hasProcessors;
	private final NetworkStorageCapacity storageCapacity = new NetworkStorageCapacity();
	private final NetworkDataTransfer dataTransfer = new NetworkDataTransfer();
	/**
	 * Sized from the processor count, which never changes after construction.
	 */
	private final NetworkDataLoad dataLoad;
	private final CoreJobScheduler computeScheduler;
	/**
	 * Empty until the constructor's call to recalculateAllocations, and replaced on every
	 * allocation change.
	 */
	private List<LpuComputeSet> computeSets = List.of();
	/**
	 * These four totals are rewritten only by recalculateAllocations, and each sum saturates at
	 * Integer.MAX_VALUE.
	 */
	private int totalParameters;
	private int routeLimit;
	private int usableThreadLimit;
	private int throughputLimit;
	private StorageIndex storageIndex = StorageIndex.EMPTY;
	private EnergyStorage energyStorage;
	private int installedIddCount;
	private int installedBoosterCount;
	/**
	 * Replaced wholesale by updateEquipmentCounts; dataRoute considers only racks with a positive
	 * IDD count here.
	 */
	private Map<class_2338, Integer> iddsByRack = Map.of();
	private Map<class_2338, Integer> boostersByRack = Map.of();
	/**
	 * Sub-watt remainder of the quarter-watt demand, carried into the next tick so that fractional
	 * demand is drawn eventually. With a demand of 15 quanta, the first tick draws 3 W and carries
	 * 3; the next tick has 18, draws 4 W and carries 2.
	 */
	private long fractionalInputQuanta;
	/**
	 * Summed by recordProduction and zeroed by refreshDiagnostics once it has been folded into
	 * recentProductionW.
	 */
	private long producedThisTickW;
	private final NetworkDiagnostics diagnostics = new NetworkDiagnostics();
	/**
	 * Capped at 8 per tick by reservePulseEvent and cleared by resetPulseBudget.
	 */
	private int pulseEventsThisTick;
	private NetworkRoutingSettings routingSettings = NetworkRoutingSettings.DEFAULT;
	/**
	 * Both paths of consumePowerForTick set this to 100, and processingBudgetForTick scales the
	 * energy efficiency by it.
	 */
	private int routingSpeedPercent = 100;
	/**
	 * Exponential moving average of per-tick production, weighted 0.90 old and 0.10 new.
	 */
	private double recentProductionW;
	/**
	 * Cached demand figures; refreshEnergyDemandCache must run whenever the installed IDD or
	 * booster counts change, because those are the only inputs to the demand that can change after
	 * construction.
	 */
	private long idleDemandQuanta;
	private long activeDemandQuanta;
	private long idleTransmissionQuanta;
	private long activeTransmissionQuanta;
	/**
	 * Game tick before which initializing() can report true; wakeForWork only ever moves it later.
	 */
	private long initializingUntilTick;
	/**
	 * Last operational state reported by operationalStateChanged or recorded by
	 * markOperationalStateSynced.
	 */
	private boolean syncedOperationalState;

	/**
	 * The step order matters: tiers are resolved before the default allocations that depend on
	 * them, the cable graph exists before buildComputeTopology asks it for thread owners, the
	 * topologies exist before recalculateAllocations builds computeSets, and the scheduler is
	 * created only after that, so it starts with the real sets.
	 */
	RalnenexNetwork(
		Set<class_2338> processorPositions,
		Set<class_2338> threadPositions,
		Set<class_2338> ramificationPoints,
		Map<class_2338, Integer> threadsByCore,
		Map<class_2338, SbpuTier> sbpuByCore,
		Map<class_2338, LpuAllocation> allocationsByCore,
		Set<class_2338> storageTerminals,
		Set<class_2338> iddRacks,
		Set<class_2338> redstoneGenerators,
		Set<class_2338> dermConsoles,
		Map<class_2338, CableTier> glassProtectedFibers,
		Set<class_2338> vscInterfaces
	) {
		this.processorPositions = Set.copyOf(processorPositions);
		this.threadPositions = Set.copyOf(threadPositions);
		this.ramificationPoints = Set.copyOf(ramificationPoints);
		this.threadsByCore = Map.copyOf(threadsByCore);
		var resolvedTiers = new HashMap<class_2338, SbpuTier>();
		// Only processor positions receive a tier; a missing tier defaults to K3.
		this.processorPositions.forEach(core -> resolvedTiers.put(core, sbpuByCore.getOrDefault(core, SbpuTier.K3)));
		this.sbpuByCore = Map.copyOf(resolvedTiers);
		// A processor with no supplied allocation gets the default for its resolved tier;
		// allocations keyed by non-processor positions are dropped.
		this.processorPositions.forEach(core -> this.allocationsByCore.put(core,
			allocationsByCore.getOrDefault(core, LpuAllocation.defaults(this.sbpuByCore.get(core)))));
		this.storageTerminals = Set.copyOf(storageTerminals);
		this.iddRacks = Set.copyOf(iddRacks);
		this.redstoneGenerators = Set.copyOf(redstoneGenerators);
		this.dermConsoles = Set.copyOf(dermConsoles);
		this.vscInterfaces = Set.copyOf(vscInterfaces);
		this.glassProtectedFibers = Map.copyOf(glassProtectedFibers);
		// Every machine kind becomes a cable graph node, and this same set feeds createId, so
		// adding or removing any machine changes the id while fiber changes do not.
		var allMachineNodes = new HashSet<class_2338>();
		allMachineNodes.addAll(this.processorPositions);
		allMachineNodes.addAll(this.threadPositions);
		allMachineNodes.addAll(this.ramificationPoints);
		allMachineNodes.addAll(this.storageTerminals);
		allMachineNodes.addAll(this.iddRacks);
		allMachineNodes.addAll(this.redstoneGenerators);
		allMachineNodes.addAll(this.dermConsoles);
		allMachineNodes.addAll(this.vscInterfaces);
		// Threads and ramification points form the topology links of the cable graph.
		var backboneMachineNodes = new HashSet<>(this.threadPositions);
		backboneMachineNodes.addAll(this.ramificationPoints);
		cableGraph = new NetworkCableGraph(allMachineNodes, this.glassProtectedFibers,
			this.processorPositions, backboneMachineNodes);
		// Must run after the cable graph is built, because thread ownership comes from
		// cableGraph.assignNearestSources.
		computeTopologies = buildComputeTopology();
		// Fills computeSets and the limits; the scheduler below is built from the resulting sets.
		recalculateAllocations();
		sortedProcessorPositions = this.processorPositions.stream()
			.sorted(Comparator.comparingLong(class_2338::method_10063))
			.toList();
		sortedIddRacks = this.iddRacks.stream().sorted(Comparator.comparingLong(class_2338::method_10063)).toList();
		id = createId(allMachineNodes);
		hasProcessors = !this.processorPositions.isEmpty();
		dataLoad = new NetworkDataLoad(this.processorPositions.size());
		computeScheduler = new CoreJobScheduler(this.threadsByCore, computeSets);
		// Starts as a per-generator in-memory buffer. The generator-specific methods below return
		// 0 if attachEnergyStorage later installs a storage of another type.
		energyStorage = NetworkEnergyBuffer.inMemory(this.redstoneGenerators);
		refreshEnergyDemandCache();
	}

	/**
	 * Same as the full constructor with no ramification points.
	 */
	RalnenexNetwork(
		Set<class_2338> processorPositions,
		Set<class_2338> threadPositions,
		Map<class_2338, Integer> threadsByCore,
		Map<class_2338, SbpuTier> sbpuByCore,
		Map<class_2338, LpuAllocation> allocationsByCore,
		Set<class_2338> storageTerminals,
		Set<class_2338> iddRacks,
		Set<class_2338> redstoneGenerators,
		Set<class_2338> dermConsoles,
		Map<class_2338, CableTier> glassProtectedFibers,
		Set<class_2338> vscInterfaces) {
		this(processorPositions, threadPositions, Set.of(), threadsByCore, sbpuByCore,
			allocationsByCore, storageTerminals, iddRacks, redstoneGenerators,
			dermConsoles, glassProtectedFibers, vscInterfaces);
	}

	/**
	 * Every processor gets tier K3 and the K3 default allocation; there are no ramification points
	 * and no VSC interfaces.
	 */
	RalnenexNetwork(
		Set<class_2338> processorPositions,
		Set<class_2338> threadPositions,
		Map<class_2338, Integer> threadsByCore,
		Set<class_2338> storageTerminals,
		Set<class_2338> iddRacks,
		Set<class_2338> redstoneGenerators,
		Set<class_2338> dermConsoles,
		Map<class_2338, CableTier> glassProtectedFibers
	) {
		this(processorPositions, threadPositions, Set.of(), threadsByCore,
			processorPositions.stream().collect(Collectors.toUnmodifiableMap(class_2338::method_10062, ignored -> SbpuTier.K3)),
			processorPositions.stream().collect(Collectors.toUnmodifiableMap(class_2338::method_10062, ignored -> LpuAllocation.defaults(SbpuTier.K3))),
			storageTerminals, iddRacks, redstoneGenerators, dermConsoles, glassProtectedFibers, Set.of());
	}

	/**
	 * A network without threads: every core maps to 0 threads.
	 */
	RalnenexNetwork(
		Set<class_2338> processorPositions,
		Set<class_2338> storageTerminals,
		Set<class_2338> iddRacks,
		Set<class_2338> redstoneGenerators,
		Set<class_2338> dermConsoles,
		Map<class_2338, CableTier> glassProtectedFibers
	) {
		this(processorPositions, Set.of(), processorPositions.stream()
			.collect(Collectors.toUnmodifiableMap(class_2338::method_10062, ignored -> 0)),
			storageTerminals, iddRacks, redstoneGenerators, dermConsoles, glassProtectedFibers);
	}

	RalnenexNetwork(
		Set<class_2338> processorPositions,
		Set<class_2338> storageTerminals,
		Set<class_2338> iddRacks,
		Set<class_2338> redstoneGenerators,
		Set<class_2338> legacyControlPanels,
		Set<class_2338> glassProtectedFibers
	) {
		// Legacy control panels take the place of the derm consoles; every fiber is treated as copper.
		this(processorPositions, storageTerminals, iddRacks, redstoneGenerators, legacyControlPanels, glassProtectedFibers.stream()
			.collect(Collectors.toUnmodifiableMap(class_2338::method_10062, ignored -> CableTier.COPPER)));
	}

	public Set<class_2338> processorPositions() { return processorPositions; }

	public Set<class_2338> threadPositions() { return threadPositions; }

	public Set<class_2338> ramificationPoints() { return ramificationPoints; }

	public Map<class_2338, Integer> threadsByCore() { return threadsByCore; }

	public Map<class_2338, SbpuTier> sbpuByCore() { return sbpuByCore; }

	/**
	 * Returns a snapshot, so later allocation updates do not show up in it.
	 */
	public Map<class_2338, LpuAllocation> allocationsByCore() { return Map.copyOf(allocationsByCore); }

	/**
	 * For a position that is not a processor this falls back to the tier default, and sbpuTier
	 * resolves such a position to K3.
	 */
	public LpuAllocation allocation(class_2338 core) {
		return allocationsByCore.getOrDefault(core, LpuAllocation.defaults(sbpuTier(core)));
	}

	public SbpuTier sbpuTier(class_2338 core) { return sbpuByCore.getOrDefault(core, SbpuTier.K3); }

	public int totalParameters() { return totalParameters; }

	public int routeLimit() { return routeLimit; }

	public int usableThreadLimit() { return usableThreadLimit; }

	public int enabledThreadCount() { return computeScheduler.enabledThreadCount(); }

	public int throughputLimit() { return throughputLimit; }

	public int effectiveGroupCount() { return computeScheduler.effectiveGroupCount(); }

	public List<Integer> threadGroupSizes() { return computeScheduler.groupSizes(); }

	public List<LpuComputeSet> computeSets() { return computeSets; }

	/**
	 * The topology splits the processors into disjoint clusters, so the first matching set is the
	 * only one.
	 */
	public Optional<LpuComputeSet> computeSet(class_2338 processor) {
		return computeSets.stream().filter(set -> set.processors().contains(processor)).findFirst();
	}

	/**
	 * Returns an empty set for a position that is in no compute set.
	 */
	public Set<class_2338> processorSet(class_2338 processor) {
		return computeSet(processor).stream().map(LpuComputeSet::processors).findFirst().orElse(Set.of());
	}

	/**
	 * Number of threads installed in the group plan of the processor's set, or 0 if there is no
	 * set.
	 */
	public int setPhysicalThreads(class_2338 processor) {
		return computeSet(processor).stream().mapToInt(set -> set.groupPlan().installedCount()).findFirst().orElse(0);
	}

	/**
	 * Sums the allocations of every processor in the same compute set. For example, members with
	 * routes 3 and 5 give 8 routes. A position outside every set yields an all-zero allocation.
	 */
	public LpuAllocation setAllocation(class_2338 processor) {
		Set<class_2338> set = processorSet(processor);
		int routes = 0;
		int threads = 0;
		int throughput = 0;
		for (class_2338 member : set) {
			LpuAllocation value = allocation(member);
			routes += value.routes();
			threads += value.usableThreads();
			throughput += value.throughput();
		}
		return new LpuAllocation(routes, threads, throughput);
	}

	/**
	 * Sum of the tier parameters over the processor's compute set; 0 for a position outside every
	 * set.
	 */
	public int setParameterBudget(class_2338 processor) {
		return processorSet(processor).stream().mapToInt(member -> sbpuTier(member).parameters()).sum();
	}

	/**
	 * Returns the throughput limit.
	 *
	 * @deprecated Use {@link #throughputLimit()}.
	 */
	@Deprecated(forRemoval = false)
	public int parallelRequestLimit() { return throughputLimit; }

	/**
	 * Returns the scheduler's split thread limit.
	 *
	 * @deprecated Use {@link #threadGroupSizes()} or {@link #effectiveGroupCount()}.
	 */
	@Deprecated(forRemoval = false)
	public int splitThreadLimit() { return computeScheduler.splitThreadLimit(); }

	/**
	 * Counts every processor, while assignedProcessorCount counts only the cores the scheduler
	 * currently uses.
	 */
	public int coreCount() { return processorPositions.size(); }

	public int threadCount() { return threadPositions.size(); }

	public double clockSpeedRequestsPerSecond() { return computeScheduler.baseClockRequestsPerSecond(); }

	public CoreJobScheduler computeScheduler() { return computeScheduler; }

	/**
	 * Rejects unknown cores, null, allocations invalid for the core's tier, and no-op changes,
	 * returning true only when a change is applied. The scheduler is told before the map changes,
	 * and reconfigure runs after recalculateAllocations so it receives the rebuilt sets.
	 */
	boolean updateAllocation(class_2338 core, LpuAllocation allocation) {
		if (!processorPositions.contains(core) || allocation == null || !allocation.validFor(sbpuTier(core)) || allocation.equals(allocationsByCore.get(core))) return false;
		computeScheduler.cancelAllocationChanged(processorSet(core));
		allocationsByCore.put(core.method_10062(), allocation);
		recalculateAllocations();
		computeScheduler.reconfigure(computeSets);
		return true;
	}

	/**
	 * Applies a batch with a single recalculation and reconfiguration; false means that either
	 * nothing was applied or nothing differed.
	 */
	boolean updateAllocations(Map<class_2338, LpuAllocation> changed) {
		boolean anyChanged = false;
		for (var entry : changed.entrySet()) {
			class_2338 core = entry.getKey();
			LpuAllocation allocation = entry.getValue();
			// One invalid entry rejects the whole batch before anything is written, so a batch is
			// never half applied.
			if (!processorPositions.contains(core) || allocation == null || !allocation.validFor(sbpuTier(core))) return false;
			if (!allocation.equals(allocationsByCore.get(core))) anyChanged = true;
		}
		if (!anyChanged) return false;
		Set<class_2338> affectedSet = changed.keySet().stream().findFirst().map(this::processorSet).orElse(Set.of());
		computeScheduler.cancelAllocationChanged(affectedSet);
		changed.forEach((core, allocation) -> allocationsByCore.put(core.method_10062(), allocation));
		recalculateAllocations();
		computeScheduler.reconfigure(computeSets);
		return true;
	}

	public boolean canSupportOverclock(class_2338 core, int multiplier) {
		// Only the base multiplier is supported.
		return processorPositions.contains(core) && multiplier == 1;
	}

	void updateCoreOverclock(class_2338 core, int multiplier) {
		// The requested multiplier is ignored; the scheduler always receives the base clock.
		if (processorPositions.contains(core)) computeScheduler.setCoreMultiplier(core, 1);
	}

	public Set<class_2338> storageTerminals() { return storageTerminals; }

	public Set<class_2338> iddRacks() { return iddRacks; }

	public Set<class_2338> redstoneGenerators() { return redstoneGenerators; }

	public Set<class_2338> dermConsoles() { return dermConsoles; }

	public Set<class_2338> vscInterfaces() { return vscInterfaces; }

	/** Positions of all installed fibers; {@link #cableTiers()} gives their tiers. */
	public Set<class_2338> glassProtectedFibers() { return glassProtectedFibers.keySet(); }

	public Map<class_2338, CableTier> cableTiers() { return glassProtectedFibers; }

	public NetworkCableGraph cableGraph() { return cableGraph; }

	/**
	 * Allows up to 8 pulse events per tick; the ninth call returns false until resetPulseBudget
	 * runs.
	 */
	boolean reservePulseEvent() {
		if (pulseEventsThisTick >= 8) return false;
		pulseEventsThisTick++;
		return true;
	}

	void resetPulseBudget() { pulseEventsThisTick = 0; }

	/**
	 * Tries racks that hold IDDs in packed-position order, routing from the machine through a
	 * processor, and returns the first available route or an unavailable one. Reversing flips only
	 * the position order and keeps the bottleneck, efficiency and weakest tier.
	 */
	public CableRoute dataRoute(class_2338 machinePosition, boolean reverse) {
		CableRoute route = sortedIddRacks.stream()
			.filter(position -> iddsByRack.getOrDefault(position, 0) > 0)
			.map(position -> cableGraph.viaProcessor(machinePosition, position))
			.filter(CableRoute::available)
			.findFirst()
			.orElse(CableRoute.unavailable());
		if (!reverse || !route.available()) return route;
		var positions = new ArrayList<>(route.positions());
		Collections.reverse(positions);
		return new CableRoute(positions, route.bottleneckDts(), route.efficiencyPpm(), route.weakestTier());
	}

	public UUID id() { return id; }

	/**
	 * Online needs at least one processor and operational power.
	 */
	public boolean online() { return valid() && operationalPowered(); }

	public boolean valid() { return hasProcessors; }

	/**
	 * Any stored energy above zero counts as powered.
	 */
	public boolean powered() { return energyStorage.stored() > 0L; }

	public boolean operationalPowered() {
		// In power-off-while-idle mode, stored energy alone is not enough: the scheduler must also
		// have pending requests.
		return powered() && (!routingSettings.powerOffWhileIdle() || computeScheduler.pendingRequests() != 0);
	}

	/**
	 * Extends the startup delay when the network powers off while idle and work arrives.
	 */
	void wakeForWork(long gameTime) {
		// Sets the deadline to at least 60 ticks after gameTime; max keeps a later deadline that
		// is already set. Does nothing outside power-off-while-idle mode.
		if (routingSettings.powerOffWhileIdle()) initializingUntilTick = Math.max(initializingUntilTick, gameTime + 60L);
	}

	/**
	 * True only in power-off-while-idle mode, with requests pending, before the wake deadline.
	 */
	public boolean initializing(long gameTime) {
		return routingSettings.powerOffWhileIdle() && computeScheduler.pendingRequests() > 0
			&& gameTime < initializingUntilTick;
	}

	/**
	 * Edge detection: returns true once per change of operational state and records the new state,
	 * so repeated calls return false until the state flips again.
	 */
	boolean operationalStateChanged() {
		boolean operational = operationalPowered();
		if (operational == syncedOperationalState) return false;
		syncedOperationalState = operational;
		return true;
	}

	/**
	 * Records the current state without reporting a change.
	 */
	void markOperationalStateSynced() { syncedOperationalState = operationalPowered(); }

	public long storedEnergyW() { return energyStorage.stored(); }

	public long energyCapacityW() { return energyStorage.capacity(); }

	EnergyStorage energyStorage() { return energyStorage; }

	long generatorStoredEnergyW(class_2338 generatorPosition) {
		// Per-generator energy is tracked only by NetworkEnergyBuffer; any other storage yields 0.
		return energyStorage instanceof NetworkEnergyBuffer buffer ? buffer.storedAt(generatorPosition) : 0L;
	}

	long insertGeneratedEnergy(class_2338 node, long amount, boolean simulate) {
		return energyStorage instanceof NetworkEnergyBuffer buffer ? buffer.insertAt(node, amount, simulate) : 0L;
	}

	public long availableGeneratorSpaceW(class_2338 generatorPosition) {
		// Clamped at zero so that a generator stored above its capacity reports no space rather
		// than a negative value.
		return energyStorage instanceof NetworkEnergyBuffer buffer
			? Math.max(0L, buffer.capacityAt(generatorPosition) - buffer.storedAt(generatorPosition)) : 0L;
	}

	long extractGeneratorEnergy(class_2338 generatorPosition, long amount) {
		return energyStorage instanceof NetworkEnergyBuffer buffer
			? buffer.extractAt(generatorPosition, amount, false) : 0L;
	}

	public int connectedGeneratorCount() { return redstoneGenerators.size(); }

	public NetworkDiagnostics diagnostics() { return diagnostics; }

	/**
	 * Takes the lesser of the configured NDL capacity and the throughput-limited speed of the
	 * active route. For example, with capacity 40, requests waiting and partitioning off, the cap
	 * is 16; a route of 30 DTS limited by 24 storage DTS gives 24, so the result is 16.
	 */
	public int effectiveItemsPerSecond() {
		int configuredCapacity = dataLoad.capacityNDL();
		// Without item partitioning, waiting requests cap the capacity at 16.
		if (dataLoad.queue().pendingRequests() > 0 && !routingSettings.itemPartitioning()) {
			configuredCapacity = Math.min(configuredCapacity, 16);
		}
		return Math.min(configuredCapacity,
			throughputLimitedDts(dataLoad.queue().activeRouteDts()));
	}

	/**
	 * Cores the scheduler currently has active, as opposed to every processor.
	 */
	public int assignedProcessorCount() { return computeScheduler.activeCores().size(); }

	void updateRoutingSettings(NetworkRoutingSettings settings) {
		// Null resets to the defaults. The progressive generator mode is pushed into the buffer
		// here, and only when the storage is a NetworkEnergyBuffer.
		routingSettings = settings == null ? NetworkRoutingSettings.DEFAULT : settings;
		if (energyStorage instanceof NetworkEnergyBuffer buffer) {
			buffer.setProgressiveMode(routingSettings.generatorUsageMode()
				== NetworkRoutingSettings.GeneratorUsageMode.PROGRESSIVE);
		}
	}

	public NetworkRoutingSettings routingSettings() { return routingSettings; }

	/**
	 * Returns 0 if there is no route speed or no storage DTS; the booster limit applies only when
	 * it is positive. For example, route 50, storage 30 and booster 20 give 20, and with booster 0
	 * they give 30.
	 */
	private int throughputLimitedDts(int routeDts) {
		if (routeDts <= 0 || dataTransfer.storageDTS() <= 0) return 0;
		int limited = Math.min(routeDts, dataTransfer.storageDTS());
		if (dataTransfer.boosterDTS() > 0) limited = Math.min(limited, dataTransfer.boosterDTS());
		return limited;
	}

	void updateEquipmentCounts(Map<class_2338, Integer> idds, Map<class_2338, Integer> boosters) {
		// Per-rack maps are copied for dataRoute, while the totals feed the energy demand; a
		// negative sum is clamped to zero.
		iddsByRack = Map.copyOf(idds);
		boostersByRack = Map.copyOf(boosters);
		int iddTotal = idds.values().stream().mapToInt(Integer::intValue).sum();
		int boosterTotal = boosters.values().stream().mapToInt(Integer::intValue).sum();
		installedIddCount = Math.max(0, iddTotal);
		installedBoosterCount = Math.max(0, boosterTotal);
		// Demand depends on these counts, so the cached demand must be refreshed here.
		refreshEnergyDemandCache();
	}

	/**
	 * Assigns all counts to the IDD rack with the lowest packed position.
	 */
	void updateEquipmentCounts(int idds, int boosters) {
		// If there are no racks, both maps stay empty but the installed counts are still recorded,
		// so energy demand includes them while dataRoute finds no rack with IDDs.
		class_2338 rack = iddRacks.stream().min(Comparator.comparingLong(class_2338::method_10063)).orElse(null);
		iddsByRack = rack == null || idds <= 0 ? Map.of() : Map.of(rack, idds);
		boostersByRack = rack == null || boosters <= 0 ? Map.of() : Map.of(rack, boosters);
		installedIddCount = Math.max(0, idds);
		installedBoosterCount = Math.max(0, boosters);
		refreshEnergyDemandCache();
	}

	/**
	 * Negative production is ignored. The sum saturates: if the headroom below Long.MAX_VALUE is
	 * smaller than the addition, the total is pinned at Long.MAX_VALUE instead of wrapping.
	 */
	void recordProduction(long productionW) {
		long positive = Math.max(0L, productionW);
		producedThisTickW = Long.MAX_VALUE - producedThisTickW < positive ? Long.MAX_VALUE : producedThisTickW + positive;
	}

	/**
	 * Returns the energy efficiency percent for this tick. On the idle power-off path nothing is
	 * drawn and nothing is carried, and the result is 100 if any energy is stored, otherwise 0.
	 */
	int consumePowerForTick(boolean processing) {
		if (!processing && routingSettings.powerOffWhileIdle()) {
			routingSpeedPercent = 100;
			refreshDiagnostics(false, 0L, 0L, 0L, powered() ? 100 : 0);
			return powered() ? 100 : 0;
		}
		long demandQuanta = demandQuanta(processing);
		long demandQuantaWithTransmission = transmissionAdjustedQuanta(processing);
		routingSpeedPercent = 100;

		// addExact throws ArithmeticException on overflow instead of wrapping the carried
		// remainder.
		long totalQuanta = Math.addExact(fractionalInputQuanta, demandQuantaWithTransmission);
		long requestedW = totalQuanta / MachineEnergyUse.QUANTA_PER_WATT;
		fractionalInputQuanta = totalQuanta % MachineEnergyUse.QUANTA_PER_WATT;
		// The whole demand is drawn in a single extraction.
		long consumedW = requestedW == 0L ? 0L : energyStorage.extract(requestedW, false);
		// With no demand, this is 100 when powered and 0 otherwise. A partial draw floors the
		// percentage but keeps at least 1: requesting 7 W and getting 3 W gives 300 / 7 = 42, and
		// getting 0 W gives 0.
		int efficiencyPercent = requestedW == 0L ? powered() ? 100 : 0
			: consumedW == 0L ? 0 : Math.max(1, (int) Math.min(100L, (100L * consumedW) / requestedW));
		refreshDiagnostics(processing, demandQuanta, consumedW, requestedW, efficiencyPercent);
		return efficiencyPercent;
	}

	/**
	 * The efficiency is first scaled by routingSpeedPercent (80 at 100 percent stays 80). The
	 * normal path advances the rate-based budget; the instant path resets that budget and returns
	 * the whole pending load, capped to int.
	 */
	int processingBudgetForTick(int energyEfficiencyPercent) {
		int effectiveEfficiency = Math.max(0, (energyEfficiencyPercent * routingSpeedPercent) / 100);
		long pendingNDL = dataLoad.queue().pendingNDL();
		// Large partitioned networks at full power clear a pending load within their rate in a single tick.
		if (!routingSettings.itemPartitioning()
			|| processorPositions.size() < INSTANT_PARTITION_PROCESSOR_THRESHOLD
			|| effectiveEfficiency != 100 || pendingNDL <= 0L || pendingNDL > effectiveItemsPerSecond()) {
			return dataLoad.processingBudget().advance(effectiveItemsPerSecond(), effectiveEfficiency,
				dataLoad.queue().pendingRequests() > 0);
		}
		dataLoad.processingBudget().reset();
		return (int) Math.min(Integer.MAX_VALUE, pendingNDL);
	}

	private long demandQuanta(boolean processing) { return processing ? activeDemandQuanta : idleDemandQuanta; }

	private long calculateDemandQuanta(boolean processing) {
		// Units are quarter-watts: core 35/5W, storage terminal 12/2W, IDD rack 8/1W, installed IDD 4/0.5W, DTS booster 2/0.25W.
		long demand = 0;
		// Adds one processor rate per core, the same as core count times the rate.
		for (class_2338 ignored : processorPositions) demand += processing ? MachineEnergyUse.PROCESSOR_ACTIVE : MachineEnergyUse.PROCESSOR_IDLE;
		demand += (long) storageTerminals.size() * (processing ? MachineEnergyUse.TERMINAL_ACTIVE : MachineEnergyUse.TERMINAL_IDLE);
		demand += (long) iddRacks.size() * (processing ? MachineEnergyUse.RACK_ACTIVE : MachineEnergyUse.RACK_IDLE);
		demand += (long) installedIddCount * (processing ? MachineEnergyUse.IDD_ACTIVE : MachineEnergyUse.IDD_IDLE);
		demand += (long) installedBoosterCount * (processing ? MachineEnergyUse.DTS_BOOSTER_ACTIVE : MachineEnergyUse.DTS_BOOSTER_IDLE);
		return demand;
	}

	private long transmissionAdjustedQuanta(boolean processing) { return processing ? activeTransmissionQuanta : idleTransmissionQuanta; }

	/**
	 * Returns the plain demand, so the transmission caches hold the same values as the demand
	 * caches.
	 */
	private long calculateTransmissionAdjustedQuanta(boolean processing) { return calculateDemandQuanta(processing); }

	/**
	 * Must run after any change to the counts read by calculateDemandQuanta: in the constructor
	 * and in both updateEquipmentCounts overloads.
	 */
	private void refreshEnergyDemandCache() {
		idleDemandQuanta = calculateDemandQuanta(false);
		activeDemandQuanta = calculateDemandQuanta(true);
		idleTransmissionQuanta = calculateTransmissionAdjustedQuanta(false);
		activeTransmissionQuanta = calculateTransmissionAdjustedQuanta(true);
	}

	/**
	 * Saturating sum over every core's tier: each partial total is capped at Integer.MAX_VALUE
	 * before the next value is added.
	 */
	private int sumTierValue(ToIntFunction<SbpuTier> value) {
		long total = 0L;
		for (SbpuTier tier : sbpuByCore.values()) total = Math.min(Integer.MAX_VALUE, total + value.applyAsInt(tier));
		return (int) total;
	}

	/**
	 * Totals are computed in longs and capped at Integer.MAX_VALUE. buildComputeSets reads
	 * allocationsByCore, so callers must write new allocations before calling this. Threads and
	 * throughput are network-wide sums, while the route limit is a per-set maximum.
	 */
	private void recalculateAllocations() {
		long budget = 0L;
		long routes = 0L;
		long threads = 0L;
		long throughput = 0L;
		for (class_2338 core : processorPositions) {
			SbpuTier tier = sbpuTier(core);
			LpuAllocation allocation = allocationsByCore.getOrDefault(core, LpuAllocation.defaults(tier));
			budget = Math.min(Integer.MAX_VALUE, budget + tier.parameters());
			routes = Math.min(Integer.MAX_VALUE, routes + allocation.routes());
			threads = Math.min(Integer.MAX_VALUE, threads + allocation.usableThreads());
			throughput = Math.min(Integer.MAX_VALUE, throughput + allocation.throughput());
		}
		totalParameters = (int) budget;
		computeSets = buildComputeSets();
		// The route limit is the largest route budget of any single compute set.
		routeLimit = computeSets.stream().mapToInt(LpuComputeSet::routeLimit).max().orElse(0);
		usableThreadLimit = (int) threads;
		throughputLimit = (int) throughput;
	}

	/**
	 * Flood-fills processors across the six face directions, starting each cluster from the lowest
	 * remaining packed position so that the clusters are deterministic. Each cluster's key is its
	 * minimum packed position; the cable graph then gives each thread its nearest owning cluster.
	 */
	private List<ComputeSetTopology> buildComputeTopology() {
		var cableSets = new ArrayList<Set<class_2338>>();
		var remaining = new HashSet<>(processorPositions);
		while (!remaining.isEmpty()) {
			class_2338 start = remaining.stream().min(Comparator.comparingLong(class_2338::method_10063)).orElseThrow();
			var queue = new ArrayDeque<class_2338>();
			var cluster = new HashSet<class_2338>();
			queue.add(start);
			remaining.remove(start);
			while (!queue.isEmpty()) {
				class_2338 current = queue.removeFirst();
				cluster.add(current);
				for (class_2350 direction : class_2350.values()) {
					class_2338 neighbor = current.method_10093(direction);
					// remove returns true only for unvisited processors, which both marks them
					// visited and stops any being queued twice.
					if (remaining.remove(neighbor)) queue.addLast(neighbor);
				}
			}
			cableSets.add(Set.copyOf(cluster));
		}
		var setsById = new LinkedHashMap<Long, Set<class_2338>>();
		var assignedThreads = new LinkedHashMap<Long, ArrayList<class_2338>>();
		var sourceOwners = new HashMap<class_2338, Long>();
		for (Set<class_2338> set : cableSets) {
			long id = set.stream().mapToLong(class_2338::method_10063).min().orElseThrow();
			setsById.put(id, set);
			assignedThreads.put(id, new ArrayList<>());
			set.forEach(core -> sourceOwners.put(core, id));
		}
		NetworkCableGraph.SourceAssignment assignment = cableGraph.assignNearestSources(sourceOwners);
		// Threads are added in packed order so that each set's thread list is deterministic.
		for (class_2338 thread : threadPositions.stream().sorted(Comparator.comparingLong(class_2338::method_10063)).toList()) {
			Long owner = assignment.owners().get(thread);
			// Threads the graph assigned to no cluster join no compute set.
			if (owner != null) assignedThreads.get(owner).add(thread);
		}
		return setsById.entrySet().stream()
			.map(entry -> new ComputeSetTopology(entry.getValue(), assignedThreads.get(entry.getKey())))
			.sorted(Comparator.comparingLong(ComputeSetTopology::stableId)).toList();
	}

	private List<LpuComputeSet> buildComputeSets() {
		// Each group of adjacent processors, with its assigned threads, forms one compute set.
		return computeTopologies.stream().map(topology -> {
			int routes = 0;
			int usableThreads = 0;
			int throughput = 0;
			int parameters = 0;
			for (class_2338 core : topology.processors()) {
				LpuAllocation allocation = allocation(core);
				routes += allocation.routes();
				usableThreads += allocation.usableThreads();
				throughput += allocation.throughput();
				parameters += sbpuTier(core).parameters();
			}
			return new LpuComputeSet(topology.processors(), routes, parameters,
				ComputeGroupPlan.build(topology.threads(), usableThreads, throughput));
		}).sorted(Comparator.comparingLong(LpuComputeSet::stableId)).toList();
	}

	/**
	 * Copies its inputs, so later changes to the builder's working sets and lists do not reach it.
	 */
	private record ComputeSetTopology(Set<class_2338> processors, List<class_2338> threads) {
		private ComputeSetTopology {
			processors = Set.copyOf(processors);
			threads = List.copyOf(threads);
		}

		private long stableId() {
			// The minimum packed position of the processors; an empty set gets Long.MAX_VALUE and
			// sorts last.
			return processors.stream().mapToLong(class_2338::method_10063).min().orElse(Long.MAX_VALUE);
		}
	}

	List<class_2338> sortedProcessorPositions() { return sortedProcessorPositions; }

	/**
	 * Publishes one snapshot and then resets the production counter, so each recordProduction
	 * total covers the span between two refreshes.
	 */
	private void refreshDiagnostics(boolean processing, long demandQuanta, long consumedW, long requestedW, int efficiencyPercent) {
		int pending = computeScheduler.pendingRequests();
		int capacity = computeScheduler.enabledThreadCount();
		int groups = computeScheduler.effectiveGroupCount();
		int maxGroupTicks = computeScheduler.groupSizes().stream().mapToInt(ComputeGroupPlan::requestDurationTicks).max().orElse(0);
		// 0 with nothing pending, -1 when there are no groups or no energy, otherwise the longest
		// group duration times ceil(pending / groups). For example, 10 pending, 4 groups and 20
		// ticks give 20 × 3 = 60.
		int estimatedQueue = pending == 0 ? 0
			: groups == 0 || efficiencyPercent == 0 ? -1
				: (int) Math.min(Integer.MAX_VALUE, maxGroupTicks * ((pending + groups - 1L) / groups));
		// Load is pending per group in percent: 10 pending on 4 groups gives 250, which shows
		// heavy_load while processing. With no groups, any pending work counts as 100.
		int load = groups == 0 ? (pending == 0 ? 0 : 100) : (int) Math.min(Integer.MAX_VALUE, (pending * 100L) / groups);
		boolean hasEnergySupply = requestedW == 0L ? powered() : consumedW > 0L;
		// Brownout means some but not all of the request was delivered; a draw of zero counts as
		// no power instead.
		boolean brownout = requestedW > 0L && consumedW < requestedW && consumedW > 0L;
		// The checks run in priority order: invalid network first, then power, then load.
		String status = !valid() ? "invalid_network"
			: !hasEnergySupply ? "no_power"
				: brownout ? "low_power"
					: processing ? (load > 100 ? "heavy_load" : "processing") : "idle";
		String bottleneck = !valid() ? "invalid_network"
			: !hasEnergySupply ? "no_power"
				: brownout ? "low_power"
					: pending > 0 && capacity == 0 ? "threads"
						: pending > 0 && groups == 0 ? "throughput"
							: "none";
		// Demand is held in quarter-watt quanta, so dividing by 4 gives watts.
		double demandW = demandQuanta / 4.0;
		CableTier weakestTier = cableGraph.weakestTier().orElse(CableTier.COPPER);
		diagnostics.update(status, bottleneck, storageCapacity.capacityIP(), storageCapacity.usedIP(),
			storageCapacity.freeIP(), 0, 0, 0, load, estimatedQueue, producedThisTickW,
			demandW, producedThisTickW - demandW, installedIddCount, iddRacks.size(),
			processorPositions.size(), installedBoosterCount, storageTerminals.size(),
			redstoneGenerators.size(), storedEnergyW(), energyCapacityW(), weakestTier.ordinal(), 0,
			CableTier.EFFICIENCY_SCALE,
			cableGraph.cableCount(CableTier.COPPER), cableGraph.cableCount(CableTier.GOLD),
			cableGraph.cableCount(CableTier.NEUTRIX));
		recentProductionW = recentProductionW * 0.90 + producedThisTickW * 0.10;
		producedThisTickW = 0L;
	}

	/**
	 * Ceiling division, so a fractional watt of active demand counts as a whole watt.
	 */
	public long maximumActiveLoadW() {
		long quanta = demandQuanta(true);
		return (quanta + MachineEnergyUse.QUANTA_PER_WATT - 1L) / MachineEnergyUse.QUANTA_PER_WATT;
	}

	/**
	 * Counts generators holding any energy; storage that is not the per-generator buffer yields 0.
	 */
	public int onlineGeneratorCount() {
		if (!(energyStorage instanceof NetworkEnergyBuffer buffer)) return 0;
		int count = 0;
		for (class_2338 machine : redstoneGenerators) {
			if (buffer.storedAt(machine) > 0L) count++;
		}
		return count;
	}

	/**
	 * Ceiling of pending × 2000 / (capacity × efficiency). For example, 100 pending, capacity 40
	 * and efficiency 50 give 200000 / 2000 = 100 ticks. Returns -1 when there is work but no
	 * capacity or efficiency.
	 */
	private static int estimatedQueueTicks(long pendingNDL, int capacityNDL, int appliedEfficiencyPercent) {
		if (pendingNDL <= 0L) return 0;
		if (capacityNDL <= 0 || appliedEfficiencyPercent <= 0) return -1;
		double ticks = Math.ceil(pendingNDL
			* 20.0D
			* 100.0D
			/ ((double) capacityNDL * appliedEfficiencyPercent));
		return ticks >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) ticks;
	}

	/**
	 * The baseline is the larger of the average demand and 0.75 of the peak demand, and the queue
	 * term is the load cleared over 3 seconds. The larger of the two, times 1.2, is rounded up to
	 * a whole unit of at least one. For example, average 10, peak 20 and pending 30 give max(15,
	 * 10) × 1.2 = 18 before rounding.
	 */
	private int recommendedNDL(long pendingNDL, double averageDemand, double peakDemand, int currentNDL, int transferLimit, int appliedEfficiencyPercent) {
		final double targetSeconds = 3.0D;
		final double safetyMultiplier = 1.20D;
		final double peakWeight = 0.75D;
		final int unit = NetworkDataLoad.NDL_PER_PROCESSOR;
		double baseline = Math.max(averageDemand, peakDemand * peakWeight);
		double queueClearance = pendingNDL / targetSeconds;
		double requiredNDL = Math.max(baseline, queueClearance) * safetyMultiplier;
		long rounded = ((long) Math.ceil(requiredNDL / unit)) * unit;
		int recommendation = (int) Math.min(Integer.MAX_VALUE, Math.max(unit, rounded));
		// While transfer slots or missing energy hold back pending work, the recommendation is kept
		// at or below the current NDL.
		boolean externalLimit = pendingNDL > 0L
			&& ((transferLimit > 0 && transferLimit < currentNDL) || appliedEfficiencyPercent == 0);
		// Under an external limit, the workload tracker only constrains the capped value;
		// otherwise it gets a normal recommendation.
		if (externalLimit) {
			recommendation = Math.min(recommendation, Math.max(unit, currentNDL));
			return dataLoad.workloadTracker().constrainRecommendation(recommendation);
		}
		return dataLoad.workloadTracker().recommend(recommendation);
	}

	/**
	 * Non-finite or oversized results saturate to Integer.MAX_VALUE, non-positive ones give 0, and
	 * others are rounded: 7 × 3 / 2 = 10.5 rounds to 11.
	 */
	private static int saturatedRatio(double numerator, int multiplier, int denominator) {
		double value = numerator * multiplier / denominator;
		if (!Double.isFinite(value) || value >= Integer.MAX_VALUE) return Integer.MAX_VALUE;
		return value <= 0.0D ? 0 : (int) Math.round(value);
	}

	public NetworkStorageCapacity storageCapacity() { return storageCapacity; }

	public NetworkDataTransfer dataTransfer() { return dataTransfer; }

	public NetworkDataLoad dataLoad() { return dataLoad; }

	public StorageIndex storageIndex() { return storageIndex; }

	/**
	 * The capacity figures are recomputed from the new index, and the diagnostics read them.
	 */
	public void updateStorageIndex(StorageIndex index) {
		storageIndex = index;
		storageCapacity.update(index);
	}

	void attachEnergyStorage(EnergyStorage storage) {
		// Null is rejected with NullPointerException. Per-generator methods and the progressive
		// mode apply only if the new storage is a NetworkEnergyBuffer.
		energyStorage = Objects.requireNonNull(storage, "energyStorage");
	}

	/**
	 * Sorting makes the id independent of set iteration order. nameUUIDFromBytes gives a
	 * name-based UUID, so equal position sets always map to equal ids, and an empty set still
	 * yields an id from the tag alone.
	 */
	static UUID createId(Set<class_2338> positions) {
		var sorted = positions.stream().sorted(Comparator.comparingLong(class_2338::method_10063)).mapToLong(class_2338::method_10063).toArray();
		// A version tag followed by the sorted packed positions.
		var bytes = ByteBuffer.allocate(4 + 8 * sorted.length);
		bytes.putInt(1);
		for (long pos : sorted) bytes.putLong(pos);
		return UUID.nameUUIDFromBytes(bytes.array());
	}
}
