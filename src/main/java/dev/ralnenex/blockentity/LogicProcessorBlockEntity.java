/*
 * Block entity for a logic processor that holds a nullable RalnenexNetwork and relays storage,
 * capacity and data-queue calls to it. These calls return 0, empty or false when the network is
 * null or invalid, and the queue and storage calls also require this instance to still be the
 * block entity at its position. It also keeps a parameter tier, an LpuAllocation that must stay
 * valid for that tier, an automatic-allocation flag and a per-player selected task. Allocation
 * changes are validated, then followed by method_5431 and a block update. menuData feeds six
 * integers to the screen handler, and the overclock API is fixed at multiplier 1.
 */
package dev.ralnenex.blockentity;

import dev.ralnenex.network.RalnenexNetwork;
import dev.ralnenex.network.compute.CoreJobScheduler;
import dev.ralnenex.network.compute.LpuAllocation;
import dev.ralnenex.network.compute.LpuAllocationPersistence;
import dev.ralnenex.network.compute.LpuAllocationTask;
import dev.ralnenex.network.compute.SbpuTier;
import dev.ralnenex.registry.RalnenexBlockEntities;
import dev.ralnenex.screenhandler.LpuOverclockScreenHandler;
import dev.ralnenex.storage.DigitalSizeResolver;
import dev.ralnenex.storage.StorageIndex;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * Logic processor block entity: links to a network, exposes its storage and data operations,
 * and keeps the per-tier parameter allocation chosen by players.
 */
public final class LogicProcessorBlockEntity extends VersionedBlockEntity
        implements net.minecraft.class_3908 {

    /**
     * energyCostW scales this value: multiplier 1 gives 35, 3 gives 105, and 0 or a negative
     * multiplier is clamped to 1, giving 35.
     */
    public static final int BASE_ACTIVE_ENERGY_W = 35;

    private RalnenexNetwork network;
    /**
     * Only persisted and reset to 1 by menu writes. getOverclockMultiplier ignores it.
     */
    private int legacyOverclockMultiplier = 1;
    private SbpuTier sbpuTier = SbpuTier.K3;
    /**
     * Starts from the defaults for K3, matching the initial sbpuTier.
     */
    private LpuAllocation allocation = LpuAllocation.defaults(sbpuTier);
    /**
     * Once true, setSbpuTier keeps the current allocation if it is still valid for the new tier
     * instead of resetting it to defaults.
     */
    private boolean modernAllocationLoaded;
    /**
     * Set on load when LpuAllocationPersistence reports a migration. The first setNetwork with a
     * non-null network clears it and calls method_5431.
     */
    private boolean allocationMigrationNeedsSave;
    private boolean automaticAllocation;
    /**
     * Keyed by the value of player.method_5667. This map is not written by method_11007, and a
     * missing entry means ROUTES.
     */
    private final Map<UUID, LpuAllocationTask> selectedTasks = new HashMap<>();

    private final net.minecraft.class_3913 menuData = new net.minecraft.class_3913() {
        @Override
        public int method_17390(int id) {
            long stored = network == null ? 0 : network.storedEnergyW();
            long capacity = network == null ? 0 : network.energyCapacityW();
            // 64-bit energy values are split into low and high 32-bit halves
            return switch (id) {
                case 0 -> 1;
                case 1 -> supportMask();
                // Example: stored 5,000,000,000 gives low half 705,032,704 and high half 1. A low
                // half with bit 31 set becomes a negative int, so a reader must treat it as
                // unsigned.
                case 2 -> (int) stored;
                case 3 -> (int) (stored >>> 32);
                case 4 -> (int) capacity;
                case 5 -> (int) (capacity >>> 32);
                default -> 0;
            };
        }

        @Override
        public void method_17391(int id, int value) {
            // Any write to id 0 resets the multiplier to 1, whatever the value. Other ids are
            // ignored.
            if (id == 0) {
                legacyOverclockMultiplier = 1;
            }
        }

        @Override
        public int method_17389() {
            // Must match the ids 0 to 5 handled above.
            return 6;
        }
    };

    public LogicProcessorBlockEntity(net.minecraft.class_2338 pos, net.minecraft.class_2680 state) {
        super(RalnenexBlockEntities.LOGIC_PROCESSOR, pos, state);
    }

    public Optional<RalnenexNetwork> getNetwork() {
        return Optional.ofNullable(network);
    }

    public void setNetwork(RalnenexNetwork network) {
        this.network = network;
        // A null network leaves the migration flag set for the next non-null one.
        if (network != null && allocationMigrationNeedsSave) {
            allocationMigrationNeedsSave = false;
            method_5431();
        }
    }

    public StorageIndex getStorageIndex() {
        return network == null
                ? StorageIndex.EMPTY
                : network.valid() ? network.storageIndex() : StorageIndex.EMPTY;
    }

    public void rebuildStorageIndex(net.minecraft.class_3218 world) {
        if (network != null) {
            network.updateStorageIndex(
                    network.valid()
                            ? StorageIndex.rebuild(world, network)
                            : StorageIndex.EMPTY);
        }
    }

    /**
     * The checks short-circuit, so an empty stack or an inoperative entity never reaches
     * NetworkStorage.
     */
    public boolean deposit(net.minecraft.class_3218 world, net.minecraft.class_1799 stack) {
        return isOperational(world)
                && !stack.method_7960()
                && dev.ralnenex.storage.NetworkStorage.deposit(world, network, getStorageIndex(), stack);
    }

    public java.util.List<net.minecraft.class_1799> withdraw(
            net.minecraft.class_3218 world, net.minecraft.class_1799 variant, int amount) {
        // Returns an immutable empty list rather than null.
        if (!isOperational(world) || amount <= 0) {
            return java.util.List.of();
        }
        return dev.ralnenex.storage.NetworkStorage.withdraw(world, network, getStorageIndex(), variant, amount);
    }

    public boolean enqueueDataOperation(net.minecraft.class_3218 world, int demandNDL, Runnable operation) {
        if (!isConnected(world)) {
            return false;
        }
        return dev.ralnenex.network.RalnenexNetworks.enqueueDataOperation(
                world, field_11867, demandNDL, operation);
    }

    public boolean enqueueDataOperation(
            net.minecraft.class_3218 world, int demandNDL, Runnable operation, Runnable cancellation) {
        if (!isConnected(world)) {
            return false;
        }
        return dev.ralnenex.network.RalnenexNetworks.enqueueDataOperation(
                world, field_11867, demandNDL, operation, cancellation);
    }

    /**
     * Only connectivity is checked here; the job is queued at operationOrigin, not at this
     * entity's position.
     */
    public Optional<CoreJobScheduler.Ticket> enqueueProgressiveDataOperation(
            net.minecraft.class_3218 world,
            net.minecraft.class_2338 operationOrigin,
            CoreJobScheduler.OperationType type,
            int itemCount,
            CoreJobScheduler.ProgressiveOperation operation,
            Runnable completion,
            Runnable cancellation,
            Runnable noPowerTermination) {
        if (!isConnected(world)) {
            return Optional.empty();
        }
        return dev.ralnenex.network.RalnenexNetworks.enqueueProgressiveDataOperation(
                world,
                operationOrigin,
                type,
                itemCount,
                operation,
                completion,
                cancellation,
                noPowerTermination);
    }

    @Deprecated(forRemoval = false)
    public int getDataTransferSpeedDTS() {
        return network == null || !network.valid() ? 0 : network.dataTransfer().speedDTS();
    }

    /**
     * Unlike the speed getter, this checks only for null, so an invalid network still reports its
     * capacity.
     */
    @Deprecated(forRemoval = false)
    public int getNetworkDataLoadCapacityNDL() {
        return network == null ? 0 : network.dataLoad().capacityNDL();
    }

    public int getCoreCount() {
        return network == null ? 0 : network.coreCount();
    }

    public int getThreadCount() {
        return network == null ? 0 : network.threadCount();
    }

    public double getClockSpeedRequestsPerSecond() {
        // Fixed at 0.5 whenever a network is set, whatever its state.
        return network == null ? 0D : 0.5D;
    }

    public int getOverclockMultiplier() {
        return 1;
    }

    public boolean trySetOverclock(int multiplier) {
        // Reports success only for 1 and changes no state either way.
        return multiplier == 1;
    }

    public static long energyCostW(int multiplier) {
        return (long) BASE_ACTIVE_ENERGY_W * Math.max(1, multiplier);
    }

    public static int energyIncreasePercent(int multiplier) {
        return 0;
    }

    private int supportMask() {
        return 0;
    }

    public static boolean isAllowedMultiplier(int multiplier) {
        return multiplier == 1;
    }

    public SbpuTier getSbpuTier() {
        return sbpuTier;
    }

    public LpuAllocation getAllocation() {
        return allocation;
    }

    public void applySetAllocation(LpuAllocation value, boolean automatic) {
        // A null allocation, or one invalid for the current tier, is ignored.
        if (value == null || !value.validFor(sbpuTier)) {
            return;
        }
        // The values are stored even when unchanged, but method_5431 and the block update run only
        // if the allocation or the automatic flag differed.
        boolean changed = !allocation.equals(value) || automaticAllocation != automatic;
        allocation = value;
        automaticAllocation = automatic;
        modernAllocationLoaded = true;
        if (!changed) {
            return;
        }
        method_5431();
        if (field_11863 instanceof net.minecraft.class_3218 world) {
            world.method_8413(field_11867, method_11010(), method_11010(), 3);
        }
    }

    public boolean isAutomaticAllocation() {
        return automaticAllocation;
    }

    public LpuAllocationTask selectedTask(net.minecraft.class_1657 player) {
        return selectedTasks.getOrDefault(player.method_5667(), LpuAllocationTask.ROUTES);
    }

    public LpuAllocationTask selectNextTask(net.minecraft.class_1657 player) {
        // Cycles from the player's current task, ROUTES by default, and remembers the result.
        LpuAllocationTask next = selectedTask(player).next();
        selectedTasks.put(player.method_5667(), next);
        return next;
    }

    public boolean trySelectNextTask(net.minecraft.class_1657 player) {
        // Requires the world to be a class_3218, method_7325 false, an empty method_6047 stack and
        // method_5707 to the block centre of at most 64.
        if (!(field_11863 instanceof net.minecraft.class_3218 world)
                || player.method_7325()
                || !player.method_6047().method_7960()
                || player.method_5707(field_11867.method_46558()) > 64D) {
            return false;
        }
        LpuAllocationTask next = selectNextTask(player);
        world.method_8413(field_11867, method_11010(), method_11010(), 3);
        player.method_7353(net.minecraft.class_2561.method_43471(
                "message.ralnenex.lpu.selected." + next.name().toLowerCase(java.util.Locale.ROOT)), true);
        return true;
    }

    public enum AllocationChangeResult {
        CHANGED,
        NO_FREE_PARAMETERS,
        ALREADY_ZERO,
        INVALID
    }

    /**
     * The checks run in a fixed order: guard failures or direction 0 give INVALID; then an
     * increase with no free parameters, or a decrease of a zero value, gets its own result;
     * finally a change that yields an equal allocation also counts as INVALID. The automatic flag
     * is left as it is.
     */
    public AllocationChangeResult changeSelectedAllocation(net.minecraft.class_1657 player, int direction) {
        if (!(field_11863 instanceof net.minecraft.class_3218 world)
                || direction == 0
                || player.method_7325()
                || !player.method_6047().method_7960()
                || player.method_5707(field_11867.method_46558()) > 64D) {
            return AllocationChangeResult.INVALID;
        }
        LpuAllocationTask task = selectedTask(player);
        if (direction > 0 && allocation.free(sbpuTier) == 0) {
            return AllocationChangeResult.NO_FREE_PARAMETERS;
        }
        if (direction < 0 && allocation.value(task) == 0) {
            return AllocationChangeResult.ALREADY_ZERO;
        }
        LpuAllocation next = allocation.change(selectedTask(player), direction, sbpuTier);
        if (next.equals(allocation)) {
            return AllocationChangeResult.INVALID;
        }
        allocation = next;
        modernAllocationLoaded = true;
        method_5431();
        world.method_8413(field_11867, method_11010(), method_11010(), 3);
        // Besides the local block update, the network side is told about the new allocation.
        dev.ralnenex.network.RalnenexNetworks.allocationChanged(world, field_11867, allocation);
        return AllocationChangeResult.CHANGED;
    }

    public AllocationChangeResult tryChangeSelectedAllocation(net.minecraft.class_1657 player, int direction) {
        AllocationChangeResult result = changeSelectedAllocation(player, direction);
        // The switch expression covers every enum constant, so adding a constant requires a new
        // case here.
        String key = switch (result) {
            case CHANGED -> "message.ralnenex.lpu.allocation_changed";
            case NO_FREE_PARAMETERS -> "message.ralnenex.lpu.no_free_parameters";
            case ALREADY_ZERO -> "message.ralnenex.lpu.already_zero";
            case INVALID -> "message.ralnenex.lpu.allocation_blocked";
        };
        player.method_7353(net.minecraft.class_2561.method_43471(key), true);
        return result;
    }

    public void setSbpuTier(SbpuTier tier) {
        // A null tier means K3, and setting the current tier again does nothing.
        SbpuTier next = tier == null ? SbpuTier.K3 : tier;
        if (sbpuTier == next) {
            return;
        }
        sbpuTier = next;
        if (!modernAllocationLoaded || !allocation.validFor(next)) {
            allocation = LpuAllocation.defaults(next);
        }
        method_5431();
        if (field_11863 instanceof net.minecraft.class_3218 world) {
            // Notifies through blockChanged rather than the method_8413 update used by allocation
            // changes.
            dev.ralnenex.network.RalnenexNetworks.blockChanged(world, field_11867, method_11010());
        }
    }

    public void setPlacedAllocation(Integer version, Integer routes, Integer threads, Integer speed) {
        // All four values must be present and the version must equal FORMAT_VERSION, otherwise the
        // placed data is ignored.
        if (version == null || version != LpuAllocation.FORMAT_VERSION
                || routes == null || threads == null || speed == null) {
            return;
        }
        LpuAllocation placed = new LpuAllocation(routes, threads, speed);
        // Validated against the current tier, so setSbpuTier must run first. After that, a later
        // tier change keeps this allocation while it stays valid.
        if (!placed.validFor(sbpuTier)) {
            return;
        }
        allocation = placed;
        modernAllocationLoaded = true;
        method_5431();
    }

    public void setPlacedAutomaticAllocation(Boolean automatic) {
        // A null value means false.
        automaticAllocation = Boolean.TRUE.equals(automatic);
    }

    public int getUsableCapacityIP() {
        return network == null || !network.valid()
                ? 0
                : network.storageCapacity().capacityIP();
    }

    public long getDigitalCapacityKilobytes() {
        return network == null || !network.valid()
                ? 0
                : network.storageCapacity().digitalCapacityKilobytes();
    }

    public long getFreeDigitalKilobytes() {
        return network == null || !network.valid()
                ? 0
                : network.storageCapacity().freeDigitalKilobytes();
    }

    public int getInsertableItemCount(net.minecraft.class_1799 stack) {
        if (network == null || !network.valid() || stack.method_7960()) {
            return 0;
        }
        if (network.storageCapacity().digitalCapacityKilobytes() > 0) {
            // When digital storage exists the count is free kilobytes divided by the stack's size.
            // Example: 1,000 free and 3 per item gives 333.
            long size = DigitalSizeResolver.kilobytes(stack);
            return (int) Math.min(Integer.MAX_VALUE,
                    network.storageCapacity().freeDigitalKilobytes() / size);
        }
        // Otherwise 64 items per capacityIP unit minus the items stored. Example: capacity 10
        // holding 700 gives -60, clamped to 0.
        long freeItems = network.storageCapacity().capacityIP() * 64L
                - getStorageIndex().totalItemCount();
        return (int) Math.min(Integer.MAX_VALUE, Math.max(0, freeItems));
    }

    public int getInsertableItemCount(net.minecraft.class_3218 world, net.minecraft.class_1799 stack) {
        long digital = getInsertableItemCount(stack);
        long physical = network == null
                ? 0
                : dev.ralnenex.storage.NetworkStorage
                .physicalInsertableItemCount(world, network, stack);
        // The larger estimate wins. Example: digital 0 and physical 128 gives 128.
        return (int) Math.min(Integer.MAX_VALUE, Math.max(digital, physical));
    }

    public void recalculateDataTransfer(net.minecraft.class_3218 world) {
        if (network != null) {
            network.dataTransfer().update(0, 0, 0, 0);
        }
    }

    private boolean isOperational(net.minecraft.class_3218 world) {
        // Comparing with the world's entity at field_11867 makes a removed or replaced instance
        // stop acting on the network.
        return network != null && network.valid() && world.method_8321(field_11867) == this;
    }

    private boolean isConnected(net.minecraft.class_3218 world) {
        return network != null && network.valid() && world.method_8321(field_11867) == this;
    }

    @Override
    public net.minecraft.class_2561 method_5476() {
        return net.minecraft.class_2561.method_43471("screen.ralnenex.lpu.title");
    }

    @Override
    public net.minecraft.class_1703 createMenu(
            int syncId, net.minecraft.class_1661 inventory, net.minecraft.class_1657 player) {
        // The shared menuData object is passed, so the handler reads live values.
        return new LpuOverclockScreenHandler(syncId, inventory, this, menuData);
    }

    @Override
    protected void method_11007(net.minecraft.class_2487 tag, net.minecraft.class_7225.class_7874 registries) {
        super.method_11007(tag, registries);
        tag.method_10569("overclock_multiplier", legacyOverclockMultiplier);
        tag.method_10569("sbpu_tier", sbpuTier.componentValue());
        LpuAllocationPersistence.write(tag, allocation);
        tag.method_10556("lpu_auto_allocation", automaticAllocation);
    }

    @Override
    protected void method_11014(net.minecraft.class_2487 tag, net.minecraft.class_7225.class_7874 registries) {
        super.method_11014(tag, registries);
        legacyOverclockMultiplier = tag.method_10545("overclock_multiplier")
                ? Math.max(1, tag.method_10550("overclock_multiplier"))
                : 1;
        // A missing tier is read as component value 0.
        sbpuTier = SbpuTier.fromComponent(
                tag.method_10545("sbpu_tier") ? tag.method_10550("sbpu_tier") : 0);
        // Must follow the tier read, since the allocation is checked against that tier.
        LpuAllocationPersistence.Loaded loaded = LpuAllocationPersistence.read(tag, sbpuTier);
        allocation = loaded.allocation();
        modernAllocationLoaded = true;
        allocationMigrationNeedsSave = loaded.migrated();
        automaticAllocation = tag.method_10577("lpu_auto_allocation");
    }
}
