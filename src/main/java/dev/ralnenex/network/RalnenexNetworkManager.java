/*
 * Keeps track of the Ralnenex machine networks in one class_3218 level and routes every
 * network-level request to the network that owns a position. Placement, removal, change and
 * chunk-load callbacks record topology roots and feed a NetworkRebuildQueue. flushPendingRebuild
 * then drains one request and rediscovers the affected networks from those roots, mapping each
 * member position in networkByMachine and watching the surrounding chunks. processDataQueues runs
 * every network's power use and compute scheduler each tick. The other entry points queue jobs,
 * move energy, change routing, overclock and allocations, or mark storage indexes dirty.
 * flushStorageIndexInvalidation applies those marks later in one batch. The rebuilding flag stops
 * a second rebuild from starting during a rebuild, and it also holds back index flushes until the
 * rebuild ends.
 */
package dev.ralnenex.network;

import dev.ralnenex.advancement.RalnenexAdvancements;
import dev.ralnenex.block.GlassProtectedFiberBlock;
import dev.ralnenex.block.LogicProcessorBlock;
import dev.ralnenex.block.ThreadModuleBlock;
import dev.ralnenex.block.VscInterfaceBlock;
import dev.ralnenex.blockentity.DermConsoleBlockEntity;
import dev.ralnenex.blockentity.IddRackBlockEntity;
import dev.ralnenex.blockentity.LogicProcessorBlockEntity;
import dev.ralnenex.blockentity.RalnenexGeneratorBlockEntity;
import dev.ralnenex.blockentity.NetworkFiberBlockEntity;
import dev.ralnenex.blockentity.StorageTerminalBlockEntity;
import dev.ralnenex.blockentity.VscInterfaceBlockEntity;
import dev.ralnenex.network.cable.CableRoute;
import dev.ralnenex.network.cable.CableTier;
import dev.ralnenex.network.compute.CoreJobScheduler;
import dev.ralnenex.network.compute.LpuAllocation;
import dev.ralnenex.network.compute.LpuComputeSet;
import dev.ralnenex.network.compute.LpuSetAllocations;
import dev.ralnenex.network.compute.SbpuTier;
import dev.ralnenex.network.pulse.DataPulsePayload;
import dev.ralnenex.registry.RalnenexBlocks;
import dev.ralnenex.screenhandler.StorageTerminalScreenHandler;
import dev.ralnenex.storage.NetworkRoutePlan;
import dev.ralnenex.storage.NetworkStorage;
import dev.ralnenex.storage.StorageIndex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * All state lives in the instance fields below. Nearly every entry point starts by looking up
 * networkByMachine and does nothing, or returns a zero, false or empty result, when the position
 * belongs to no network.
 */
final class RalnenexNetworkManager {
    /**
     * Positions that can start network discovery, stored through method_10062. rebuild drops
     * entries that are excluded, fail method_8477, or no longer hold a topology-root block.
     */
    private final Set<class_2338> knownRoots = new HashSet<class_2338>();
    /**
     * Maps a chunk to the networks with a member in that chunk or in one of its four side
     * neighbours. Chunk load and unload use it to ask those networks to rebuild.
     */
    private final Map<class_1923, Set<RalnenexNetwork>> watchedTopologyChunks = new HashMap<class_1923, Set<RalnenexNetwork>>();
    /**
     * Reverse index of watchedTopologyChunks, so unwatchNetwork removes a network from exactly the
     * chunks that watchNetwork added it to.
     */
    private final Map<RalnenexNetwork, Set<class_1923>> watchedChunksByNetwork = new HashMap<RalnenexNetwork, Set<class_1923>>();

    /**
     * Maps every position in a network's nine position sets, including thread and fiber positions
     * as well as machines, to that network. Entries for affected networks are removed at the start
     * of rebuild discovery.
     */
    private final Map<class_2338, RalnenexNetwork> networkByMachine = new HashMap<class_2338, RalnenexNetwork>();
    /**
     * Collects changed positions, excluded positions and full-rebuild requests.
     * flushPendingRebuild drains at most one merged request per call.
     */
    private final NetworkRebuildQueue rebuildQueue = new NetworkRebuildQueue();

    /**
     * Immutable snapshot of the current networks. It starts empty and is replaced as a whole near
     * the end of rebuild.
     */
    private List<RalnenexNetwork> networks = List.of();
    /**
     * True only while rebuild runs. It blocks nested rebuilds and delays storage-index flushes.
     */
    private boolean rebuilding;
    /**
     * Set by invalidateAllStorageIndexes. It makes the next flush rebuild the index of every
     * network in networks.
     */
    private boolean allStorageIndexesDirty;
    /**
     * Rack positions from storageChanged that wait for flushStorageIndexInvalidation. rebuild
     * drops them when their network is rebuilt.
     */
    private final Set<class_2338> pendingStorageChanges = new HashSet<class_2338>();
    /**
     * Positions from equipmentChanged. At flush time they also trigger equipment, transfer and
     * allocation refreshes.
     */
    private final Set<class_2338> pendingEquipmentChanges = new HashSet<class_2338>();
    /**
     * Networks whose index publishStorageIndex rebuilt since the last flush, so the flush can skip
     * them. storageChanged and equipmentChanged remove a network from this set again.
     */
    private final Set<RalnenexNetwork> publishedStorageIndexes = new HashSet<RalnenexNetwork>();

    /**
     * Only root blocks are added to knownRoots. The position itself is always reported to the
     * queue, so placing a fiber or thread block also leads to a rebuild around it.
     */
    void blockPlaced(class_3218 level, class_2338 position, class_2680 state) {
        if (isTopologyRoot(state)) {
            knownRoots.add(position.method_10062());
        }
        rebuildQueue.include(position);
        rebuildQueue.requestAt(position);
    }

    /**
     * The network and its online flag are read before anything changes, so they describe the
     * network as it was with the block still present. For a generator, removing its saved energy
     * can take the network offline, and that drop is pushed to processors and racks at once.
     * requestExcluding then lets discovery treat the position as gone even though the level may
     * still report it.
     */
    void blockRemoved(class_3218 level, class_2338 position, class_2680 state) {
        RalnenexNetwork affectedNetwork = networkByMachine.get(position);
        boolean wasOnline = affectedNetwork != null && affectedNetwork.online();
        knownRoots.remove(position);
        if (RalnenexBlocks.isGenerator(state.method_26204())) {
            NetworkEnergySavedData.get(level).removeGenerator(position);
            if (affectedNetwork != null && wasOnline != affectedNetwork.online()) {
                updateOperationalState(level, affectedNetwork);
            }
        }
        rebuildQueue.requestExcluding(position);
    }

    /**
     * Behaves like placement but skips the root check. rebuild decides later, through
     * isTopologyRoot, whether the position still counts as a root.
     */
    void blockChanged(class_2338 position) {
        rebuildQueue.include(position);
        rebuildQueue.requestAt(position);
    }

    /**
     * oldRoutes is read before the update (0 when there is no network). A changed route count, for
     * example 2 to 3, rebuilds the storage index. Players whose open field_7512 is a
     * StorageTerminalScreenHandler for one of this network's terminals are told about the change.
     */
    void allocationChanged(class_3218 level, class_2338 position, LpuAllocation allocation) {
        RalnenexNetwork network = networkByMachine.get(position);
        int oldRoutes = network == null ? 0 : network.setAllocation(position).routes();
        if (network == null || !network.updateAllocation(position, allocation)) {
            return;
        }
        // Scans every player in the level but notifies only menus bound to a terminal of this
        // network.
        for (class_3222 player : level.method_18456()) {
            if (player.field_7512 instanceof StorageTerminalScreenHandler menu
                    && network.storageTerminals().contains(menu.terminalPosition())) {
                menu.showAllocationChanged();
            }
        }
        // The index is rebuilt only when routes() differs. A change that keeps the same route
        // count leaves the current index in place.
        if (oldRoutes != network.setAllocation(position).routes()) {
            rebuildStorageIndex(level, network);
        }
    }

    /**
     * Batch form of allocationChanged. It sends no menu notifications and returns false when the
     * position has no network or updateAllocations rejects the map. The route count is compared
     * through the allocation at position, not through every entry in the map.
     */
    boolean allocationSetChanged(class_3218 level, class_2338 position, Map<class_2338, LpuAllocation> allocations) {
        RalnenexNetwork network = networkByMachine.get(position);
        int oldRoutes = network == null ? 0 : network.setAllocation(position).routes();
        if (network == null || !network.updateAllocations(allocations)) {
            return false;
        }
        if (oldRoutes != network.setAllocation(position).routes()) {
            rebuildStorageIndex(level, network);
        }
        return true;
    }

    /**
     * Loaded logic processors and the other five machine block-entity types are re-registered as
     * roots and requested, because chunkUnloaded removed them. Both branches do the same thing.
     * The networks that were watching this chunk before it loaded then each request a rebuild.
     */
    void chunkLoaded(class_3218 level, class_2818 chunk) {
        // Copied before the queue is touched, so the loop works on a fixed set of networks.
        Set<RalnenexNetwork> watching = Set.copyOf(watchedTopologyChunks.getOrDefault(chunk.method_12004(), Set.of()));
        for (class_2586 blockEntity : chunk.method_12214().values()) {
            if (blockEntity instanceof LogicProcessorBlockEntity) {
                knownRoots.add(blockEntity.method_11016().method_10062());
                rebuildQueue.requestAt(blockEntity.method_11016());
            } else if (blockEntity instanceof StorageTerminalBlockEntity
                    || blockEntity instanceof IddRackBlockEntity
                    || blockEntity instanceof RalnenexGeneratorBlockEntity
                    || blockEntity instanceof DermConsoleBlockEntity
                    || blockEntity instanceof VscInterfaceBlockEntity) {
                knownRoots.add(blockEntity.method_11016().method_10062());
                rebuildQueue.requestAt(blockEntity.method_11016());
            }
        }
        // Networks that reach into or next to this chunk rediscover, so they can pick up members
        // that were unreachable while the chunk was unloaded.
        watching.forEach(this::requestNetworkRebuild);
    }

    /**
     * Roots inside the chunk are forgotten. Each network watching the chunk requests a rebuild, in
     * which discovery checks method_8477 through isActive for the positions it visits.
     */
    void chunkUnloaded(class_3218 level, class_2818 chunk) {
        Set<RalnenexNetwork> watching = Set.copyOf(watchedTopologyChunks.getOrDefault(chunk.method_12004(), Set.of()));
        // Builds a class_1923 from each root to compare it with this chunk. Roots in neighbouring
        // chunks are kept.
        knownRoots.removeIf(position -> new class_1923(position).equals(chunk.method_12004()));
        watching.forEach(this::requestNetworkRebuild);
    }

    /**
     * Handles at most one drained request per call. The try/finally clears rebuilding even if
     * rebuild throws, so later flushes are not blocked forever.
     */
    void flushPendingRebuild(class_3218 level) {
        if (rebuilding) {
            return;
        }
        Optional<NetworkRebuildQueue.Request> pending = rebuildQueue.drain();
        if (pending.isEmpty()) {
            return;
        }
        rebuilding = true;
        try {
            rebuild(level, pending.get());
        } finally {
            rebuilding = false;
        }
    }

    /**
     * Runs once per tick for each network. Power is spent before the scheduler runs, so a network
     * below 100 percent stops its transfers instead of advancing them. Power and rack state are
     * pushed to the world before and after the scheduler tick when operationalStateChanged reports
     * a change.
     */
    void processDataQueues(class_3218 level) {
        for (RalnenexNetwork network : networks) {
            // The pulse budget is reset before this tick's energy pulse or any data pulse reserves
            // from it.
            network.resetPulseBudget();
            boolean processing = network.computeScheduler().pendingRequests() > 0;
            int powerPercent = network.consumePowerForTick(processing);
            // Captures whether this tick's consumption emptied the network while work was pending.
            // That outcome is only acted on after the scheduler tick.
            boolean depletedAfterConsumption = processing && !network.powered();
            if (network.operationalStateChanged()) {
                syncProcessorPoweredState(level, network);
                syncRackNetworkState(level, network);
            }
            // An energy pulse is sent on ticks where method_8510 is a multiple of 10, and only
            // while work is pending and some power, meaning a percent above 0, was delivered.
            if (processing && powerPercent > 0 && level.method_8510() % 10L == 0L) {
                emitEnergyPulse(level, network);
            }
            if (!processing) {
                continue;
            }
            // Partial power, for example 99 percent, is treated like no power and stops the
            // running transfers.
            if (powerPercent < 100) {
                network.computeScheduler().stopTransfersNoPower();
                continue;
            }
            // Invalid or still-initializing networks keep their queued requests untouched until a
            // later tick.
            if (!network.valid() || network.initializing(level.method_8510())) {
                continue;
            }
            network.computeScheduler().tick(network.routingSettings().itemPartitioning());
            // If this tick drained the energy and requests remain after the tick, the remaining
            // transfers are stopped at once rather than on the next tick.
            if (depletedAfterConsumption && network.computeScheduler().pendingRequests() > 0) {
                network.computeScheduler().stopTransfersNoPower();
                continue;
            }
            // The scheduler tick can change the operational state, so a second sync runs after it.
            if (network.operationalStateChanged()) {
                syncProcessorPoweredState(level, network);
                syncRackNetworkState(level, network);
            }
        }
    }

    /**
     * Sends one visual pulse along the terminal's data route, if the network still has pulse
     * budget for this tick. The budget is reserved before the route is checked, so an unavailable
     * route still uses up the reservation.
     */
    void emitDataPulse(
            class_3218 level,
            class_2338 terminalPosition,
            CoreJobScheduler.OperationType operationType,
            boolean completion,
            boolean error
    ) {
        RalnenexNetwork network = networkByMachine.get(terminalPosition);
        if (network == null || !network.reservePulseEvent()) {
            return;
        }
        // EXPORT operations request the route in the reverse direction. Every other operation type
        // uses the forward route.
        boolean reverse = operationType == CoreJobScheduler.OperationType.EXPORT;
        CableRoute route = network.dataRoute(terminalPosition, reverse);
        // Routes longer than 512 positions are not sent.
        if (!route.available() || route.positions().size() > 512) {
            return;
        }
        // An error wins over completion. For example, error=true with completion=true still sends
        // ERROR, and with both false the kind is DATA.
        DataPulsePayload.PulseKind kind = error
                ? DataPulsePayload.PulseKind.ERROR
                : completion ? DataPulsePayload.PulseKind.COMPLETION : DataPulsePayload.PulseKind.DATA;
        // Passes 40 as the last argument to DataPulsePayload.from. Energy pulses pass 10 in the
        // same place.
        RalnenexNetworking.sendPulse(level, DataPulsePayload.from(
                network.id(), kind, route, network.cableTiers(), level.method_8510(),
                40));
    }

    /**
     * Picks the generator and the processor with the smallest method_10063 value, so repeated
     * calls draw the pulse between the same pair. The orElseThrow calls cannot fail, because both
     * sets were checked for emptiness first.
     */
    private static void emitEnergyPulse(class_3218 level, RalnenexNetwork network) {
        if (!network.reservePulseEvent() || network.redstoneGenerators().isEmpty()
                || network.processorPositions().isEmpty()) {
            return;
        }
        class_2338 generator = network.redstoneGenerators().stream()
                .min(Comparator.comparingLong(class_2338::method_10063))
                .orElseThrow();
        class_2338 processor = network.processorPositions().stream()
                .min(Comparator.comparingLong(class_2338::method_10063))
                .orElseThrow();
        // Uses the cable graph's direct route between the two machines rather than a terminal data
        // route. The same 512-position limit applies.
        CableRoute route = network.cableGraph().direct(generator, processor);
        if (route.available() && route.positions().size() <= 512) {
            RalnenexNetworking.sendPulse(level, DataPulsePayload.from(
                    network.id(), DataPulsePayload.PulseKind.ENERGY, route,
                    network.cableTiers(), level.method_8510(),
                    10));
        }
    }

    /**
     * Returns empty when the machine has no valid network or no data route in the direction the
     * operation needs. Otherwise it queues the progressive job with the storage index's routed
     * device count. A network that was idle and set to power off while idle is woken only if the
     * job was actually queued.
     */
    Optional<CoreJobScheduler.Ticket> enqueueProgressiveDataOperation(
            class_3218 level,
            class_2338 machinePosition,
            CoreJobScheduler.OperationType type,
            int itemCount,
            CoreJobScheduler.ProgressiveOperation operation,
            Runnable completion,
            Runnable cancellation,
            Runnable noPowerTermination
    ) {
        RalnenexNetwork network = networkByMachine.get(machinePosition);
        if (network == null || !network.valid()) {
            return Optional.empty();
        }
        if (!network.dataRoute(machinePosition, type == CoreJobScheduler.OperationType.EXPORT).available()) {
            return Optional.empty();
        }
        // Must be computed before enqueue, because a successful enqueue makes pendingRequests
        // non-zero and would hide the idle state.
        boolean sleeping = network.routingSettings().powerOffWhileIdle()
                && network.computeScheduler().pendingRequests() == 0;
        Optional<CoreJobScheduler.Ticket> queued = network.computeScheduler().enqueue(
                machinePosition, type, itemCount, network.storageIndex().routedDeviceCount(),
                operation, completion, cancellation, noPowerTermination);
        if (queued.isPresent() && sleeping) {
            network.wakeForWork(level.method_8510());
            updateOperationalState(level, network);
        }
        return queued;
    }

    /**
     * Clearing publishedStorageIndexes stops the next flush from skipping networks that were
     * published earlier.
     */
    void invalidateAllStorageIndexes() {
        allStorageIndexesDirty = true;
        publishedStorageIndexes.clear();
    }

    /**
     * Applies every invalidation gathered since the last flush in one pass. Nothing happens while
     * a rebuild runs, so the pending sets stay intact until a later call.
     */
    void flushStorageIndexInvalidation(class_3218 level) {
        if ((!allStorageIndexesDirty && pendingStorageChanges.isEmpty()
                && pendingEquipmentChanges.isEmpty()) || rebuilding) {
            return;
        }
        Set<RalnenexNetwork> affected = new HashSet<RalnenexNetwork>();
        Set<RalnenexNetwork> equipmentAffected = new HashSet<RalnenexNetwork>();
        // Unmapped rack positions are dropped. A mapped rack that is loaded with at least one
        // installed IDD also grants the nearby advancement.
        for (class_2338 rackPosition : pendingStorageChanges) {
            RalnenexNetwork network = networkByMachine.get(rackPosition);
            if (network == null) {
                continue;
            }
            affected.add(network);
            if (level.method_8321(rackPosition) instanceof IddRackBlockEntity rack
                    && rack.getInstalledIddCount() > 0) {
                RalnenexAdvancements.awardNearby(level, Set.of(rackPosition), "rack_em_up");
            }
        }
        for (class_2338 position : pendingEquipmentChanges) {
            RalnenexNetwork network = networkByMachine.get(position);
            if (network != null) {
                affected.add(network);
                equipmentAffected.add(network);
            }
        }
        // The pending sets are cleared before the indexes are rebuilt, so changes reported during
        // the rebuild calls wait for the next flush.
        pendingStorageChanges.clear();
        pendingEquipmentChanges.clear();
        if (allStorageIndexesDirty) {
            affected.addAll(networks);
        }
        allStorageIndexesDirty = false;
        // Networks published since their last change are skipped. For example, a rack change
        // followed by publishStorageIndex for the same network needs no second rebuild here.
        affected.removeAll(publishedStorageIndexes);
        publishedStorageIndexes.clear();
        for (RalnenexNetwork network : affected) {
            // Equipment changes first refresh the drive and booster counts, data transfer and
            // automatic allocations, so the index rebuilt below sees the new equipment.
            if (equipmentAffected.contains(network)) {
                refreshEquipmentCounts(level, network);
                recalculateDataTransfer(level, network);
                int connectedDevices = NetworkRoutePlan.build(level, network).connectedDevices();
                refreshAutomaticAllocations(level, network, connectedDevices);
            }
            rebuildStorageIndex(level, network);
        }
    }

    /**
     * Same as the four-argument form with a null cancellation.
     */
    boolean enqueueDataOperation(class_2338 machinePosition, int demandNDL, Runnable operation) {
        return enqueueDataOperation(machinePosition, demandNDL, operation, null);
    }

    /**
     * Returns true only when the machine's network is valid and the scheduler accepted the job.
     * Unlike organizeData and enqueueProgressiveDataOperation, it does not wake an idle network.
     */
    boolean enqueueDataOperation(
            class_2338 machinePosition,
            int demandNDL,
            Runnable operation,
            Runnable cancellation
    ) {
        RalnenexNetwork network = networkByMachine.get(machinePosition);
        if (network == null || !network.valid()) {
            return false;
        }
        return network.computeScheduler()
                .enqueue(machinePosition, operation, cancellation)
                .isPresent();
    }

    Optional<RalnenexNetwork> networkAt(class_2338 position) {
        return Optional.ofNullable(networkByMachine.get(position));
    }

    /**
     * Returns the first loaded processor of the network in sortedProcessorPositions order. That
     * need not be the processor at position, and position can be any member of the network.
     */
    Optional<LogicProcessorBlockEntity> processorAt(class_3218 level, class_2338 position) {
        RalnenexNetwork network = networkByMachine.get(position);
        if (network == null) {
            return Optional.empty();
        }
        return loadedProcessor(level, network);
    }

    /**
     * The rack position is stored through method_10062. If the position has no network, the remove
     * call gets null and leaves the set unchanged.
     */
    void storageChanged(class_3218 level, class_2338 rackPosition) {
        pendingStorageChanges.add(rackPosition.method_10062());
        // An index published before this change no longer holds it, so the next flush rebuilds it.
        publishedStorageIndexes.remove(networkByMachine.get(rackPosition));
    }

    /**
     * Treated like storageChanged, but at flush time it also refreshes equipment counts, data
     * transfer and automatic allocations.
     */
    void equipmentChanged(class_3218 level, class_2338 position) {
        pendingEquipmentChanges.add(position.method_10062());
        publishedStorageIndexes.remove(networkByMachine.get(position));
    }

    /**
     * Rebuilds the index at once and records the network, so the next flush does not rebuild it
     * again unless a later change removes it from the set.
     */
    void publishStorageIndex(class_3218 level, class_2338 machinePosition) {
        RalnenexNetwork network = networkByMachine.get(machinePosition);
        if (network == null) {
            return;
        }
        rebuildStorageIndex(level, network);
        publishedStorageIndexes.add(network);
    }

    /**
     * Reloads the routing settings from the network's terminals or consoles, then pushes the
     * resulting power state to processors and racks.
     */
    void routingChanged(class_3218 level, class_2338 consolePosition) {
        RalnenexNetwork network = networkByMachine.get(consolePosition);
        if (network == null) {
            return;
        }
        configureRouting(level, network);
        syncProcessorPoweredState(level, network);
        syncRackNetworkState(level, network);
    }

    /**
     * Counts only terminals that pass method_8477 and still hold a StorageTerminalBlockEntity.
     * Terminals that fail either check are neither disconnected nor counted.
     */
    int disconnectWtaDevices(class_3218 level, class_2338 consolePosition) {
        RalnenexNetwork network = networkAt(consolePosition).orElse(null);
        if (network == null) {
            return 0;
        }
        int disconnectedTerminals = 0;
        for (class_2338 terminalPosition : network.storageTerminals()) {
            if (level.method_8477(terminalPosition)
                    && level.method_8321(terminalPosition) instanceof StorageTerminalBlockEntity terminal) {
                terminal.disconnectWtaDevices();
                disconnectedTerminals++;
            }
        }
        return disconnectedTerminals;
    }

    /**
     * Handles only TOGGLE_SDFC and TOGGLE_IDLE. Both build new settings from fixed values plus the
     * two carried flags, so no other field of current is kept. It returns false for any other
     * action, or when the new settings equal the current ones.
     */
    boolean updateTerminalRouting(
            class_3218 level,
            class_2338 terminalPosition,
            TerminalActionPayload.Action action
    ) {
        RalnenexNetwork network = networkAt(terminalPosition).orElse(null);
        if (network == null) return false;
        NetworkRoutingSettings current = network.routingSettings();
        NetworkRoutingSettings next = switch (action) {
            case TOGGLE_SDFC -> new NetworkRoutingSettings(
                    false, !current.secureDataFromCorruption(), 1, true,
                    false, false, false, NetworkRoutingSettings.GeneratorUsageMode.SIMULTANEOUS,
                    current.powerOffWhileIdle());
            case TOGGLE_IDLE -> new NetworkRoutingSettings(
                    false, current.secureDataFromCorruption(), 1, true,
                    false, false, false, NetworkRoutingSettings.GeneratorUsageMode.SIMULTANEOUS,
                    !current.powerOffWhileIdle());
            default -> current;
        };
        if (next.equals(current)) return false;
        // The new revision is one above the highest revision among loaded terminals. For example,
        // revisions 3 and 7 give 8, and with no loaded terminal it is 1. configureRouting prefers
        // the highest revision, so the settings written here win when the network is discovered
        // again.
        long revision = network.storageTerminals().stream()
                .filter(level::method_8477).map(level::method_8321)
                .filter(StorageTerminalBlockEntity.class::isInstance)
                .map(StorageTerminalBlockEntity.class::cast)
                .mapToLong(StorageTerminalBlockEntity::routingRevision)
                .max().orElse(0L) + 1L;
        for (class_2338 position : network.storageTerminals()) {
            if (level.method_8477(position)
                    && level.method_8321(position) instanceof StorageTerminalBlockEntity terminal) {
                terminal.setRoutingSettings(next, revision);
            }
        }
        network.updateRoutingSettings(next);
        syncProcessorPoweredState(level, network);
        syncRackNetworkState(level, network);
        return true;
    }

    /**
     * Applies the multiplier to the processor's entry, then pushes the resulting power state out
     * and marks it synced.
     */
    void overclockChanged(class_3218 level, class_2338 processorPosition, int multiplier) {
        RalnenexNetwork network = networkByMachine.get(processorPosition);
        if (network == null) {
            return;
        }
        network.updateCoreOverclock(processorPosition, multiplier);
        updateOperationalState(level, network);
    }

    /**
     * Queues a reroute job on the console's network. With secureDataFromCorruption off, the job
     * completes without redistributing anything. With it on, completion or cancellation follows
     * the result of NetworkStorage.redistribute.
     */
    boolean organizeData(
            class_3218 level,
            class_2338 consolePosition,
            Runnable completion,
            Runnable cancellation
    ) {
        RalnenexNetwork network = networkByMachine.get(consolePosition);
        if (network == null || !network.valid()) {
            return false;
        }
        boolean sleeping = network.routingSettings().powerOffWhileIdle()
                && network.computeScheduler().pendingRequests() == 0;
        // Looks the network up again when the job runs, because a rebuild in between can replace
        // or remove the network that was current when the job was queued.
        Runnable reroute = () -> {
            RalnenexNetwork current = networkByMachine.get(consolePosition);
            if (current == null || !current.valid()) {
                cancellation.run();
                return;
            }
            boolean redistributed = !current.routingSettings().secureDataFromCorruption()
                    || NetworkStorage.redistribute(level, current);
            if (redistributed) completion.run(); else cancellation.run();
        };
        boolean queued = network.computeScheduler()
                .enqueue(consolePosition, reroute, cancellation)
                .isPresent();
        if (queued && sleeping) {
            network.wakeForWork(level.method_8510());
            updateOperationalState(level, network);
        }
        return queued;
    }

    /**
     * Accepts energy only for a generator the network knows and only for positive amounts.
     * recordProduction is called even when nothing was inserted.
     */
    long insertEnergy(class_3218 level, class_2338 generatorPosition, long maximumAmount) {
        RalnenexNetwork network = networkByMachine.get(generatorPosition);
        if (network == null || !network.redstoneGenerators().contains(generatorPosition)
                || maximumAmount <= 0L) {
            return 0L;
        }
        boolean wasOnline = network.online();
        long inserted = network.insertGeneratedEnergy(generatorPosition, maximumAmount, false);
        if (inserted > 0L && wasOnline != network.online()) {
            updateOperationalState(level, network);
        }
        network.recordProduction(inserted);
        return inserted;
    }

    long generatorStoredEnergy(class_2338 generatorPosition) {
        RalnenexNetwork network = networkByMachine.get(generatorPosition);
        if (network == null || !network.redstoneGenerators().contains(generatorPosition)) {
            return 0L;
        }
        return network.generatorStoredEnergyW(generatorPosition);
    }

    /**
     * Takes energy out of one generator's own share. Power and rack state are resynced only when
     * the extraction changed the online flag.
     */
    long extractGeneratorEnergy(class_3218 level, class_2338 generatorPosition, long maximumAmount) {
        RalnenexNetwork network = networkByMachine.get(generatorPosition);
        if (network == null || !network.redstoneGenerators().contains(generatorPosition)
                || maximumAmount <= 0L) {
            return 0L;
        }
        boolean wasOnline = network.online();
        long extracted = network.extractGeneratorEnergy(generatorPosition, maximumAmount);
        if (extracted > 0L && wasOnline != network.online()) {
            updateOperationalState(level, network);
        }
        return extracted;
    }

    /**
     * Draws from the network's shared energy storage rather than from one generator. It needs a
     * valid network and a positive amount.
     */
    long extractEnergy(class_3218 level, class_2338 machinePosition, long maximumAmount) {
        RalnenexNetwork network = networkByMachine.get(machinePosition);
        if (network == null || !network.valid() || maximumAmount <= 0L) {
            return 0L;
        }
        boolean wasOnline = network.online();
        long extracted = network.energyStorage().extract(maximumAmount, false);
        if (extracted > 0L && wasOnline != network.online()) {
            updateOperationalState(level, network);
        }
        return extracted;
    }

    void rebuildStorageIndexes(class_3218 level) {
        for (RalnenexNetwork network : networks) {
            rebuildStorageIndex(level, network);
        }
    }

    /**
     * Lets loaded racks refresh their size metrics before each network's index is rebuilt, so the
     * index reads the updated metrics.
     */
    void digitalSizesChanged(class_3218 level) {
        for (RalnenexNetwork network : networks) {
            for (class_2338 position : network.iddRacks()) {
                if (level.method_8477(position)
                        && level.method_8321(position) instanceof IddRackBlockEntity rack) {
                    rack.refreshDigitalSizeMetrics();
                }
            }
            rebuildStorageIndex(level, network);
        }
    }

    /**
     * Rediscovers networks for one drained request. A full request treats every network as
     * affected. Otherwise, networks touching a changed position or one of its neighbours are
     * affected. Their jobs are cancelled, processor links cleared and chunk watches dropped, then
     * discovery runs from surviving roots in ascending method_10063 order. Unaffected networks are
     * carried over unchanged.
     */
    private void rebuild(class_3218 level, NetworkRebuildQueue.Request request) {
        Set<class_2338> excludedPositions = request.excludedPositions();
        Set<RalnenexNetwork> affected = request.full()
                ? new HashSet<RalnenexNetwork>(networks)
                : affectedNetworks(request.changedPositions());
        Set<class_2338> affectedAssignments = new HashSet<class_2338>();
        affected.forEach(candidate -> affectedAssignments.addAll(networkPositions(candidate)));

        // Roots come from every known root for a full request, or from the affected networks'
        // members otherwise, plus the changed positions. retainAll then keeps only positions that
        // are also known roots.
        Set<class_2338> discoveryRoots = request.full()
                ? new HashSet<class_2338>(knownRoots)
                : new HashSet<class_2338>(affectedAssignments);
        discoveryRoots.addAll(request.changedPositions());
        discoveryRoots.retainAll(knownRoots);
        affected.forEach(candidate -> candidate.computeScheduler().cancelAll());
        clearProcessorAssignments(level, affected);
        affected.forEach(this::unwatchNetwork);
        // A root that is excluded, fails method_8477, or no longer holds a root block is removed
        // from the candidates and also from knownRoots.
        discoveryRoots.removeIf(position -> {
            boolean stale = !isActive(level, position, excludedPositions)
                    || !isTopologyRoot(level.method_8320(position));
            if (stale) {
                knownRoots.remove(position);
            }
            return stale;
        });

        List<RalnenexNetwork> rebuiltNetworks = new ArrayList<RalnenexNetwork>(networks.stream()
                .filter(candidate -> !affected.contains(candidate))
                .toList());
        // Unmapping every old member is what lets containsKey below mark a root as already claimed
        // by a network discovered earlier in this loop.
        affectedAssignments.forEach(networkByMachine::remove);

        RalnenexNetworkDiscovery.WorldView worldView = createWorldView(level, excludedPositions);
        List<RalnenexNetwork> discovered = new ArrayList<RalnenexNetwork>();
        // Sorting by method_10063 makes the order of discovery, and so which root starts each
        // network, the same for the same set of roots.
        for (class_2338 rootPosition : discoveryRoots.stream()
                .sorted(Comparator.comparingLong(class_2338::method_10063))
                .toList()) {
            if (networkByMachine.containsKey(rootPosition)) {
                continue;
            }
            RalnenexNetwork network = RalnenexNetworkDiscovery.discover(rootPosition, worldView);
            // A result with only fibers, thread modules or ramification points is dropped, and its
            // positions stay unmapped.
            if (!hasMachines(network)) {
                continue;
            }
            rebuiltNetworks.add(network);
            discovered.add(network);
            assignNetwork(network, networkByMachine);
            watchNetwork(network);
            // configureEnergy also configures routing, so assignProcessors and the syncs that
            // follow see the network's energy buffer and settings.
            configureEnergy(level, network);
            assignProcessors(level, network);
            syncProcessorPoweredState(level, network);
            syncRackNetworkState(level, network);
            if (network.online()) {
                RalnenexAdvancements.awardNearby(
                        level, network.processorPositions(), "hello_network");
            }
        }
        networks = List.copyOf(rebuiltNetworks);
        // This second pass runs after networks has been replaced. It migrates terminal boosters
        // before counting rack equipment, so migrated boosters are included in the counts, data
        // transfer, automatic allocations and the fresh index.
        for (RalnenexNetwork network : discovered) {
            migrateTerminalBoosters(level, network);
            refreshEquipmentCounts(level, network);
            recalculateDataTransfer(level, network);
            int connectedDevices = NetworkRoutePlan.build(level, network).connectedDevices();
            refreshAutomaticAllocations(level, network, connectedDevices);
            rebuildStorageIndex(level, network);
        }
        // Pending changes on rebuilt positions are dropped because the discovered networks already
        // rebuilt their indexes. A full request also discards every other pending change and the
        // dirty flag.
        pendingStorageChanges.removeIf(affectedAssignments::contains);
        pendingEquipmentChanges.removeIf(affectedAssignments::contains);
        publishedStorageIndexes.removeAll(affected);
        if (request.full()) {
            pendingStorageChanges.clear();
            pendingEquipmentChanges.clear();
            publishedStorageIndexes.clear();
            allStorageIndexesDirty = false;
        }
    }

    /**
     * Collects the network that owns each changed position and the network of each neighbour from
     * every class_2350 value. This catches a newly placed block that joins networks it only
     * touches.
     */
    private Set<RalnenexNetwork> affectedNetworks(Set<class_2338> changedPositions) {
        Set<RalnenexNetwork> affected = new HashSet<RalnenexNetwork>();
        for (class_2338 position : changedPositions) {
            RalnenexNetwork direct = networkByMachine.get(position);
            if (direct != null) {
                affected.add(direct);
            }
            for (class_2350 direction : class_2350.values()) {
                RalnenexNetwork neighbour = networkByMachine.get(position.method_10093(direction));
                if (neighbour != null) {
                    affected.add(neighbour);
                }
            }
        }
        return affected;
    }

    /**
     * Requests a rebuild at the member with the smallest method_10063 value. A network with no
     * positions requests nothing.
     */
    private void requestNetworkRebuild(RalnenexNetwork network) {
        networkPositions(network).stream()
                .min(Comparator.comparingLong(class_2338::method_10063))
                .ifPresent(rebuildQueue::requestAt);
    }

    /**
     * Watches the chunk of every member and the chunks next to it, records the set for later
     * unwatching, and adds the network to each chunk's watcher set.
     */
    private void watchNetwork(RalnenexNetwork network) {
        Set<class_1923> chunks = new HashSet<class_1923>();
        watchPositions(network.processorPositions(), chunks);
        watchPositions(network.threadPositions(), chunks);
        watchPositions(network.ramificationPoints(), chunks);
        watchPositions(network.storageTerminals(), chunks);
        watchPositions(network.iddRacks(), chunks);
        watchPositions(network.redstoneGenerators(), chunks);
        watchPositions(network.dermConsoles(), chunks);
        watchPositions(network.vscInterfaces(), chunks);
        watchPositions(network.glassProtectedFibers(), chunks);
        watchedChunksByNetwork.put(network, Set.copyOf(chunks));
        chunks.forEach(chunk -> watchedTopologyChunks
                .computeIfAbsent(chunk, ignored -> new HashSet<RalnenexNetwork>())
                .add(network));
    }

    /**
     * Empty watcher sets are removed so chunks with no watchers leave the map.
     */
    private void unwatchNetwork(RalnenexNetwork network) {
        for (class_1923 chunk : watchedChunksByNetwork.getOrDefault(network, Set.of())) {
            Set<RalnenexNetwork> watchers = watchedTopologyChunks.get(chunk);
            if (watchers == null) {
                continue;
            }
            watchers.remove(network);
            if (watchers.isEmpty()) {
                watchedTopologyChunks.remove(chunk);
            }
        }
        watchedChunksByNetwork.remove(network);
    }

    private static Set<class_2338> networkPositions(RalnenexNetwork network) {
        Set<class_2338> positions = new HashSet<class_2338>();
        positions.addAll(network.processorPositions());
        positions.addAll(network.threadPositions());
        positions.addAll(network.ramificationPoints());
        positions.addAll(network.storageTerminals());
        positions.addAll(network.iddRacks());
        positions.addAll(network.redstoneGenerators());
        positions.addAll(network.dermConsoles());
        positions.addAll(network.vscInterfaces());
        positions.addAll(network.glassProtectedFibers());
        return positions;
    }

    /**
     * Adds the member's chunk and its four side neighbours. For example, a chunk with field_9181 3
     * and field_9180 -2 adds (3,-2), (2,-2), (4,-2), (3,-3) and (3,-1).
     */
    private static void watchPositions(Set<class_2338> positions, Set<class_1923> watched) {
        for (class_2338 position : positions) {
            class_1923 chunk = new class_1923(position);
            watched.add(chunk);
            watched.add(new class_1923(chunk.field_9181 - 1, chunk.field_9180));
            watched.add(new class_1923(chunk.field_9181 + 1, chunk.field_9180));
            watched.add(new class_1923(chunk.field_9181, chunk.field_9180 - 1));
            watched.add(new class_1923(chunk.field_9181, chunk.field_9180 + 1));
        }
    }

    /**
     * Adapter that discovery uses to read the live level, treating positions in excludedPositions
     * as inactive.
     */
    private RalnenexNetworkDiscovery.WorldView createWorldView(
            class_3218 level,
            Set<class_2338> excludedPositions
    ) {
        return new RalnenexNetworkDiscovery.WorldView() {
            @Override
            public boolean isActive(class_2338 position) {
                return RalnenexNetworkManager.this.isActive(level, position, excludedPositions);
            }

            // The fiber check comes first and matches any GlassProtectedFiberBlock subclass. The
            // other checks match specific registered blocks or generator blocks, and anything else
            // is NONE.
            @Override
            public RalnenexNetworkDiscovery.NodeType nodeType(class_2338 position) {
                class_2680 state = level.method_8320(position);
                if (state.method_26204() instanceof GlassProtectedFiberBlock) {
                    return RalnenexNetworkDiscovery.NodeType.NETWORK_FIBER;
                }
                if (state.method_27852(RalnenexBlocks.THREAD_MODULE)) {
                    return RalnenexNetworkDiscovery.NodeType.THREAD_MODULE;
                }
                if (state.method_27852(RalnenexBlocks.THREAD_RAMIFICATION_POINT)) {
                    return RalnenexNetworkDiscovery.NodeType.THREAD_RAMIFICATION_POINT;
                }
                if (state.method_27852(RalnenexBlocks.LOGIC_PROCESSOR)) {
                    return RalnenexNetworkDiscovery.NodeType.PROCESSOR;
                }
                if (state.method_27852(RalnenexBlocks.STORAGE_TERMINAL)) {
                    return RalnenexNetworkDiscovery.NodeType.STORAGE_TERMINAL;
                }
                if (state.method_27852(RalnenexBlocks.IDD_RACK)) {
                    return RalnenexNetworkDiscovery.NodeType.IDD_RACK;
                }
                if (RalnenexBlocks.isGenerator(state.method_26204())) {
                    return RalnenexNetworkDiscovery.NodeType.REDSTONE_GENERATOR;
                }
                if (state.method_27852(RalnenexBlocks.DERM_CONSOLE)) {
                    return RalnenexNetworkDiscovery.NodeType.DERM_CONSOLE;
                }
                if (state.method_27852(RalnenexBlocks.VSC_INTERFACE)) {
                    return RalnenexNetworkDiscovery.NodeType.VSC_INTERFACE;
                }
                return RalnenexNetworkDiscovery.NodeType.NONE;
            }

            // Any position that is not a glass-protected fiber is reported as COPPER.
            @Override
            public CableTier cableTier(class_2338 position) {
                class_2680 state = level.method_8320(position);
                return state.method_26204() instanceof GlassProtectedFiberBlock fiber
                        ? fiber.tier() : CableTier.COPPER;
            }

            // Non-thread positions report field_11048.
            @Override
            public class_2350.class_2351 threadAxis(class_2338 position) {
                class_2680 state = level.method_8320(position);
                return state.method_27852(RalnenexBlocks.THREAD_MODULE)
                        ? state.method_11654(ThreadModuleBlock.field_11459)
                        : class_2350.class_2351.field_11048;
            }

            // A VSC interface connects only on the side given by its FACING property. Every other
            // block allows every direction.
            @Override
            public boolean canConnect(class_2338 position, class_2350 direction) {
                class_2680 state = level.method_8320(position);
                return !state.method_27852(RalnenexBlocks.VSC_INTERFACE)
                        || state.method_11654(VscInterfaceBlock.FACING) == direction;
            }

            @Override
            public boolean hasVscParts(class_2338 position) {
                return level.method_8321(position) instanceof NetworkFiberBlockEntity fiber && fiber.hasAnyVsc();
            }

            // Positions without a loaded LogicProcessorBlockEntity report K3, and lpuAllocation
            // below then uses the defaults for that tier.
            @Override
            public SbpuTier sbpuTier(class_2338 position) {
                return level.method_8321(position) instanceof LogicProcessorBlockEntity processor
                        ? processor.getSbpuTier() : SbpuTier.K3;
            }

            @Override
            public LpuAllocation lpuAllocation(class_2338 position) {
                return level.method_8321(position) instanceof LogicProcessorBlockEntity processor
                        ? processor.getAllocation()
                        : LpuAllocation.defaults(sbpuTier(position));
            }
        };
    }

    /**
     * An excluded position counts as inactive even if the level still reports it as present
     * through method_8477.
     */
    private boolean isActive(class_3218 level, class_2338 position, Set<class_2338> excludedPositions) {
        return !excludedPositions.contains(position) && level.method_8477(position);
    }

    /**
     * Thread modules and fibers are not roots. They are reached only by discovery walking out from
     * a root.
     */
    private static boolean isTopologyRoot(class_2680 state) {
        return state.method_27852(RalnenexBlocks.LOGIC_PROCESSOR)
                || state.method_27852(RalnenexBlocks.THREAD_RAMIFICATION_POINT)
                || state.method_27852(RalnenexBlocks.STORAGE_TERMINAL)
                || state.method_27852(RalnenexBlocks.IDD_RACK)
                || state.method_27852(RalnenexBlocks.DERM_CONSOLE)
                || state.method_27852(RalnenexBlocks.VSC_INTERFACE)
                || RalnenexBlocks.isGenerator(state.method_26204());
    }

    /**
     * Thread modules, ramification points and fibers do not count as machines on their own.
     */
    private static boolean hasMachines(RalnenexNetwork network) {
        return !network.processorPositions().isEmpty()
                || !network.storageTerminals().isEmpty()
                || !network.iddRacks().isEmpty()
                || !network.redstoneGenerators().isEmpty()
                || !network.dermConsoles().isEmpty()
                || !network.vscInterfaces().isEmpty();
    }

    /**
     * Only processors that pass method_8477 have their network cleared. Unloaded ones keep their
     * link until they are reassigned or unloaded.
     */
    private static void clearProcessorAssignments(
            class_3218 level,
            Set<RalnenexNetwork> affected
    ) {
        for (RalnenexNetwork network : affected) {
            for (class_2338 position : network.processorPositions()) {
                if (!level.method_8477(position)
                        || !(level.method_8321(position) instanceof LogicProcessorBlockEntity processor)) {
                    continue;
                }
                processor.setNetwork(null);
            }
        }
    }

    /**
     * Every position in the network's nine sets maps to the same network, so a position listed in
     * more than one set is harmless.
     */
    private static void assignNetwork(
            RalnenexNetwork network,
            Map<class_2338, RalnenexNetwork> assignments
    ) {
        network.processorPositions().forEach(position -> assignments.put(position, network));
        network.threadPositions().forEach(position -> assignments.put(position, network));
        network.ramificationPoints().forEach(position -> assignments.put(position, network));
        network.storageTerminals().forEach(position -> assignments.put(position, network));
        network.iddRacks().forEach(position -> assignments.put(position, network));
        network.redstoneGenerators().forEach(position -> assignments.put(position, network));
        network.dermConsoles().forEach(position -> assignments.put(position, network));
        network.vscInterfaces().forEach(position -> assignments.put(position, network));
        network.glassProtectedFibers().forEach(position -> assignments.put(position, network));
    }

    /**
     * Refreshes each processor's connection state and writes it with flag 2 only when
     * refreshLpuConnections returns a different state object. The processor is then linked to the
     * network and its overclock reset to 1. Positions without a LogicProcessorBlockEntity are
     * skipped entirely.
     */
    private static void assignProcessors(class_3218 level, RalnenexNetwork network) {
        for (class_2338 position : network.processorPositions()) {
            if (!(level.method_8321(position) instanceof LogicProcessorBlockEntity processor)) {
                continue;
            }
            class_2680 state = level.method_8320(position);
            class_2680 refreshed = LogicProcessorBlock.refreshLpuConnections(state, level, position);
            if (refreshed != state) {
                level.method_8652(position, refreshed, 2);
            }
            processor.setNetwork(network);
            network.updateCoreOverclock(position, 1);
        }
    }

    /**
     * Replaces the network's index. A valid network with a capacity of at least 500,000 IP grants
     * the nearby advancement at its processors.
     */
    private static void rebuildStorageIndex(class_3218 level, RalnenexNetwork network) {
        network.updateStorageIndex(StorageIndex.rebuild(level, network));
        if (network.valid() && network.storageCapacity().capacityIP() >= 500_000) {
            RalnenexAdvancements.awardNearby(
                    level, network.processorPositions(), "this_is_getting_out_of_hand");
        }
    }

    /**
     * For each compute set, the processor with the smallest method_10063 value leads. A set is
     * handled only if at least one of its loaded processors uses automatic allocation. The wanted
     * allocation is distributed across the set and written to each processor's block entity even
     * when the network already held it. Returns whether the network accepted a changed allocation.
     */
    private static boolean refreshAutomaticAllocations(
            class_3218 level,
            RalnenexNetwork network,
            int connectedDevices
    ) {
        boolean changed = false;
        // Iterates over a List.copyOf snapshot, so the loop is unaffected by any change
        // updateAllocations makes to computeSets().
        for (LpuComputeSet computeSet : List.copyOf(network.computeSets())) {
            class_2338 leader = computeSet.processors().stream()
                    .min(Comparator.comparingLong(class_2338::method_10063))
                    .orElse(null);
            if (leader == null) {
                continue;
            }
            boolean automatic = computeSet.processors().stream().anyMatch(position -> {
                class_2586 blockEntity = level.method_8321(position);
                return blockEntity instanceof LogicProcessorBlockEntity processor
                        && processor.isAutomaticAllocation();
            });
            if (!automatic) {
                continue;
            }
            int throughput = network.setAllocation(leader).throughput();
            LpuAllocation wanted = LpuSetAllocations.automatic(
                    network, leader, throughput, connectedDevices);
            Map<class_2338, LpuAllocation> distributed =
                    LpuSetAllocations.distribute(network, leader, wanted);
            boolean allocationChanged = !network.setAllocation(leader).equals(wanted);
            if (allocationChanged && network.updateAllocations(distributed)) {
                changed = true;
            }
            distributed.forEach((position, allocation) -> {
                class_2586 blockEntity = level.method_8321(position);
                if (blockEntity instanceof LogicProcessorBlockEntity processor) {
                    processor.applySetAllocation(allocation, true);
                }
            });
        }
        return changed;
    }

    /**
     * Only the first loaded processor in sorted order recalculates.
     */
    private static void recalculateDataTransfer(class_3218 level, RalnenexNetwork network) {
        loadedProcessor(level, network)
                .ifPresent(processor -> processor.recalculateDataTransfer(level));
    }

    /**
     * Only racks that pass method_8477 and hold an IddRackBlockEntity are counted. Missing racks
     * simply have no entry in the maps passed on.
     */
    private static void refreshEquipmentCounts(class_3218 level, RalnenexNetwork network) {
        Map<class_2338, Integer> idds = new HashMap<class_2338, Integer>();
        Map<class_2338, Integer> boosters = new HashMap<class_2338, Integer>();
        for (class_2338 position : network.iddRacks()) {
            if (level.method_8477(position)
                    && level.method_8321(position) instanceof IddRackBlockEntity rack) {
                idds.put(position.method_10062(), rack.getInstalledStorageDriveCount());
                boosters.put(position.method_10062(), rack.getInstalledBoosterCount());
            }
        }
        network.updateEquipmentCounts(idds, boosters);
    }

    /**
     * Legacy energy is moved from each loaded generator into the saved data before the buffer is
     * created from the generator capacities. Routing is configured last.
     */
    private static void configureEnergy(class_3218 level, RalnenexNetwork network) {
        NetworkEnergySavedData energyData = NetworkEnergySavedData.get(level);
        for (class_2338 position : network.redstoneGenerators()) {
            if (!level.method_8477(position)
                    || !(level.method_8321(position) instanceof RalnenexGeneratorBlockEntity generator)) {
                continue;
            }
            energyData.migrateGenerator(
                    position,
                    generator.takeLegacyEnergyW(),
                    generator.getMaxStoredEnergyW()
            );
        }
        Map<class_2338, Long> capacities = new HashMap<class_2338, Long>();
        for (class_2338 position : network.redstoneGenerators()) {
            if (level.method_8477(position)
                    && level.method_8321(position) instanceof RalnenexGeneratorBlockEntity generator) {
                capacities.put(position.method_10062(), generator.getMaxStoredEnergyW());
            }
        }
        network.attachEnergyStorage(energyData.createBuffer(capacities));
        configureRouting(level, network);
    }

    /**
     * Pushes the power state to processors and racks, then marks it synced on the network.
     */
    private static void updateOperationalState(class_3218 level, RalnenexNetwork network) {
        syncProcessorPoweredState(level, network);
        syncRackNetworkState(level, network);
        network.markOperationalStateSynced();
    }

    /**
     * Processors are powered only when the network is valid and operationalPowered. The block
     * state is written only for loaded logic-processor blocks whose POWERED property differs.
     */
    private static void syncProcessorPoweredState(class_3218 level, RalnenexNetwork network) {
        boolean powered = network.valid() && network.operationalPowered();
        for (class_2338 position : network.processorPositions()) {
            if (!level.method_8477(position)) {
                continue;
            }
            class_2680 state = level.method_8320(position);
            if (!state.method_27852(RalnenexBlocks.LOGIC_PROCESSOR)
                    || !state.method_28498(LogicProcessorBlock.POWERED)
                    || state.method_11654(LogicProcessorBlock.POWERED) == powered) continue;
            level.method_8652(position, state.method_11657(LogicProcessorBlock.POWERED, powered), 2);
        }
    }

    /**
     * Uses the same valid-and-powered test as the processor sync, applied to loaded racks.
     */
    private static void syncRackNetworkState(class_3218 level, RalnenexNetwork network) {
        boolean online = network.valid() && network.operationalPowered();
        for (class_2338 position : network.iddRacks()) {
            if (level.method_8477(position)
                    && level.method_8321(position) instanceof IddRackBlockEntity rack) {
                rack.updateNetworkOnline(online);
            }
        }
    }

    /**
     * Settings come from the initialized loaded terminal with the highest routing revision, with
     * the smaller method_10063 value breaking ties. For example, two terminals at revision 4
     * resolve to the one with the smaller value. Without such a terminal, the first loaded console
     * in position order supplies them. With neither, DEFAULT is used.
     */
    private static void configureRouting(class_3218 level, RalnenexNetwork network) {
        NetworkRoutingSettings settings = network.storageTerminals().stream()
                .filter(level::method_8477)
                .map(level::method_8321)
                .filter(StorageTerminalBlockEntity.class::isInstance)
                .map(StorageTerminalBlockEntity.class::cast)
                .filter(StorageTerminalBlockEntity::routingInitialized)
                .sorted(Comparator.comparingLong(StorageTerminalBlockEntity::routingRevision)
                        .reversed()
                        .thenComparingLong(terminal -> terminal.method_11016().method_10063()))
                .map(StorageTerminalBlockEntity::routingSettings)
                .findFirst()
                .orElseGet(() -> network.dermConsoles().stream()
                        .sorted(Comparator.comparingLong(class_2338::method_10063))
                        .filter(level::method_8477)
                        .map(level::method_8321)
                        .filter(DermConsoleBlockEntity.class::isInstance)
                        .map(DermConsoleBlockEntity.class::cast)
                        .map(DermConsoleBlockEntity::routingSettings)
                        .findFirst()
                        .orElse(NetworkRoutingSettings.DEFAULT));
        network.updateRoutingSettings(settings);
    }

    /**
     * Moves booster items left in terminals' migration slots into empty booster slots of loaded
     * racks, filling racks in ascending method_10063 order. A slot stops moving items once no rack
     * has a free booster slot. Terminals and racks that changed are marked with method_5431.
     */
    private static void migrateTerminalBoosters(class_3218 level, RalnenexNetwork network) {
        List<IddRackBlockEntity> racks = network.iddRacks().stream()
                .sorted(Comparator.comparingLong(class_2338::method_10063))
                .filter(level::method_8477)
                .map(level::method_8321)
                .filter(IddRackBlockEntity.class::isInstance)
                .map(IddRackBlockEntity.class::cast)
                .toList();
        if (racks.isEmpty()) {
            return;
        }
        Set<IddRackBlockEntity> changedRacks = new HashSet<>();
        for (class_2338 position : network.storageTerminals()) {
            if (!level.method_8477(position)
                    || !(level.method_8321(position) instanceof StorageTerminalBlockEntity terminal)
                    || !terminal.hasMigrationData()) continue;
            boolean terminalChanged = false;
            for (int slot = 0; slot < terminal.method_5439(); slot++) {
                // Keeps moving while the slot still holds a booster after consumeMigrationItem.
                // Without the break on a null destination the loop would never end once every rack
                // is full.
                while (DtsBoosters.isBooster(terminal.migrationItem(slot))) {
                    IddRackBlockEntity destination = racks.stream()
                            .filter(rack -> rack.firstEmptyBoosterSlot() >= 0)
                            .findFirst()
                            .orElse(null);
                    if (destination == null) break;
                    destination.installMigratedBooster(destination.firstEmptyBoosterSlot(),
                            terminal.migrationItem(slot));
                    terminal.consumeMigrationItem(slot);
                    changedRacks.add(destination);
                    terminalChanged = true;
                }
            }
            if (terminalChanged) terminal.method_5431();
        }
        changedRacks.forEach(IddRackBlockEntity::method_5431);
    }

    /**
     * Returns the first processor in sortedProcessorPositions that passes method_8477 and holds a
     * LogicProcessorBlockEntity, or empty when none does.
     */
    private static Optional<LogicProcessorBlockEntity> loadedProcessor(
            class_3218 level,
            RalnenexNetwork network
    ) {
        return network.sortedProcessorPositions().stream()
                .filter(level::method_8477)
                .map(level::method_8321)
                .filter(LogicProcessorBlockEntity.class::isInstance)
                .map(LogicProcessorBlockEntity.class::cast)
                .findFirst();
    }
}
