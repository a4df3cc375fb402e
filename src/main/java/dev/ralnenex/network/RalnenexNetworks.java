/*
 * Static entry point that keeps one RalnenexNetworkManager per server level and forwards calls to
 * it. initialize registers the Fabric lifecycle handlers. Chunk events and most public methods
 * create a manager on first use through manager. The world-tick handler and digitalSizesChanged
 * only use managers that already exist. Block callbacks ignore any level that is not a class_3218.
 * Unloading a level drops its manager, and an IDD content change invalidates storage indexes in
 * every manager.
 */
package dev.ralnenex.network;

import dev.ralnenex.blockentity.LogicProcessorBlockEntity;
import dev.ralnenex.network.compute.CoreJobScheduler;
import dev.ralnenex.network.compute.LpuAllocation;
import dev.ralnenex.storage.IddStorageChangeEvents;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

/** Registers Ralnenex network events and routes calls to the per-level network managers. */
public final class RalnenexNetworks {
    /**
     * Weak keys stop this map from keeping a level alive. The UNLOAD handler also removes entries
     * explicitly.
     */
    private static final Map<class_3218, RalnenexNetworkManager> MANAGERS = new WeakHashMap<>();

    private RalnenexNetworks() {
    }

    /**
     * Each call registers every handler again, so this must run exactly once at startup.
     */
    public static void initialize() {
        ServerChunkEvents.CHUNK_LOAD.register((level, chunk) -> manager(level).chunkLoaded(level, chunk));
        ServerChunkEvents.CHUNK_UNLOAD.register((level, chunk) -> manager(level).chunkUnloaded(level, chunk));
        // The map is read with get rather than manager, so ticking alone never creates a manager.
        // The pending rebuild is flushed first, so queued data work runs against the current
        // topology. Storage index invalidation is flushed both before and after processDataQueues.
        ServerTickEvents.END_WORLD_TICK.register(level -> {
            RalnenexNetworkManager manager = MANAGERS.get(level);
            if (manager != null) {
                manager.flushPendingRebuild(level);
                manager.flushStorageIndexInvalidation(level);
                manager.processDataQueues(level);
                manager.flushStorageIndexInvalidation(level);
            }
        });
        // A level loaded again later starts with a fresh manager.
        ServerWorldEvents.UNLOAD.register((server, level) -> MANAGERS.remove(level));
        // The change event carries no level, so indexes are invalidated in every level's manager.
        IddStorageChangeEvents.register(RalnenexNetworks::iddContentsChanged);
    }

    public static void blockPlaced(class_1937 level, class_2338 position, class_2680 state) {
        if (level instanceof class_3218 serverLevel) manager(serverLevel).blockPlaced(serverLevel, position, state);
    }

    public static void blockRemoved(class_1937 level, class_2338 position, class_2680 state) {
        if (level instanceof class_3218 serverLevel) manager(serverLevel).blockRemoved(serverLevel, position, state);
    }

    public static void blockChanged(class_1937 level, class_2338 position, class_2680 state) {
        // Only the position is forwarded; the state argument is not used.
        if (level instanceof class_3218 serverLevel) manager(serverLevel).blockChanged(position);
    }

    public static Optional<RalnenexNetwork> networkAt(class_3218 level, class_2338 position) {
        return manager(level).networkAt(position);
    }

    public static Optional<LogicProcessorBlockEntity> processorAt(
            class_3218 level,
            class_2338 position
    ) {
        // A null position returns empty before any manager is looked up or created.
        if (position == null) return Optional.empty();
        return manager(level).processorAt(level, position);
    }

    public static void storageChanged(class_3218 level, class_2338 rackPosition) {
        manager(level).storageChanged(level, rackPosition);
    }

    public static void equipmentChanged(class_3218 level, class_2338 position) {
        manager(level).equipmentChanged(level, position);
    }

    public static void publishStorageIndex(class_3218 level, class_2338 machinePosition) {
        manager(level).publishStorageIndex(level, machinePosition);
    }

    /**
     * Only levels that already have a manager are notified; none are created here.
     */
    public static void digitalSizesChanged(MinecraftServer server) {
        for (class_3218 level : server.method_3738()) {
            RalnenexNetworkManager manager = MANAGERS.get(level);
            if (manager != null) {
                manager.digitalSizesChanged(level);
            }
        }
    }

    public static void routingChanged(class_3218 level, class_2338 consolePosition) {
        manager(level).routingChanged(level, consolePosition);
    }

    public static int disconnectWtaDevices(class_3218 level, class_2338 consolePosition) {
        return manager(level).disconnectWtaDevices(level, consolePosition);
    }

    public static boolean updateTerminalRouting(
            class_3218 level,
            class_2338 terminalPosition,
            TerminalActionPayload.Action action
    ) {
        return manager(level).updateTerminalRouting(level, terminalPosition, action);
    }

    public static void overclockChanged(class_3218 level, class_2338 processorPosition, int multiplier) {
        manager(level).overclockChanged(level, processorPosition, multiplier);
    }

    public static void allocationChanged(class_3218 level, class_2338 processorPosition, LpuAllocation allocation) {
        manager(level).allocationChanged(level, processorPosition, allocation);
    }

    public static boolean allocationSetChanged(
            class_3218 level,
            class_2338 processorPosition,
            Map<class_2338, LpuAllocation> allocations
    ) {
        return manager(level).allocationSetChanged(level, processorPosition, allocations);
    }

    /**
     * This overload passes do-nothing completion and cancellation callbacks.
     */
    public static boolean organizeData(class_3218 level, class_2338 consolePosition) {
        return manager(level).organizeData(level, consolePosition, () -> {}, () -> {});
    }

    public static boolean organizeData(
            class_3218 level,
            class_2338 consolePosition,
            Runnable completion,
            Runnable cancellation
    ) {
        return manager(level).organizeData(level, consolePosition, completion, cancellation);
    }

    public static long insertEnergy(class_3218 level, class_2338 generatorPosition, long maximumAmount) {
        return manager(level).insertEnergy(level, generatorPosition, maximumAmount);
    }

    public static long generatorStoredEnergy(class_3218 level, class_2338 generatorPosition) {
        return manager(level).generatorStoredEnergy(generatorPosition);
    }

    public static long extractGeneratorEnergy(class_3218 level, class_2338 generatorPosition, long maximumAmount) {
        return manager(level).extractGeneratorEnergy(level, generatorPosition, maximumAmount);
    }

    public static long extractEnergy(class_3218 level, class_2338 machinePosition, long maximumAmount) {
        return manager(level).extractEnergy(level, machinePosition, maximumAmount);
    }

    public static boolean enqueueDataOperation(
            class_3218 level,
            class_2338 machinePosition,
            int demandNDL,
            Runnable operation
    ) {
        return manager(level).enqueueDataOperation(machinePosition, demandNDL, operation);
    }

    public static void emitDataPulse(
            class_3218 level,
            class_2338 terminalPosition,
            CoreJobScheduler.OperationType operationType,
            boolean completion,
            boolean error
    ) {
        manager(level).emitDataPulse(level, terminalPosition, operationType, completion, error);
    }

    public static Optional<CoreJobScheduler.Ticket> enqueueProgressiveDataOperation(
            class_3218 level,
            class_2338 machinePosition,
            CoreJobScheduler.OperationType type,
            int itemCount,
            CoreJobScheduler.ProgressiveOperation operation,
            Runnable completion,
            Runnable cancellation,
            Runnable noPowerTermination
    ) {
        return manager(level).enqueueProgressiveDataOperation(
                level, machinePosition, type, itemCount, operation, completion, cancellation, noPowerTermination
        );
    }

    public static boolean enqueueDataOperation(
            class_3218 level,
            class_2338 machinePosition,
            int demandNDL,
            Runnable operation,
            Runnable cancellation
    ) {
        return manager(level).enqueueDataOperation(machinePosition, demandNDL, operation, cancellation);
    }

    /**
     * computeIfAbsent creates the manager on first use, so any forwarding call for a new level
     * allocates one.
     */
    private static RalnenexNetworkManager manager(class_3218 level) {
        return MANAGERS.computeIfAbsent(level, ignored -> new RalnenexNetworkManager());
    }

    /**
     * This is registered in initialize as the IDD storage change listener.
     */
    private static void iddContentsChanged() {
        MANAGERS.values().forEach(RalnenexNetworkManager::invalidateAllStorageIndexes);
    }
}
