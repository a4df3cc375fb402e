/*
 * Runs a storage terminal menu that shows a network's contents and moves items and fluids between
 * the player and that network. A 9×19 grid of display-only slots shows a filtered, sorted page of
 * fluid tanks and the item storage index, four ghost slots hold craft targets, and the player's 36
 * slots follow. Clicks become either immediate deposits and withdrawals against physical storage
 * or jobs queued on a logic processor. Each queued job reports back through success, failure and
 * no-power callbacks that end in finishTransfer or stopTransferNoPower. View and feedback state
 * reach the other side through nine registered class_3915 values, and refreshFromProcessor
 * rebuilds the grid only when the index object, fluid fingerprint, search text or scroll row has
 * changed. Player slots feeding a running queued import stay in reservedPlayerSlots until a
 * callback releases them, and closing the menu asks every outstanding job to cancel.
 */
package dev.ralnenex.screenhandler;

import dev.ralnenex.advancement.RalnenexAdvancements;
import dev.ralnenex.blockentity.FluidTankBlockEntity;
import dev.ralnenex.blockentity.LogicProcessorBlockEntity;
import dev.ralnenex.blockentity.StorageTerminalBlockEntity;
import dev.ralnenex.fluid.FluidBucketTransfer;
import dev.ralnenex.fluid.NetworkFluidAccess;
import dev.ralnenex.network.RalnenexNetwork;
import dev.ralnenex.network.RalnenexNetworks;
import dev.ralnenex.network.TerminalActionPayload;
import dev.ralnenex.network.compute.CoreJobScheduler;
import dev.ralnenex.registry.RalnenexScreenHandlers;
import dev.ralnenex.storage.DigitalSizeResolver;
import dev.ralnenex.storage.NetworkCraftingPlanner;
import dev.ralnenex.storage.NetworkStorage;
import dev.ralnenex.storage.StorageIndex;
import dev.ralnenex.storage.StorageIndexEntry;
import dev.ralnenex.wireless.WtaRemoteSession;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.fabric.api.transfer.v1.context.ContainerItemContext;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidConstants;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.item.InventoryStorage;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1738;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1831;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3915;
import net.minecraft.class_5250;
import net.minecraft.class_7923;
import net.minecraft.class_9279;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

public final class StorageTerminalScreenHandler extends RalnenexScreenHandler {
    /**
     * Key of the custom-data entry that marks a display stack as a fluid. refreshFromProcessor
     * writes the fluid's registry id under this key and displayedFluidId reads it back.
     */
    private static final String DISPLAY_FLUID_KEY = "ralnenex_display_fluid";

    public static final int DISPLAY_COLUMNS = 9;
    public static final int MAX_DISPLAY_ROWS = 19;
    /**
     * 9 columns × 19 rows = 171 display slots, which are menu slots 0 to 170. Only the first
     * visibleSlotCount() of them react to clicks or get on-screen positions.
     */
    public static final int DISPLAY_SLOT_COUNT = DISPLAY_COLUMNS * MAX_DISPLAY_ROWS;
    private static final int GHOST_SLOT_COUNT = 4;
    /**
     * The ghost slots follow the display grid, so they take menu ids 171 to 174 and the player's
     * slots start at 175. These constants hold only while the constructor adds display, ghost and
     * player slots in exactly that order.
     */
    private static final int FIRST_GHOST_SLOT = DISPLAY_SLOT_COUNT;
    private static final int FIRST_PLAYER_SLOT = FIRST_GHOST_SLOT + GHOST_SLOT_COUNT;
    private static final int PLAYER_SLOT_COUNT = 36;
    /**
     * Ticks between the idle refreshes that method_7623 runs even when nothing has been clicked.
     */
    private static final int PASSIVE_REFRESH_INTERVAL_TICKS = 10;

    /**
     * Values stored in networkStatus. connection() chooses one of them and isOffline, isLowPower
     * and isInitializing test for them.
     */
    public static final int STATUS_OFFLINE = 0;
    public static final int STATUS_ONLINE = 1;
    public static final int STATUS_LOW_POWER = 2;

    public static final int STATUS_INITIALIZING = 3;

    /**
     * Result codes kept by importFeedback and mirrored into importState. The same set covers
     * imports, exports, crafting and fluid transfers, so a code's name does not always match the
     * operation that produced it.
     */
    public static final int IMPORT_IDLE = 0;
    public static final int IMPORTING = 1;
    public static final int IMPORT_DONE = 2;
    public static final int IMPORT_FAILED = 3;
    public static final int EXPORTING = 4;
    public static final int IMPORT_STOPPED_NO_POWER = 5;
    public static final int EXPORT_STOPPED_NO_POWER = 6;
    public static final int STORAGE_FULL = 7;
    public static final int PARTIAL_STORAGE_FULL = 8;
    public static final int INVENTORY_FULL = 9;
    public static final int NO_COMPUTE = 10;
    public static final int CONTENT_CHANGED = 11;
    public static final int CRAFTING = 12;
    public static final int CRAFT_NO_RECIPE = 13;
    public static final int CRAFT_MISSING_MATERIALS = 14;
    public static final int CRAFT_STORAGE_FULL = 15;
    public static final int ALLOCATION_CHANGED = 19;
    public static final int NO_FLUID_TANK = 16;
    public static final int FLUID_MISMATCH = 17;
    public static final int FLUID_TANK_FULL = 18;

    private final class_1661 playerInventory;
    /**
     * Holds the stacks shown in the 171 display slots. refreshFromProcessor overwrites every slot,
     * so nothing a player does lands here directly.
     */
    private final VirtualStorageContainer displayInventory;
    private final GhostPatternContainer ghostPatterns;
    private final StorageTerminalBlockEntity terminal;
    private final WtaRemoteSession remoteSession;
    /**
     * The nine class_3915 values below are the synced view and feedback state. They are registered
     * in the constructor in a fixed order, and each constructor path runs that same sequence.
     */
    private final class_3915 networkStatus = class_3915.method_17403();
    private final class_3915 filteredItemCount = class_3915.method_17403();
    private final class_3915 scrollRow = class_3915.method_17403();
    private final class_3915 importState = class_3915.method_17403();
    private final class_3915 importStateTicks = class_3915.method_17403();
    private final class_3915 selectedSort = class_3915.method_17403();
    /**
     * Sort mode actually applied to the list, as opposed to selectedSort, which REORGANIZE only
     * cycles as a preview. It starts at -1, meaning the index order is kept.
     */
    private final class_3915 appliedSort = class_3915.method_17403();
    private final class_3915 sdfc = class_3915.method_17403();
    private final class_3915 powerOffIdle = class_3915.method_17403();
    private final ImportFeedback importFeedback = new ImportFeedback();
    /**
     * Tickets of queued jobs this menu started, with their direction. method_7595 uses the
     * direction to choose the cancellation message.
     */
    private final Map<CoreJobScheduler.Ticket, CoreJobScheduler.OperationType> activeTransfers = new LinkedHashMap<>();
    /**
     * Menu slot ids (175 to 210), not inventory indices, of player slots whose items a queued
     * shift-click import still has to take. method_7601 and shiftImportFluidBuckets skip these
     * slots.
     */
    private final Set<Integer> reservedPlayerSlots = new HashSet<>();
    /**
     * Last StorageIndex object drawn, compared by reference. Setting it to null forces the next
     * refreshFromProcessor to rebuild even if nothing else changed.
     */
    private StorageIndex displayedIndex;
    private String searchText = "";
    private String displayedSearchText;
    /**
     * -1 is never a valid clamped row, so it forces a rebuild after a layout or sort change.
     */
    private int displayedScrollRow = -1;
    private int passiveRefreshCountdown;
    /**
     * Long.MIN_VALUE is the reset value that transfer code writes to mark the fluid view stale, so
     * that the next refresh normally will not find it equal to the newly computed fingerprint.
     */
    private long displayedFluidFingerprint = Long.MIN_VALUE;
    /**
     * Number of grid rows in use. updateView and configureClientLayout change it only through
     * TerminalViewLogic.normalizeVisibleRows.
     */
    private int visibleRows = 7;

    /**
     * Builds a menu with no terminal. Every method that guards on terminal == null then returns
     * early or reports offline.
     */
    public StorageTerminalScreenHandler(int syncId, class_1661 playerInventory) {
        this(syncId, playerInventory, null, null);
    }

    public StorageTerminalScreenHandler(int syncId, class_1661 playerInventory, StorageTerminalBlockEntity terminal) {
        this(syncId, playerInventory, terminal, null);
    }

    /**
     * Builds a menu reached through a WtaRemoteSession. method_7597 then checks validity through
     * that session instead of the terminal itself.
     */
    public static StorageTerminalScreenHandler remote(int syncId, class_1661 playerInventory,
            StorageTerminalBlockEntity terminal, WtaRemoteSession remoteSession) {
        return new StorageTerminalScreenHandler(syncId, playerInventory, terminal, remoteSession);
    }

    private StorageTerminalScreenHandler(int syncId, class_1661 playerInventory, StorageTerminalBlockEntity terminal, WtaRemoteSession remoteSession) {
        super(RalnenexScreenHandlers.STORAGE_TERMINAL, syncId);
        this.playerInventory = playerInventory;
        this.terminal = terminal;
        this.remoteSession = remoteSession;
        this.displayInventory = new VirtualStorageContainer(DISPLAY_SLOT_COUNT);
        this.ghostPatterns = new GhostPatternContainer(GHOST_SLOT_COUNT);
        // Display slot ids run row-major. For example, column 3 on row 2 gives slot 21 at x = 34 +
        // 3·18 = 88 and y = 18 + 2·18 = 54. The lambda keeps slots beyond the current
        // visibleSlotCount() inactive.
        for (int row = 0; row < MAX_DISPLAY_ROWS; row++) {
            for (int column = 0; column < DISPLAY_COLUMNS; column++) {
                int slot = column + row * DISPLAY_COLUMNS;
                method_7621(new DisplayOnlySlot(displayInventory, slot, 34 + column * 18, 18 + row * 18,
                        () -> slot < visibleSlotCount()));
            }
        }
        for (int slot = 0; slot < GHOST_SLOT_COUNT; slot++) {
            method_7621(new DisplayOnlySlot(ghostPatterns, slot, 4, 75 + slot * 18));
        }
        // Added last, so the player's 36 slots start at FIRST_PLAYER_SLOT.
        addPlayerInventory(playerInventory, 34, 374, 432);
        method_17362(networkStatus);
        method_17362(filteredItemCount);
        method_17362(scrollRow);
        method_17362(importState);
        method_17362(importStateTicks);
        method_17362(selectedSort);
        // Set before registration so that the first value shared is "no sort applied".
        appliedSort.method_17404(-1);
        method_17362(appliedSort);
        method_17362(sdfc);
        method_17362(powerOffIdle);
        // Any stack left in the terminal's slot 6 is handed back to the player before the first
        // view is built.
        returnOldFluidContainer();
        refreshFromProcessor();
    }

    /**
     * Runs on each content broadcast. It mirrors the terminal's two toggles, advances the feedback
     * timer, and every so often rebuilds the view before handing off to the superclass. The
     * countdown starts at 0, so the first call refreshes. After it is reset to 10, the next
     * refresh happens on the eleventh call that follows.
     */
    @Override
    public void method_7623() {
        if (terminal != null) {
            sdfc.method_17404(terminal.sdfcEnabled() ? 1 : 0);
            powerOffIdle.method_17404(terminal.powerOffIdleEnabled() ? 1 : 0);
        }
        importFeedback.tick();
        synchronizeImportFeedback();
        if (passiveRefreshCountdown-- <= 0) {
            passiveRefreshCountdown = PASSIVE_REFRESH_INTERVAL_TICKS;
            refreshFromProcessor();
        }
        super.method_7623();
    }

    /**
     * Routes a click by menu slot id. Ghost slots go to clickGhostSlot, hidden display slots are
     * ignored, and player and out-of-range ids go to the superclass. Visible display slots become
     * transfers chosen by the slot's entry, the carried stack, clickType and button.
     */
    @Override
    public void method_7593(int slotId, int button, class_1713 clickType, class_1657 player) {
        if (slotId >= FIRST_GHOST_SLOT && slotId < FIRST_PLAYER_SLOT) {
            clickGhostSlot(slotId - FIRST_GHOST_SLOT, button, clickType, player);
            return;
        }
        // Display slots beyond the visible rows are off screen, so clicks on them are dropped
        // instead of reaching the superclass.
        if (slotId >= 0 && slotId < DISPLAY_SLOT_COUNT && slotId >= visibleSlotCount()) return;
        if (slotId < 0 || slotId >= DISPLAY_SLOT_COUNT) {
            super.method_7593(slotId, button, clickType, player);
            return;
        }
        // Transfers are worked out only where the player's world is a class_3218.
        if (!(player.method_37908() instanceof class_3218 level)) return;
        TerminalDisplayEntry displayEntry = displayEntryAt(level, slotId);
        // A button-1 click while holding a fluid container first tries to empty the container into
        // the network's tanks. Only when that is not applicable (NOT_CONTAINER or NOT_FILLED) and
        // the clicked entry is a fluid does it fill the container from that fluid.
        if (clickType == class_1713.field_7790 && button == 1
                && FluidBucketTransfer.isFluidContainer(method_34255())) {
            if (!importFluidFromCursor(level) && displayEntry != null && displayEntry.fluid()) {
                extractFluidToCursor(displayEntry.fluidEntry());
            }
            refreshFromProcessor();
            super.method_7623();
            return;
        }
        // Fluid entries accept no other click, so they can never be treated as items.
        if (displayEntry != null && displayEntry.fluid()) return;
        StorageIndexEntry selectedEntry = displayEntry == null ? null : displayEntry.itemEntry();
        // Physical entries are handled right away, without a processor job. With an empty cursor,
        // a field_7794 click with button 0 withdraws to the inventory and a field_7790 click takes
        // 1 item (button 0) or as many as fit (button 1). Any field_7790 or field_7789 click while
        // holding something deposits into that entry's storage.
        if (selectedEntry != null && selectedEntry.physical()) {
            if (method_34255().method_7960()) {
                if (clickType == class_1713.field_7794 && button == 0) withdrawPhysicalToInventory(level, selectedEntry);
                else if (clickType == class_1713.field_7790 && (button == 0 || button == 1))
                    withdrawPhysicalToCursor(level, selectedEntry, button == 0 ? 1 : Integer.MAX_VALUE);
            } else if (clickType == class_1713.field_7790 || clickType == class_1713.field_7789) {
                depositCarriedPhysical(level, selectedEntry);
            }
            refreshFromProcessor();
            super.method_7623();
            return;
        }
        // A carried full bucket is never deposited as an item here. Bucket contents go only
        // through the right-click fluid path above.
        if (FluidBucketTransfer.containsFullBucket(method_34255())) return;
        // Digital entries follow the same button scheme as physical ones, but the transfers are
        // queued on the processor. A field_7789 click deposits only when something is carried, and
        // calls method_7605 first.
        if (clickType == class_1713.field_7794 && button == 0) {
            withdrawToInventory(level, slotId);
        } else if (clickType == class_1713.field_7789 && !method_34255().method_7960()) {
            method_7605();
            depositCarried(level);
        } else if (clickType == class_1713.field_7790) {
            if (button != 0 && button != 1) return;
            if (method_34255().method_7960()) withdrawToCursor(level, slotId, button == 0 ? 1 : Integer.MAX_VALUE);
            else depositCarried(level);
        }
        // The grid is rebuilt and broadcast after every handled display click, so the feedback
        // state set by the transfer shows up at once.
        refreshFromProcessor();
        super.method_7623();
    }

    /**
     * Hands the stack the terminal holds in its slot 6 to the player's inventory and marks the
     * terminal changed. It does nothing without a terminal, when the world's field_9236 is set, or
     * when the slot is empty.
     */
    private void returnOldFluidContainer() {
        if (terminal == null || playerInventory.field_7546.method_37908().field_9236) return;
        class_1799 stack = terminal.method_5441(6);
        if (stack.method_7960()) return;
        playerInventory.method_7398(stack);
        terminal.method_5431();
    }

    /**
     * Empties the cursor container into the tanks of the terminal's network, which is an empty
     * list if there is no network. It returns false only when the cursor holds no fluid container
     * or the container is empty, so that the caller can fall back to extraction. Every other
     * result shows its own status and counts as handled.
     */
    private boolean importFluidFromCursor(class_3218 level) {
        ContainerItemContext context = ContainerItemContext.ofPlayerCursor(playerInventory.field_7546, this);
        Storage<FluidVariant> source = context.find(FluidStorage.ITEM);
        FluidBucketTransfer.Result result = FluidBucketTransfer.importInto(source,
                RalnenexNetworks.networkAt(level, terminal.method_11016()).map(network -> NetworkFluidAccess.tanks(level, network)).orElseGet(List::of));
        if (result == FluidBucketTransfer.Result.NOT_CONTAINER || result == FluidBucketTransfer.Result.NOT_FILLED) return false;
        if (result == FluidBucketTransfer.Result.IMPORTED) {
            // On success the fluid view is marked stale, and whatever is now on the cursor goes to
            // storage through depositCarried.
            displayedFluidFingerprint = Long.MIN_VALUE;
            showTransferResult(IMPORT_DONE);
            depositCarried(level);
        } else if (result == FluidBucketTransfer.Result.NO_TANK) {
            showTransferResult(NO_FLUID_TANK);
        } else if (result == FluidBucketTransfer.Result.WRONG_FLUID) {
            showTransferResult(FLUID_MISMATCH);
        } else if (result == FluidBucketTransfer.Result.FULL) {
            showTransferResult(FLUID_TANK_FULL);
        }
        return true;
    }

    /**
     * Tries each tank behind the fluid entry in list order, skipping tanks whose stored variant no
     * longer matches. It stops at the first one that manages an export into the cursor container.
     * If none succeeds, no feedback is shown.
     */
    private void extractFluidToCursor(FluidDisplayEntry entry) {
        Storage<FluidVariant> target = ContainerItemContext.ofPlayerCursor(playerInventory.field_7546, this)
                .find(FluidStorage.ITEM);
        for (FluidTankBlockEntity tank : entry.tanks()) {
            if (!tank.storedVariant().equals(entry.variant())) continue;
            FluidBucketTransfer.Result result = FluidBucketTransfer.exportFrom(tank, target);
            if (result == FluidBucketTransfer.Result.EXPORTED) {
                displayedFluidFingerprint = Long.MIN_VALUE;
                showTransferResult(IMPORT_DONE);
                return;
            }
        }
    }

    /**
     * Shift-click from a player slot. Display and ghost slots, ids past the player range, and
     * reserved slots are ignored. Full buckets take the fluid path, stacks that physical storage
     * should take are deposited at once, and anything else becomes one queued processor import
     * from the clicked slot. Every path returns class_1799.field_8037 except the one that
     * delegates to shiftImportFluidBuckets.
     */
    @Override
    public class_1799 method_7601(class_1657 player, int slotId) {
        if (!(player.method_37908() instanceof class_3218 level)) return class_1799.field_8037;
        if (slotId < FIRST_PLAYER_SLOT || slotId >= FIRST_PLAYER_SLOT + PLAYER_SLOT_COUNT
                || reservedPlayerSlots.contains(slotId)) return class_1799.field_8037;
        LogicProcessorBlockEntity processor = processor(level).orElse(null);
        class_1735 slot = field_7761.get(slotId);
        if (!slot.method_7681()) return class_1799.field_8037;
        if (FluidBucketTransfer.containsFullBucket(slot.method_7677())) return shiftImportFluidBuckets(level, player, slotId);
        RalnenexNetwork physicalNetwork = routedPhysicalNetwork(level);
        // Physical import is chosen when the network routes to physical storage and
        // shouldUsePhysicalImport accepts a one-item sample of the stack. Otherwise the processor
        // path is used.
        if (physicalNetwork != null && shouldUsePhysicalImport(level, physicalNetwork, slot.method_7677().method_46651(1))) {
            if (!physicalAccessReady(level)) return class_1799.field_8037;
            return importDirectPhysical(level, slotId, slot);
        }
        if (processor == null) {
            showTransferResult(NO_COMPUTE);
            return class_1799.field_8037;
        }
        class_1799 original = slot.method_7677().method_46651(1);
        long freeItems = processor.getInsertableItemCount(level, original);
        if (freeItems <= 0) {
            showTransferResult(STORAGE_FULL);
            return class_1799.field_8037;
        }
        List<BatchSource> sources = new ArrayList<>();
        // Only the clicked slot is queued, clamped to the space the processor reports. For
        // example, 64 items with 20 free gives requested = 20, and partialRequest becomes true, so
        // success later reports PARTIAL_STORAGE_FULL.
        int collected = (int) Math.min(slot.method_7677().method_7947(), freeItems);
        sources.add(new BatchSource(slotId, slot, collected));
        int requested = sources.stream().mapToInt(BatchSource::amount).sum();
        if (requested <= 0) return class_1799.field_8037;
        boolean partialRequest = requested < slot.method_7677().method_7947();
        // Single-element arrays let the lambdas below write the failure reason and read the
        // ticket, which is assigned only after enqueueProgressiveDataOperation returns.
        int[] failureState = {CONTENT_CHANGED};
        CoreJobScheduler.Ticket[] ticket = new CoreJobScheduler.Ticket[1];
        java.util.Optional<CoreJobScheduler.Ticket> queued = processor.enqueueProgressiveDataOperation(level,
                terminal.method_11016(), CoreJobScheduler.OperationType.IMPORT, requested, maximumItems -> {
            // Each step first checks that every source slot still holds the same item and at least
            // its queued amount. If the player has moved or used the items since, the job stops
            // with failedSafe before anything is deposited.
            for (BatchSource source : sources) {
                class_1799 current = source.slot().method_7677();
                if (!sameItemIdentity(current, original) || current.method_7947() < source.amount()) {
                    return CoreJobScheduler.Step.failedSafe();
                }
            }
            // The batch is deposited in one step. A step allowed fewer items than requested fails
            // instead of moving part of the batch.
            if (maximumItems < requested) return CoreJobScheduler.Step.failedSafe();
            if (!processor.deposit(level, original.method_46651(requested))) {
                // After a failed deposit, storage that now holds less than requested is reported
                // as STORAGE_FULL, and anything else as CONTENT_CHANGED.
                int currentCapacity = processor.getInsertableItemCount(level, original);
                failureState[0] = currentCapacity < requested ? STORAGE_FULL : CONTENT_CHANGED;
                return CoreJobScheduler.Step.failedSafe();
            }
            // Items leave the player's slots only after the deposit has succeeded, so a failure
            // never destroys items.
            for (BatchSource source : sources) {
                class_1799 current = source.slot().method_7677();
                current.method_7934(source.amount());
                if (current.method_7960()) source.slot().method_7673(class_1799.field_8037);
                else source.slot().method_7668();
            }
            // The view is refreshed only while the player still has this menu open, because the
            // job can outlive the menu.
            if (player.field_7512 == this) finishProgressiveStep();
            return CoreJobScheduler.Step.processed(requested);
        }, () -> {
            // Each of the three end callbacks releases the reserved slots before reporting, so the
            // slots become usable again whatever the outcome.
            sources.forEach(source -> reservedPlayerSlots.remove(source.slotId()));
            finishTransfer(ticket[0], player, true, CoreJobScheduler.OperationType.IMPORT,
                    partialRequest ? PARTIAL_STORAGE_FULL : IMPORT_DONE);
        }, () -> {
            sources.forEach(source -> reservedPlayerSlots.remove(source.slotId()));
            finishTransfer(ticket[0], player, false, CoreJobScheduler.OperationType.IMPORT, failureState[0]);
        }, () -> {
            sources.forEach(source -> reservedPlayerSlots.remove(source.slotId()));
            stopTransferNoPower(ticket[0], player, CoreJobScheduler.OperationType.IMPORT);
        });
        // Slots are reserved and the ticket tracked only once the job is actually queued. A
        // refused enqueue shows NO_COMPUTE and reserves nothing.
        if (queued.isPresent()) {
            ticket[0] = queued.orElseThrow();
            sources.forEach(source -> reservedPlayerSlots.add(source.slotId()));
            activeTransfers.put(ticket[0], CoreJobScheduler.OperationType.IMPORT);
            beginImport();
            emitPulse(level, CoreJobScheduler.OperationType.IMPORT, false, false);
        } else {
            showTransferResult(NO_COMPUTE);
        }
        return class_1799.field_8037;
    }

    /**
     * Empties every unreserved player stack that matches the clicked bucket item and holds a full
     * bucket into the network's tanks, in slot order. It stops at the first result other than
     * IMPORTED. Afterwards it shift-clicks the first slot whose stack matches
     * class_1802.field_8550 back through method_7601, so those stacks go into item storage.
     */
    private class_1799 shiftImportFluidBuckets(class_3218 level, class_1657 player, int selectedSlotId) {
        class_1799 selected = field_7761.get(selectedSlotId).method_7677().method_46651(1);
        List<FluidTankBlockEntity> tanks = RalnenexNetworks.networkAt(level, terminal.method_11016())
                .map(network -> NetworkFluidAccess.tanks(level, network)).orElse(List.of());
        if (tanks.isEmpty()) {
            showTransferResult(NO_FLUID_TANK);
            return class_1799.field_8037;
        }
        // The wrapper is created with a null side argument. Each candidate's transfer context
        // comes from its own inventory slot index (method_34266), not from its menu slot id.
        InventoryStorage inventory = InventoryStorage.of(playerInventory, null);
        FluidBucketTransfer.Result stoppedBy = null;
        int imported = 0;
        for (int candidateId = FIRST_PLAYER_SLOT; candidateId < FIRST_PLAYER_SLOT + PLAYER_SLOT_COUNT; candidateId++) {
            if (reservedPlayerSlots.contains(candidateId)) continue;
            class_1735 candidate = field_7761.get(candidateId);
            class_1799 stack = candidate.method_7677();
            if (!sameItemIdentity(stack, selected) || !FluidBucketTransfer.containsFullBucket(stack)) continue;
            Storage<FluidVariant> source = ContainerItemContext.ofPlayerSlot(player,
                    inventory.getSlot(candidate.method_34266())).find(FluidStorage.ITEM);
            FluidBucketTransfer.Result result = FluidBucketTransfer.importInto(source, tanks);
            if (result != FluidBucketTransfer.Result.IMPORTED) {
                stoppedBy = result;
                break;
            }
            imported++;
        }
        // When nothing was imported, the first failure decides the message: WRONG_FLUID shows
        // FLUID_MISMATCH and every other result shows FLUID_TANK_FULL.
        if (imported == 0) {
            showTransferResult(stoppedBy == FluidBucketTransfer.Result.WRONG_FLUID ? FLUID_MISMATCH : FLUID_TANK_FULL);
            return class_1799.field_8037;
        }
        displayedFluidFingerprint = Long.MIN_VALUE;
        refreshFromProcessor();
        int emptyBucketSlot = -1;
        for (int candidateId = FIRST_PLAYER_SLOT; candidateId < FIRST_PLAYER_SLOT + PLAYER_SLOT_COUNT; candidateId++) {
            if (!reservedPlayerSlots.contains(candidateId)
                    && field_7761.get(candidateId).method_7677().method_31574(class_1802.field_8550)) {
                emptyBucketSlot = candidateId;
                break;
            }
        }
        // This recursion always goes through the normal item path, which returns
        // class_1799.field_8037. The fluid branch is entered only for slots holding a full bucket.
        if (emptyBucketSlot >= 0) return method_7601(player, emptyBucketSlot);
        // Reached when nothing matches class_1802.field_8550. An early stop still reports the
        // tanks as full even though some buckets were imported.
        showTransferResult(stoppedBy == null ? IMPORT_DONE : FLUID_TANK_FULL);
        return class_1799.field_8037;
    }

    /**
     * Deposits every matching stack in the player's slots directly into physical storage, without
     * a processor job. It takes as many items as the free space allows, starting at the clicked
     * slot and wrapping around to the first player slot.
     */
    private class_1799 importDirectPhysical(class_3218 level, int slotId, class_1735 selectedSlot) {
        RalnenexNetwork network = routedPhysicalNetwork(level);
        if (network == null) return class_1799.field_8037;
        class_1799 original = selectedSlot.method_7677().method_46651(1);
        long freeItems = NetworkStorage.physicalInsertableItemCount(level, network, original);
        if (freeItems <= 0) {
            showTransferResult(STORAGE_FULL);
            return class_1799.field_8037;
        }
        List<BatchSource> sources = new ArrayList<>();
        int remaining = (int) Math.min(Integer.MAX_VALUE, freeItems);
        // Example: clicked slot 180, 100 free, and matching stacks of 64 in slot 180, 64 in slot
        // 190 and 30 in slot 176. This loop takes 64 and then 36, leaving remaining at 0, so the
        // wrap-around loop takes nothing.
        for (int candidateId = slotId; candidateId < FIRST_PLAYER_SLOT + PLAYER_SLOT_COUNT && remaining > 0; candidateId++) {
            if (candidateId < FIRST_PLAYER_SLOT) continue;
            class_1735 candidateSlot = field_7761.get(candidateId);
            class_1799 candidate = candidateSlot.method_7677();
            if (!sameItemIdentity(candidate, original)) continue;
            int collected = Math.min(candidate.method_7947(), remaining);
            sources.add(new BatchSource(candidateId, candidateSlot, collected));
            remaining -= collected;
        }
        // The wrap-around covers player slots before the clicked one, so that every matching stack
        // is considered once.
        for (int candidateId = FIRST_PLAYER_SLOT; candidateId < slotId && remaining > 0; candidateId++) {
            class_1735 candidateSlot = field_7761.get(candidateId);
            class_1799 candidate = candidateSlot.method_7677();
            if (!sameItemIdentity(candidate, original)) continue;
            int collected = Math.min(candidate.method_7947(), remaining);
            sources.add(new BatchSource(candidateId, candidateSlot, collected));
            remaining -= collected;
        }
        int requested = sources.stream().mapToInt(BatchSource::amount).sum();
        if (requested <= 0) return class_1799.field_8037;
        // All matching items in the player's slots are counted to decide whether the batch left
        // some behind. In the example above 158 items match against 100 requested, so the result
        // is PARTIAL_STORAGE_FULL.
        int availableItems = 0;
        for (int candidateId = FIRST_PLAYER_SLOT; candidateId < FIRST_PLAYER_SLOT + PLAYER_SLOT_COUNT; candidateId++) {
            class_1799 candidate = field_7761.get(candidateId).method_7677();
            if (sameItemIdentity(candidate, original)) availableItems += candidate.method_7947();
        }
        boolean partialRequest = requested < availableItems;
        beginImport();
        // The whole batch goes in with one depositPhysical call. If it fails, the player's stacks
        // are left untouched and STORAGE_FULL is shown.
        if (!NetworkStorage.depositPhysical(level, network, original.method_46651(requested))) {
            completeImportWithState(STORAGE_FULL);
            return class_1799.field_8037;
        }
        for (BatchSource source : sources) {
            class_1799 current = source.slot().method_7677();
            current.method_7934(source.amount());
            if (current.method_7960()) source.slot().method_7673(class_1799.field_8037);
            else source.slot().method_7668();
        }
        // Storage is notified and the index republished before the feedback and view refresh, so
        // the rebuilt grid shows the new amounts.
        refreshDirectPhysicalStorage(level, network);
        completeImportWithState(partialRequest ? PARTIAL_STORAGE_FULL : IMPORT_DONE);
        finishQueuedOperation();
        return class_1799.field_8037;
    }

    /**
     * With no remote session the menu stays open only while a terminal exists and its method_5443
     * accepts the player. A remote menu asks the session instead.
     */
    @Override
    public boolean method_7597(class_1657 player) {
        return remoteSession == null
                ? terminal != null && this.terminal.method_5443(player)
                : remoteSession.isValid(player, terminal);
    }

    /**
     * On close, every tracked job is asked to cancel, and a cancellation message is sent for each
     * one where cancelGuiClosed returns true. The loop iterates a snapshot, so removals that
     * finishTransfer or stopTransferNoPower make to activeTransfers cannot disturb it.
     */
    @Override
    public void method_7595(class_1657 player) {
        for (Map.Entry<CoreJobScheduler.Ticket, CoreJobScheduler.OperationType> transfer : java.util.List.copyOf(activeTransfers.entrySet())) {
            if (!transfer.getKey().cancelGuiClosed()) continue;
            boolean export = transfer.getValue() == CoreJobScheduler.OperationType.EXPORT;
            player.method_7353(class_2561.method_43471(export
                    ? "gui.ralnenex.export_cancelled_terminal_closed" : "gui.ralnenex.import_cancelled_terminal_closed"), true);
        }
        // Tracking and reservations are cleared whatever the cancellation results were, because
        // the menu no longer owns any of these jobs.
        activeTransfers.clear();
        reservedPlayerSlots.clear();
        super.method_7595(player);
    }

    public class_2338 terminalPosition() {
        return terminal == null ? null : terminal.method_11016();
    }

    /**
     * Shows the ALLOCATION_CHANGED code and syncs it. Broadcasting is left to the next
     * method_7623.
     */
    public void showAllocationChanged() {
        importFeedback.show(ALLOCATION_CHANGED);
        synchronizeImportFeedback();
    }

    public boolean isOffline() {
        return networkStatus.method_17407() == STATUS_OFFLINE;
    }

    public boolean isLowPower() {
        return networkStatus.method_17407() == STATUS_LOW_POWER;
    }

    public boolean isInitializing() {
        return networkStatus.method_17407() == STATUS_INITIALIZING;
    }

    public int getScrollRow() { return scrollRow.method_17407(); }
    public int getFilteredItemCount() { return filteredItemCount.method_17407(); }
    /**
     * Uses the synced filtered count and this side's visibleRows, so each side computes its own
     * limit from its own row setting.
     */
    public int getMaximumScrollRow() { return maximumScrollRow(filteredItemCount.method_17407(), visibleRows); }
    public int getImportState() { return importState.method_17407(); }
    public int getImportStateTicks() { return importStateTicks.method_17407(); }

    /**
     * Applies the requested search, scroll and row count, then rebuilds and broadcasts. Negative
     * scroll requests become 0 here, and refreshFromProcessor clamps the upper end.
     */
    public void updateView(String newSearchText, int requestedScrollRow, int requestedVisibleRows) {
        if (terminal == null) return;
        int normalizedRows = TerminalViewLogic.normalizeVisibleRows(requestedVisibleRows);
        // The early-return check in refreshFromProcessor does not compare row counts, so a change
        // of rows clears displayedScrollRow to make it rebuild.
        if (visibleRows != normalizedRows) {
            visibleRows = normalizedRows;
            displayedScrollRow = -1;
        }
        searchText = TerminalViewLogic.normalizeSearch(newSearchText);
        scrollRow.method_17404(Math.max(0, requestedScrollRow));
        refreshFromProcessor();
        super.method_7623();
    }

    /**
     * Handles a terminal action. WTA disconnect, data organizing and the two routing toggles act
     * on the network, REORGANIZE only cycles the previewed sort, and every other action applies
     * that previewed sort.
     */
    public void handleAction(TerminalActionPayload.Action action) {
        if (terminal == null) return;
        if (action == TerminalActionPayload.Action.DISCONNECT_WTA) {
            if (terminal.method_10997() instanceof class_3218 level)
                RalnenexNetworks.disconnectWtaDevices(level, terminal.method_11016());
            return;
        }
        if (action == TerminalActionPayload.Action.ORGANIZE_DATA) {
            if (terminal.method_10997() instanceof class_3218 level) {
                // The two callbacks tell the player how the organize job ended. A refused enqueue
                // sends the same failure message straight away.
                boolean queued = RalnenexNetworks.organizeData(level, terminal.method_11016(),
                        () -> playerInventory.field_7546.method_7353(class_2561.method_43471("screen.ralnenex.storage_terminal.data_organized"), false),
                        () -> playerInventory.field_7546.method_7353(class_2561.method_43471("screen.ralnenex.storage_terminal.data_organize_failed"), false));
                if (!queued) playerInventory.field_7546.method_7353(class_2561.method_43471("screen.ralnenex.storage_terminal.data_organize_failed"), false);
            }
            return;
        }
        if (action == TerminalActionPayload.Action.TOGGLE_SDFC
                || action == TerminalActionPayload.Action.TOGGLE_IDLE) {
            if (terminal.method_10997() instanceof class_3218 level) {
                boolean changed = RalnenexNetworks.updateTerminalRouting(level, terminal.method_11016(), action);
                // The advancement is granted only when the toggle changed routing, it was the idle
                // toggle, idle power-off is now on, and the player is a class_3222.
                if (changed && action == TerminalActionPayload.Action.TOGGLE_IDLE
                        && terminal.powerOffIdleEnabled()
                        && playerInventory.field_7546 instanceof class_3222 serverPlayer) {
                    RalnenexAdvancements.award(serverPlayer, "idle_means_idle");
                }
            }
            return;
        }
        if (action == TerminalActionPayload.Action.REORGANIZE) {
            // Cycles through the sort modes, for example 0, 1, 2 and back to 0 with the three
            // modes. It only changes the preview and sends its name to the player.
            selectedSort.method_17404((selectedSort.method_17407() + 1) % SortMode.values().length);
            playerInventory.field_7546.method_7353(class_2561.method_43469(
                    "screen.ralnenex.storage_terminal.sort_selected",
                    class_2561.method_43471(sortMode().translationKey())), true);
        } else {
            // Applying a sort jumps back to the top and drops both caches, so the list is rebuilt
            // in the new order.
            appliedSort.method_17404(selectedSort.method_17407());
            scrollRow.method_17404(0);
            displayedIndex = null;
            displayedScrollRow = -1;
            refreshFromProcessor();
        }
        super.method_7623();
    }

    public boolean sdfcEnabled() {
        return sdfc.method_17407() != 0;
    }

    public boolean powerOffIdleEnabled() {
        return powerOffIdle.method_17407() != 0;
    }

    public int getSelectedSort() { return selectedSort.method_17407(); }
    public String getSelectedSortTranslationKey() { return sortMode().translationKey(); }

    /**
     * Rebuilds the display grid from the processor's storage index, or from the network's index
     * when no processor is present, plus the network's fluid tanks. It updates networkStatus and
     * the ghost slots every time, but skips the rebuild when the index object, fluid fingerprint,
     * search text and scroll row all match what was last drawn.
     */
    private void refreshFromProcessor() {
        if (terminal == null || !(terminal.method_10997() instanceof class_3218 level)) return;
        Connection connection = connection(level);
        refreshGhostPatterns();
        networkStatus.method_17404(connection.status());
        StorageIndex index = connection.processor()
                .map(LogicProcessorBlockEntity::getStorageIndex)
                .orElseGet(() -> connection.network() == null ? StorageIndex.EMPTY : connection.network().storageIndex());
        List<FluidDisplayEntry> fluids = fluidEntries(level, connection.network());
        long fluidFingerprint = fluidFingerprint(fluids);
        // The index is compared by reference, so a newly published StorageIndex always triggers a
        // rebuild, while an unchanged object with changed contents does not.
        if (displayedIndex == index && displayedFluidFingerprint == fluidFingerprint
                && searchText.equals(displayedSearchText) && displayedScrollRow == scrollRow.method_17407()) return;
        displayedIndex = index;
        displayedFluidFingerprint = fluidFingerprint;
        displayedSearchText = searchText;
        List<TerminalDisplayEntry> entries = visibleDisplayEntries(index.entries(), fluids);
        filteredItemCount.method_17404(entries.size());
        // The scroll row is clamped against the new list length and written back, so a shrinking
        // list pulls the view up instead of leaving an empty page.
        int currentScrollRow = TerminalViewLogic.clampRow(scrollRow.method_17407(),
                maximumScrollRow(entries.size(), visibleRows));
        scrollRow.method_17404(currentScrollRow);
        displayedScrollRow = currentScrollRow;
        int firstEntry = TerminalViewLogic.firstEntry(currentScrollRow);
        // Every display slot is written, including hidden ones and those past the end of the list,
        // which get class_1799.field_8037. Leftovers from a longer list therefore never remain.
        for (int slot = 0; slot < DISPLAY_SLOT_COUNT; slot++) {
            class_1799 displayed = class_1799.field_8037;
            int entryIndex = firstEntry + slot;
            if (entryIndex < entries.size()) {
                TerminalDisplayEntry entry = entries.get(entryIndex);
                displayed = entry.representative();
                // Amounts are clamped to the int range by displayCount, because the display stack
                // stores its count as an int.
                displayed.method_7939(displayCount(entry.quantity()));
                if (entry.fluid()) {
                    // The fluid's registry id is stored under DISPLAY_FLUID_KEY so that
                    // displayedFluidId can tell which fluid a display stack stands for.
                    class_9279.method_57452(class_9334.field_49628, displayed,
                            tag -> tag.method_10582(DISPLAY_FLUID_KEY,
                                    class_7923.field_41173.method_10221(entry.fluidEntry().variant().getFluid()).toString()));
                }
                // A lore line naming the source is added: fluid, physical or digital, in that
                // order of precedence.
                class_9290 lore = displayed.method_57825(class_9334.field_49632, class_9290.field_49340);
                displayed.method_57379(class_9334.field_49632, lore.method_57499(class_2561.method_43471(entry.fluid()
                        ? "tooltip.ralnenex.storage_source.fluid"
                        : entry.itemEntry().physical()
                                ? "tooltip.ralnenex.storage_source.physical"
                                : "tooltip.ralnenex.storage_source.digital")));
            }
            displayInventory.method_5447(slot, displayed);
        }
    }

    /**
     * Ghost slots react only to field_7790 clicks. Button 1 clears the pattern, button 0 while
     * carrying something stores the carried stack as the pattern, and button 0 with an empty
     * cursor starts a craft of the stored pattern if there is one.
     */
    private void clickGhostSlot(int ghostSlot, int button, class_1713 clickType, class_1657 player) {
        if (!(player.method_37908() instanceof class_3218 level) || terminal == null
                || clickType != class_1713.field_7790) return;
        if (button == 1) {
            terminal.setGhostPattern(ghostSlot, class_1799.field_8037);
            refreshGhostPatterns();
            super.method_7623();
            return;
        }
        if (button != 0) return;
        class_1799 carried = method_34255();
        if (!carried.method_7960()) {
            terminal.setGhostPattern(ghostSlot, carried);
            refreshGhostPatterns();
            super.method_7623();
            return;
        }
        class_1799 target = terminal.ghostPattern(ghostSlot);
        if (!target.method_7960()) craftGhostTarget(level, target);
    }

    /**
     * Copies the terminal's four patterns into the ghost container that the slots display.
     */
    private void refreshGhostPatterns() {
        if (terminal == null) return;
        for (int slot = 0; slot < GHOST_SLOT_COUNT; slot++)
            ghostPatterns.method_5447(slot, terminal.ghostPattern(slot));
    }

    /**
     * Plans a craft of target once as a preview, so that missing recipes or materials are reported
     * without using a processor job. It then queues a job that republishes the index, plans again
     * against current contents and applies the craft.
     */
    private void craftGhostTarget(class_3218 level, class_1799 target) {
        LogicProcessorBlockEntity processor = processor(level).orElse(null);
        RalnenexNetwork network = processor == null ? null : processor.getNetwork().orElse(null);
        if (processor == null || network == null) {
            showTransferResult(NO_COMPUTE);
            return;
        }
        // The preview uses the network's index as it stands now. Its result only decides whether a
        // job is queued.
        NetworkCraftingPlanner.Result preview = NetworkCraftingPlanner.plan(level, network.storageIndex(), target);
        if (preview.status() != NetworkCraftingPlanner.Status.READY) {
            showTransferResult(preview.status() == NetworkCraftingPlanner.Status.NO_RECIPE
                    ? CRAFT_NO_RECIPE : CRAFT_MISSING_MATERIALS);
            return;
        }
        // The job's cost argument is 1, whatever the size of the craft.
        boolean queued = processor.enqueueDataOperation(level, 1, () -> {
            if (!network.valid()) {
                if (playerInventory.field_7546.field_7512 == this) showTransferResult(CONTENT_CHANGED);
                return;
            }
            // Republishing before planning again makes the second plan see changes made since the
            // preview.
            RalnenexNetworks.publishStorageIndex(level, terminal.method_11016());
            NetworkCraftingPlanner.Result plan = NetworkCraftingPlanner.plan(level, network.storageIndex(), target);
            if (plan.status() != NetworkCraftingPlanner.Status.READY) {
                if (playerInventory.field_7546.field_7512 == this) {
                    completeImportWithState(plan.status() == NetworkCraftingPlanner.Status.NO_RECIPE
                            ? CRAFT_NO_RECIPE : CRAFT_MISSING_MATERIALS);
                    finishQueuedOperation();
                }
                return;
            }
            // applyCraft takes the consumed and produced lists from the fresh plan, not from the
            // preview.
            NetworkStorage.CraftResult result = NetworkStorage.applyCraft(level, network, plan.consumed(), plan.produced());
            if (result == NetworkStorage.CraftResult.SUCCESS) {
                RalnenexNetworks.publishStorageIndex(level, terminal.method_11016());
                // The breakdown goes to the player whenever the craft succeeds, even if the menu
                // has since been closed. Feedback state is updated only while this menu is still
                // open.
                showCraftBreakdown(playerInventory.field_7546, target, plan);
            }
            if (playerInventory.field_7546.field_7512 == this) {
                // Each CraftResult maps to a status code. For example, NO_SPACE becomes
                // CRAFT_STORAGE_FULL and STALE becomes CONTENT_CHANGED.
                completeImportWithState(switch (result) {
                    case SUCCESS -> IMPORT_DONE;
                    case MISSING_MATERIALS -> CRAFT_MISSING_MATERIALS;
                    case NO_SPACE -> CRAFT_STORAGE_FULL;
                    case STALE -> CONTENT_CHANGED;
                });
                finishQueuedOperation();
            }
        }, () -> {
            if (playerInventory.field_7546.field_7512 == this) {
                completeImportWithState(IMPORT_STOPPED_NO_POWER);
                finishQueuedOperation();
            }
        });
        if (!queued) {
            showTransferResult(NO_COMPUTE);
            return;
        }
        // beginCraft starts the CRAFTING feedback only after the job has been accepted.
        importFeedback.beginCraft();
        synchronizeImportFeedback();
        super.method_7623();
        emitPulse(level, CoreJobScheduler.OperationType.INTERNAL, false, false);
    }

    /**
     * Sends two messages. The first names the target and the consumed items as "amount× name"
     * joined by commas, for example "3× A, 2× B". The second lists each step's output joined by
     * arrows.
     */
    private static void showCraftBreakdown(class_1657 player, class_1799 target,
            NetworkCraftingPlanner.Result plan) {
        class_5250 used = class_2561.method_43473();
        for (int index = 0; index < plan.consumed().size(); index++) {
            NetworkStorage.ItemAmount item = plan.consumed().get(index);
            if (index > 0) used = used.method_10852(class_2561.method_43470(", "));
            used = used.method_10852(class_2561.method_43470(item.amount() + "× "))
                    .method_10852(item.stack().method_7964());
        }
        player.method_7353(class_2561.method_43469(
                "screen.ralnenex.storage_terminal.craft_done",
                target.method_7964(), used), true);
        class_5250 steps = class_2561.method_43473();
        for (int index = 0; index < plan.steps().size(); index++) {
            class_1799 output = plan.steps().get(index).output();
            if (index > 0) steps = steps.method_10852(class_2561.method_43470(" → "));
            steps = steps.method_10852(class_2561.method_43470(output.method_7947() + "× "))
                    .method_10852(output.method_7964());
        }
        player.method_7353(class_2561.method_43469("screen.ralnenex.storage_terminal.craft_steps", steps), false);
    }

    /**
     * Puts the carried stack into storage. Physical storage takes it at once when the network
     * routes there and has room or no routed drive. Otherwise a processor job moves it in steps,
     * checking the cursor again each time.
     */
    private void depositCarried(class_3218 level) {
        LogicProcessorBlockEntity processor = processor(level).orElse(null);
        class_1799 carried = method_34255();
        if (carried.method_7960()) return;
        RalnenexNetwork network = routedPhysicalNetwork(level);
        if (network != null && shouldUsePhysicalImport(level, network, carried)) {
            if (!physicalAccessReady(level)) return;
            long freeItems = NetworkStorage.physicalInsertableItemCount(level, network, carried);
            if (freeItems <= 0) {
                showTransferResult(STORAGE_FULL);
                return;
            }
            // Only as many items as fit are moved. For example, 64 carried with 40 free moves 40,
            // leaves 24 on the cursor and reports PARTIAL_STORAGE_FULL.
            int moved = (int) Math.min(carried.method_7947(), freeItems);
            boolean partialRequest = moved < carried.method_7947();
            beginImport();
            if (NetworkStorage.depositPhysical(level, network, carried.method_46651(moved))) {
                carried.method_7934(moved);
                if (carried.method_7960()) method_34254(class_1799.field_8037);
                refreshDirectPhysicalStorage(level, network);
                completeImportWithState(partialRequest ? PARTIAL_STORAGE_FULL : IMPORT_DONE);
                finishQueuedOperation();
            } else {
                completeImportWithState(STORAGE_FULL);
            }
            return;
        }
        if (processor == null) {
            showTransferResult(NO_COMPUTE);
            return;
        }
        // Snapshot of the carried stack, taken when queuing. Each step compares the live cursor
        // against it, so swapping items mid-job stops the job.
        class_1799 expected = carried.method_7972();
        int insertable = processor.getInsertableItemCount(level, expected.method_46651(1));
        if (insertable <= 0) {
            showTransferResult(STORAGE_FULL);
            return;
        }
        int queuedAmount = Math.min(expected.method_7947(), insertable);
        boolean partialRequest = queuedAmount < expected.method_7947();
        int[] failureState = {CONTENT_CHANGED};
        CoreJobScheduler.Ticket[] ticket = new CoreJobScheduler.Ticket[1];
        java.util.Optional<CoreJobScheduler.Ticket> queued = processor.enqueueProgressiveDataOperation(level,
                terminal.method_11016(), CoreJobScheduler.OperationType.IMPORT, queuedAmount, maximumItems -> {
                    // The cursor is read from this menu, so a step after the menu has closed fails
                    // safe instead of depositing.
                    if (playerInventory.field_7546.field_7512 != this) return CoreJobScheduler.Step.failedSafe();
                    class_1799 current = method_34255();
                    if (current.method_7960() || !sameItemIdentity(current, expected)) return CoreJobScheduler.Step.failedSafe();
                    int available = processor.getInsertableItemCount(level, current.method_46651(1));
                    // Unlike the shift-click import, each step moves whatever it can: the smallest
                    // of the step's allowance, the items on the cursor and the free space. A job
                    // may therefore finish over several steps.
                    int moved = Math.min(Math.min(maximumItems, current.method_7947()), available);
                    if (moved <= 0) {
                        failureState[0] = STORAGE_FULL;
                        return CoreJobScheduler.Step.failedSafe();
                    }
                    if (!processor.deposit(level, current.method_46651(moved))) {
                        // A failed deposit is reported as STORAGE_FULL when the free space for the
                        // stack is now below the step's amount, and as CONTENT_CHANGED otherwise.
                        failureState[0] = processor.getInsertableItemCount(level, current) < moved
                                ? STORAGE_FULL : CONTENT_CHANGED;
                        return CoreJobScheduler.Step.failedSafe();
                    }
                    current.method_7934(moved);
                    if (current.method_7960()) method_34254(class_1799.field_8037);
                    finishProgressiveStep();
                    return CoreJobScheduler.Step.processed(moved);
                }, () -> finishTransfer(ticket[0], playerInventory.field_7546, true,
                        CoreJobScheduler.OperationType.IMPORT, partialRequest ? PARTIAL_STORAGE_FULL : IMPORT_DONE),
                () -> finishTransfer(ticket[0], playerInventory.field_7546, false,
                        CoreJobScheduler.OperationType.IMPORT, failureState[0]),
                () -> stopTransferNoPower(ticket[0], playerInventory.field_7546, CoreJobScheduler.OperationType.IMPORT));
        if (queued.isPresent()) {
            ticket[0] = queued.orElseThrow();
            activeTransfers.put(ticket[0], CoreJobScheduler.OperationType.IMPORT);
            beginImport();
            emitPulse(level, CoreJobScheduler.OperationType.IMPORT, false, false);
        } else {
            showTransferResult(NO_COMPUTE);
        }
    }

    /**
     * Deposits the carried stack into the physical storage behind a clicked physical entry,
     * limited to that entry's free space, in one call. The cursor shrinks only after the deposit
     * succeeds.
     */
    private void depositCarriedPhysical(class_3218 level, StorageIndexEntry entry) {
        if (!physicalAccessReady(level)) return;
        class_1799 carried = method_34255();
        if (carried.method_7960()) return;
        long freeItems = NetworkStorage.physicalInsertableItemCount(level, entry, carried);
        if (freeItems <= 0) {
            showTransferResult(STORAGE_FULL);
            return;
        }
        int moved = (int) Math.min(carried.method_7947(), freeItems);
        boolean partialRequest = moved < carried.method_7947();
        beginImport();
        if (!NetworkStorage.depositPhysical(level, entry, carried.method_46651(moved))) {
            completeImportWithState(STORAGE_FULL);
            return;
        }
        carried.method_7934(moved);
        if (carried.method_7960()) method_34254(class_1799.field_8037);
        refreshPhysicalStorage(level, entry);
        completeImportWithState(partialRequest ? PARTIAL_STORAGE_FULL : IMPORT_DONE);
        finishQueuedOperation();
    }

    /**
     * Takes up to requestedAmount items from physical storage onto the cursor, limited by the
     * entry's total and by the room left in the cursor stack. For example, a max of 64 with 10
     * matching items already held and an unlimited request takes at most 54.
     */
    private void withdrawPhysicalToCursor(class_3218 level, StorageIndexEntry entry, int requestedAmount) {
        if (!physicalAccessReady(level)) return;
        class_1799 variant = entry.representative();
        class_1799 current = method_34255();
        // A cursor holding a different item can take nothing, so this is reported as
        // INVENTORY_FULL.
        if (!current.method_7960() && !sameItemIdentity(current, variant)) {
            showTransferResult(INVENTORY_FULL);
            return;
        }
        int free = variant.method_7914() - current.method_7947();
        int amount = (int) Math.min(Math.min(entry.totalQuantity(), requestedAmount), free);
        if (amount <= 0) {
            showTransferResult(INVENTORY_FULL);
            return;
        }
        beginExport();
        List<class_1799> withdrawn = NetworkStorage.withdrawPhysical(level, entry, amount);
        int moved = withdrawn.stream().mapToInt(class_1799::method_7947).sum();
        // The cursor is filled only when exactly the planned amount came back. Any other amount is
        // reported as CONTENT_CHANGED.
        if (moved != amount) {
            completeImportWithState(CONTENT_CHANGED);
            return;
        }
        if (current.method_7960()) method_34254(variant.method_46651(moved));
        else current.method_7933(moved);
        refreshPhysicalStorage(level, entry);
        completeImport(true);
        finishQueuedOperation();
    }

    /**
     * Withdraws as much of a physical entry as the player's inventory can take. It plans the
     * placement on copies first, withdraws that exact count, and only then writes the planned
     * contents into the inventory.
     */
    private void withdrawPhysicalToInventory(class_3218 level, StorageIndexEntry entry) {
        if (!physicalAccessReady(level)) return;
        class_1799 variant = entry.representative();
        int requested = (int) Math.min(entry.totalQuantity(), Integer.MAX_VALUE);
        InventoryInsertion insertion = InventoryInsertion.plan(playerInventory, variant, requested);
        if (insertion.itemCount() <= 0) {
            showTransferResult(INVENTORY_FULL);
            return;
        }
        beginExport();
        List<class_1799> withdrawn = NetworkStorage.withdrawPhysical(level, entry, insertion.itemCount());
        int moved = withdrawn.stream().mapToInt(class_1799::method_7947).sum();
        if (moved != insertion.itemCount()) {
            completeImportWithState(CONTENT_CHANGED);
            return;
        }
        insertion.apply(playerInventory);
        refreshPhysicalStorage(level, entry);
        completeImport(true);
        finishQueuedOperation();
    }

    /**
     * Queues an export from digital storage onto the cursor. Each step checks the cursor again and
     * takes the smaller of the step allowance and the room left, so a job can top the cursor up
     * over several steps.
     */
    private void withdrawToCursor(class_3218 level, int displaySlot, int requestedAmount) {
        LogicProcessorBlockEntity processor = processor(level).orElse(null);
        StorageIndexEntry entry = entryAt(level, displaySlot);
        if (processor == null || entry == null || entry.physical()) return;
        class_1799 variant = entry.representative();
        class_1799 carried = method_34255();
        if ((!carried.method_7960() && !sameItemIdentity(carried, variant))
                || carried.method_7947() >= variant.method_7914()) {
            showTransferResult(INVENTORY_FULL);
            return;
        }
        // The amount queued is the entry total, capped by the request and by the room on the
        // cursor. For example, 10 held with a max of 64 allows 54.
        int amount = (int) Math.min(entry.totalQuantity(), requestedAmount);
        amount = Math.min(amount, variant.method_7914() - carried.method_7947());
        int queuedAmount = amount;
        int[] failureState = {CONTENT_CHANGED};
        CoreJobScheduler.Ticket[] ticket = new CoreJobScheduler.Ticket[1];
        java.util.Optional<CoreJobScheduler.Ticket> queued = processor.enqueueProgressiveDataOperation(level,
                terminal.method_11016(), CoreJobScheduler.OperationType.EXPORT, queuedAmount, maximumItems -> {
                    if (playerInventory.field_7546.field_7512 != this) return CoreJobScheduler.Step.failedSafe();
                    class_1799 current = method_34255();
                    if (!current.method_7960() && !sameItemIdentity(current, variant)) return CoreJobScheduler.Step.failedSafe();
                    int free = variant.method_7914() - current.method_7947();
                    if (free <= 0) {
                        failureState[0] = INVENTORY_FULL;
                        return CoreJobScheduler.Step.failedSafe();
                    }
                    int moved = java.lang.Math.min(maximumItems, free);
                    List<class_1799> withdrawn = processor.withdraw(level, variant, moved);
                    // A withdrawal must come back as exactly one stack, or the step fails safe
                    // without touching the cursor.
                    if (withdrawn.size() != 1) return CoreJobScheduler.Step.failedSafe();
                    if (current.method_7960()) method_34254(withdrawn.getFirst());
                    else current.method_7933(moved);
                    finishProgressiveStep();
                    return CoreJobScheduler.Step.processed(moved);
                }, () -> finishTransfer(ticket[0], playerInventory.field_7546, true, CoreJobScheduler.OperationType.EXPORT),
                () -> finishTransfer(ticket[0], playerInventory.field_7546, false, CoreJobScheduler.OperationType.EXPORT, failureState[0]),
                () -> stopTransferNoPower(ticket[0], playerInventory.field_7546, CoreJobScheduler.OperationType.EXPORT));
        if (queued.isPresent()) {
            ticket[0] = queued.orElseThrow();
            activeTransfers.put(ticket[0], CoreJobScheduler.OperationType.EXPORT);
            beginExport();
            emitPulse(level, CoreJobScheduler.OperationType.EXPORT, false, false);
        } else {
            showTransferResult(NO_COMPUTE);
        }
    }

    /**
     * Queues an export from digital storage into the player's inventory. The amount queued comes
     * from a placement plan made now, and each step plans again against the inventory as it is at
     * that moment.
     */
    private void withdrawToInventory(class_3218 level, int displaySlot) {
        LogicProcessorBlockEntity processor = processor(level).orElse(null);
        StorageIndexEntry entry = entryAt(level, displaySlot);
        if (processor == null || entry == null || entry.physical()) return;
        class_1799 displayed = entry.representative();
        displayed.method_7939(displayCount(entry.totalQuantity()));
        InventoryInsertion insertion = InventoryInsertion.plan(playerInventory,
                displayed.method_46651(1), displayed.method_7947());
        if (insertion.itemCount() == 0) {
            showTransferResult(INVENTORY_FULL);
            return;
        }
        class_1799 variant = displayed.method_46651(1);
        int requested = insertion.itemCount();
        int[] failureState = {CONTENT_CHANGED};
        CoreJobScheduler.Ticket[] ticket = new CoreJobScheduler.Ticket[1];
        java.util.Optional<CoreJobScheduler.Ticket> queued = processor.enqueueProgressiveDataOperation(level,
                terminal.method_11016(), CoreJobScheduler.OperationType.EXPORT, requested, maximumItems -> {
                    // Planning again each step allows for the inventory changing between steps. An
                    // inventory that has since filled up ends the job with INVENTORY_FULL.
                    InventoryInsertion currentPlan = InventoryInsertion.plan(playerInventory, variant, maximumItems);
                    if (currentPlan.itemCount() == 0) {
                        failureState[0] = INVENTORY_FULL;
                        return CoreJobScheduler.Step.failedSafe();
                    }
                    List<class_1799> withdrawn = processor.withdraw(level, variant, currentPlan.itemCount());
                    int withdrawnItems = withdrawn.stream().mapToInt(class_1799::method_7947).sum();
                    // The plan is applied only when exactly its count was withdrawn. Otherwise the
                    // inventory stays as it was.
                    if (withdrawnItems != currentPlan.itemCount()) return CoreJobScheduler.Step.failedSafe();
                    currentPlan.apply(playerInventory);
                    if (playerInventory.field_7546.field_7512 == this) finishProgressiveStep();
                    return CoreJobScheduler.Step.processed(withdrawnItems);
                }, () -> finishTransfer(ticket[0], playerInventory.field_7546, true,
                        CoreJobScheduler.OperationType.EXPORT),
                () -> finishTransfer(ticket[0], playerInventory.field_7546, false,
                        CoreJobScheduler.OperationType.EXPORT, failureState[0]),
                () -> stopTransferNoPower(ticket[0], playerInventory.field_7546, CoreJobScheduler.OperationType.EXPORT));
        if (queued.isPresent()) {
            ticket[0] = queued.orElseThrow();
            activeTransfers.put(ticket[0], CoreJobScheduler.OperationType.EXPORT);
            beginExport();
            emitPulse(level, CoreJobScheduler.OperationType.EXPORT, false, false);
        } else {
            showTransferResult(NO_COMPUTE);
        }
    }

    /**
     * Forces a rebuild and broadcast, and restarts the passive countdown so that an idle refresh
     * does not follow straight after.
     */
    private void finishQueuedOperation() {
        displayedIndex = null;
        passiveRefreshCountdown = PASSIVE_REFRESH_INTERVAL_TICKS;
        refreshFromProcessor();
        super.method_7623();
    }

    private void finishProgressiveStep() {
        displayedIndex = null;
        finishQueuedOperation();
    }

    /**
     * Each begin/complete/show helper changes importFeedback and then syncs it. The helpers that
     * call super.method_7623 also broadcast at once, while the others leave broadcasting to the
     * next tick.
     */
    private void beginImport() {
        importFeedback.begin();
        synchronizeImportFeedback();
        super.method_7623();
    }

    private void completeImport(boolean successful) {
        importFeedback.complete(successful);
        synchronizeImportFeedback();
    }

    private void completeImportWithState(int resultState) {
        importFeedback.completeWithState(resultState);
        synchronizeImportFeedback();
    }

    private void showTransferResult(int resultState) {
        importFeedback.show(resultState);
        synchronizeImportFeedback();
        super.method_7623();
    }

    private void beginExport() {
        importFeedback.beginExport();
        synchronizeImportFeedback();
        super.method_7623();
    }

    /**
     * Short form used by exports: success reports IMPORT_DONE and failure IMPORT_FAILED, unless a
     * caller passes its own state.
     */
    private void finishTransfer(CoreJobScheduler.Ticket ticket, class_1657 player, boolean successful,
            CoreJobScheduler.OperationType operationType) {
        finishTransfer(ticket, player, successful, operationType, successful ? IMPORT_DONE : IMPORT_FAILED);
    }

    /**
     * Shared end of every queued transfer. It stops tracking the ticket, republishes the index
     * after a success, shows resultState, sends an error pulse after a failure, and refreshes the
     * view only if the player still has this menu open.
     */
    private void finishTransfer(CoreJobScheduler.Ticket ticket, class_1657 player, boolean successful,
            CoreJobScheduler.OperationType operationType, int resultState) {
        activeTransfers.remove(ticket);
        if (player.method_37908() instanceof class_3218 level && successful) {
            RalnenexNetworks.publishStorageIndex(level, terminal.method_11016());
        }
        completeImportWithState(resultState);
        if (player.method_37908() instanceof class_3218 level && !successful) {
            emitPulse(level, operationType, false, true);
        }
        if (player.field_7512 == this) finishQueuedOperation();
    }

    /**
     * End of a queued transfer that lost power. It stops tracking the ticket, shows the
     * direction-specific no-power state, tells the player and sends an error pulse.
     */
    private void stopTransferNoPower(CoreJobScheduler.Ticket ticket, class_1657 player,
            CoreJobScheduler.OperationType operationType) {
        activeTransfers.remove(ticket);
        boolean export = operationType == CoreJobScheduler.OperationType.EXPORT;
        importFeedback.stopNoPower(export);
        synchronizeImportFeedback();
        player.method_7353(class_2561.method_43471(export
                ? "gui.ralnenex.export_stopped_no_power" : "gui.ralnenex.import_stopped_no_power"), true);
        if (player.method_37908() instanceof class_3218 level) {
            emitPulse(level, operationType, false, true);
        }
        if (player.field_7512 == this) finishQueuedOperation();
    }

    /**
     * Does nothing when there is no terminal, because the pulse needs its position.
     */
    private void emitPulse(class_3218 level, CoreJobScheduler.OperationType operationType, boolean completion, boolean error) {
        if (terminal != null) {
            RalnenexNetworks.emitDataPulse(level, terminal.method_11016(), operationType, completion, error);
        }
    }

    /**
     * Copies the feedback state and its remaining ticks into the synced values. Any change to
     * importFeedback that is not followed by this call stays invisible to the other side.
     */
    private void synchronizeImportFeedback() {
        importState.method_17404(importFeedback.state());
        importStateTicks.method_17404(importFeedback.remainingTicks());
    }

    private static boolean sameStackAndCount(class_1799 first, class_1799 second) {
        return first.method_7947() == second.method_7947() && class_1799.method_31577(first, second);
    }

    /**
     * Compares through method_31577 alone. Callers check amounts separately, so stacks of
     * different sizes can still match.
     */
    private static boolean sameItemIdentity(class_1799 first, class_1799 second) {
        return class_1799.method_31577(first, second);
    }

    private java.util.Optional<LogicProcessorBlockEntity> processor(class_3218 level) {
        return RalnenexNetworks.processorAt(level, terminal == null ? null : terminal.method_11016());
    }

    /**
     * Returns the terminal's network only when it is valid and its index reports hasRoutedRwb. The
     * physical transfer paths treat null as "not routed".
     */
    private RalnenexNetwork routedPhysicalNetwork(class_3218 level) {
        if (terminal == null) return null;
        RalnenexNetwork network = RalnenexNetworks.networkAt(level, terminal.method_11016()).orElse(null);
        return network != null && network.valid() && network.storageIndex().hasRoutedRwb() ? network : null;
    }

    /**
     * Physical storage is chosen when the index has no routed drive, or when physical storage can
     * take at least one more of this stack. A routed drive is used only once physical room has run
     * out.
     */
    private static boolean shouldUsePhysicalImport(class_3218 level, RalnenexNetwork network, class_1799 stack) {
        return !network.storageIndex().hasRoutedDrive()
                || NetworkStorage.physicalInsertableItemCount(level, network, stack) > 0;
    }

    /**
     * Gate for every physical transfer. A missing route shows NO_COMPUTE and an unpowered network
     * shows IMPORT_STOPPED_NO_POWER, both without moving anything.
     */
    private boolean physicalAccessReady(class_3218 level) {
        RalnenexNetwork network = routedPhysicalNetwork(level);
        if (network == null) {
            showTransferResult(NO_COMPUTE);
            return false;
        }
        if (!network.powered()) {
            showTransferResult(IMPORT_STOPPED_NO_POWER);
            return false;
        }
        return true;
    }

    /**
     * Works out the status, processor and network the view uses. A missing network or an invalid
     * one with a processor gives OFFLINE, and a missing processor also reports offline.
     */
    private Connection connection(class_3218 level) {
        if (terminal == null) return Connection.OFFLINE;
        RalnenexNetwork network = RalnenexNetworks.networkAt(level, terminal.method_11016()).orElse(null);
        LogicProcessorBlockEntity processor = RalnenexNetworks.processorAt(level, terminal.method_11016()).orElse(null);
        if (network == null) return Connection.OFFLINE;
        // Without a loaded processor a valid network still lends its index to the view.
        if (processor == null) return new Connection(STATUS_OFFLINE, Optional.empty(), network.valid() ? network : null);
        if (!network.valid()) return Connection.OFFLINE;
        // Precedence: initializing beats unpowered, which beats a "low_power" diagnostic. Only
        // when none of these applies is the status ONLINE.
        int status = network.initializing(level.method_8510()) ? STATUS_INITIALIZING
                : !network.powered() ? STATUS_OFFLINE
                : "low_power".equals(network.diagnostics().status()) ? STATUS_LOW_POWER : STATUS_ONLINE;
        return new Connection(status, Optional.of(processor), network);
    }

    /**
     * An empty normalized search returns the list given, unfiltered.
     */
    static List<StorageIndexEntry> filterEntries(List<StorageIndexEntry> entries, String searchText) {
        String normalized = TerminalViewLogic.normalizeSearch(searchText);
        if (normalized.isEmpty()) return entries;
        return entries.stream().filter(entry -> TerminalViewLogic.matches(entry.representative(), normalized)).toList();
    }

    private List<StorageIndexEntry> visibleEntries(List<StorageIndexEntry> entries) {
        List<StorageIndexEntry> filtered = filterEntries(entries, searchText);
        // A negative applied sort keeps the index's own order.
        if (appliedSort.method_17407() < 0) return filtered;
        return filtered.stream().sorted(sortMode(appliedSort.method_17407()).comparator()).toList();
    }

    /**
     * Builds the list shown in the grid: matching fluids first, sorted by display name, then the
     * filtered and sorted items. The result is an unmodifiable copy.
     */
    private List<TerminalDisplayEntry> visibleDisplayEntries(List<StorageIndexEntry> items, List<FluidDisplayEntry> fluids) {
        List<TerminalDisplayEntry> result = new ArrayList<>();
        String normalized = TerminalViewLogic.normalizeSearch(searchText);
        fluids.stream().map(TerminalDisplayEntry::fluid)
                .filter(entry -> TerminalViewLogic.matches(entry.representative(), normalized))
                .sorted(Comparator.comparing(entry -> entry.representative().method_7964().getString()))
                .forEach(result::add);
        visibleEntries(items).stream().map(TerminalDisplayEntry::item).forEach(result::add);
        return java.util.List.copyOf(result);
    }

    /**
     * Reads back the fluid id that refreshFromProcessor stored on a display stack. Stacks without
     * custom data are read through the default component value.
     */
    public static String displayedFluidId(class_1799 stack) {
        return stack.method_57825(class_9334.field_49628, class_9279.field_49302)
                .method_57461().method_10558(DISPLAY_FLUID_KEY);
    }

    /**
     * Groups the network's tanks by stored fluid variant, in encounter order, and sums each
     * variant's whole buckets. Math.addExact throws instead of wrapping if a sum overflows.
     */
    private static List<FluidDisplayEntry> fluidEntries(class_3218 level, RalnenexNetwork network) {
        if (network == null) return List.of();
        Map<FluidVariant, List<FluidTankBlockEntity>> tanksByFluid = new java.util.LinkedHashMap<>();
        Map<FluidVariant, Long> amounts = new java.util.LinkedHashMap<>();
        for (FluidTankBlockEntity tank : NetworkFluidAccess.tanks(level, network)) {
            FluidVariant variant = tank.storedVariant();
            // stored amounts are in droplets; 81000 droplets make one bucket
            long amount = tank.storedAmount() / FluidConstants.BUCKET;
            // Blank variants, empty tanks and fluids whose method_15774 item is
            // class_1802.field_8162 are skipped, so every listed fluid can be shown as a stack.
            if (variant.isBlank() || amount <= 0
                    || variant.getFluid().method_15774() == class_1802.field_8162) continue;
            tanksByFluid.computeIfAbsent(variant, ignored -> new java.util.ArrayList<>()).add(tank);
            amounts.merge(variant, amount, Math::addExact);
        }
        return tanksByFluid.entrySet().stream()
                .map(entry -> new FluidDisplayEntry(entry.getKey(), amounts.get(entry.getKey()), List.copyOf(entry.getValue())))
                .toList();
    }

    /**
     * A rolling base-31 hash over each variant, its total and every tank position, in list order.
     * Reordering tanks, moving a tank or changing a total therefore changes the result and makes
     * refreshFromProcessor rebuild.
     */
    private static long fluidFingerprint(List<FluidDisplayEntry> fluids) {
        long hash = 1;
        for (FluidDisplayEntry fluid : fluids) {
            hash = 31 * hash + fluid.variant().hashCode();
            hash = 31 * hash + fluid.quantity();
            for (FluidTankBlockEntity tank : fluid.tanks()) hash = 31 * hash + tank.method_11016().method_10063();
        }
        return hash;
    }

    /**
     * Looks up what a display slot shows by rebuilding the visible list from the network's current
     * index and tanks at the current scroll row. Slots past the end, a missing terminal or a
     * missing network give null.
     */
    private TerminalDisplayEntry displayEntryAt(class_3218 level, int displaySlot) {
        if (terminal == null || displaySlot < 0 || displaySlot >= DISPLAY_SLOT_COUNT) return null;
        RalnenexNetwork network = RalnenexNetworks.networkAt(level, terminal.method_11016()).orElse(null);
        if (network == null) return null;
        List<TerminalDisplayEntry> entries = visibleDisplayEntries(network.storageIndex().entries(),
                fluidEntries(level, network));
        int index = TerminalViewLogic.firstEntry(scrollRow.method_17407()) + displaySlot;
        return index >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    private SortMode sortMode() {
        return sortMode(selectedSort.method_17407());
    }

    /**
     * floorMod keeps any stored int within the mode list. For example, -1 maps to the last of the
     * three modes.
     */
    private static SortMode sortMode(int ordinal) {
        return SortMode.values()[Math.floorMod(ordinal, SortMode.values().length)];
    }

    private StorageIndexEntry entryAt(class_3218 level, int displaySlot) {
        TerminalDisplayEntry entry = displayEntryAt(level, displaySlot);
        return entry == null ? null : entry.itemEntry();
    }

    /**
     * Notifies storage at the interface position of the entry's first vscReferences element,
     * republishes the index and drops the drawn-index cache. The entry needs at least one
     * reference.
     */
    private void refreshPhysicalStorage(class_3218 level, StorageIndexEntry entry) {
        RalnenexNetworks.storageChanged(level,
                entry.vscReferences().iterator().next().interfacePosition());
        RalnenexNetworks.publishStorageIndex(level, terminal.method_11016());
        displayedIndex = null;
    }

    /**
     * Notifies only the first of the network's VSC interfaces, if there is one. The index is
     * republished regardless.
     */
    private void refreshDirectPhysicalStorage(class_3218 level, RalnenexNetwork network) {
        network.vscInterfaces().stream().findFirst()
                .ifPresent(position -> RalnenexNetworks.storageChanged(level, position));
        RalnenexNetworks.publishStorageIndex(level, terminal.method_11016());
        displayedIndex = null;
    }

    private record Connection(int status, Optional<LogicProcessorBlockEntity> processor, RalnenexNetwork network) {
        /**
         * Shared result for "no usable network": offline, no processor, no network.
         */
        private static final Connection OFFLINE = new Connection(STATUS_OFFLINE, Optional.empty(), null);
    }

    /**
     * One source slot in an import batch. amount is how many items the batch takes from that slot.
     */
    private record BatchSource(int slotId, class_1735 slot, int amount) {}

    private record FluidDisplayEntry(FluidVariant variant, long quantity, List<FluidTankBlockEntity> tanks) {
        /**
         * Builds a fresh single stack of the fluid's method_15774 item to stand for the fluid in
         * the grid.
         */
        private class_1799 representative() { return new class_1799(variant.getFluid().method_15774()); }
    }

    /**
     * Exactly one of the two fields is set. The item and fluid factories are the only way this
     * code builds one, and fluid() tells the two kinds apart.
     */
    private record TerminalDisplayEntry(StorageIndexEntry itemEntry, FluidDisplayEntry fluidEntry) {
        private static TerminalDisplayEntry item(StorageIndexEntry entry) { return new TerminalDisplayEntry(entry, null); }
        private static TerminalDisplayEntry fluid(FluidDisplayEntry entry) { return new TerminalDisplayEntry(null, entry); }
        private boolean fluid() { return fluidEntry != null; }
        private class_1799 representative() { return fluid() ? fluidEntry.representative() : itemEntry.representative(); }
        private long quantity() { return fluid() ? fluidEntry.quantity() : itemEntry.totalQuantity(); }
    }

    /**
     * A planned inventory placement. itemCount is how many of the requested items fit, and
     * contents is the whole inventory after placement.
     */
    private record InventoryInsertion(int itemCount, List<class_1799> contents) {
        /**
         * Plans on copies, so the real inventory is untouched until apply. When
         * variant.method_7946() holds, it first tops up matching stacks below their method_7914
         * limit, then fills empty slots with up to method_7914 each. For example, with 100
         * requested, a matching stack of 50 with a limit of 64 and enough empty slots, it tops up
         * 14 and then places 64 and 22, for an itemCount of 100.
         */
        private static InventoryInsertion plan(class_1661 inventory, class_1799 variant, int requested) {
            List<class_1799> updated = inventory.field_7547.stream().map(class_1799::method_7972).toList();
            updated = new ArrayList<>(updated);
            int remaining = requested;
            if (variant.method_7946()) {
                for (int slot = 0; slot < updated.size() && remaining > 0; slot++) {
                    class_1799 current = updated.get(slot);
                    if (class_1799.method_31577(current, variant)
                            && current.method_7947() < current.method_7914()) {
                        int moved = Math.min(remaining, current.method_7914() - current.method_7947());
                        current.method_7933(moved);
                        remaining -= moved;
                    }
                }
            }
            for (int slot = 0; slot < updated.size() && remaining > 0; slot++) {
                if (updated.get(slot).method_7960()) {
                    int moved = Math.min(remaining, variant.method_7914());
                    updated.set(slot, variant.method_46651(moved));
                    remaining -= moved;
                }
            }
            // requested minus remaining is what actually fit. It can be 0, which callers treat as
            // INVENTORY_FULL.
            return new InventoryInsertion(requested - remaining, List.copyOf(updated));
        }

        /**
         * Writes copies of the planned stacks back slot by slot and marks the inventory changed.
         * The plan can be applied more than once without sharing stacks.
         */
        private void apply(class_1661 inventory) {
            for (int slot = 0; slot < contents.size(); slot++) inventory.method_5447(slot, contents.get(slot).method_7972());
            inventory.method_5431();
        }
    }

    static int maximumScrollRow(int itemCount) { return TerminalViewLogic.maximumScrollRow(itemCount); }

    static int maximumScrollRow(int itemCount, int visibleRows) {
        return TerminalViewLogic.maximumScrollRow(itemCount, visibleRows);
    }

    public int getVisibleRows() { return visibleRows; }

    public int visibleSlotCount() { return TerminalViewLogic.visibleSlotCount(visibleRows); }

    /**
     * Lays the slots out for a given row count. Visible display slots go to grid positions and
     * hidden ones move to -10000 so they are off screen. For example, with enough rows, slot 20
     * lands at x = 34 + 2·18 = 70 and y = 18 + 2·18 = 54.
     */
    public void configureClientLayout(int requestedVisibleRows) {
        visibleRows = TerminalViewLogic.normalizeVisibleRows(requestedVisibleRows);
        int visibleSlots = visibleSlotCount();
        for (int slot = 0; slot < DISPLAY_SLOT_COUNT; slot++) {
            class_1735 display = field_7761.get(slot);
            if (slot < visibleSlots) {
                display.field_7873 = 34 + slot % DISPLAY_COLUMNS * 18;
                display.field_7872 = 18 + slot / DISPLAY_COLUMNS * 18;
            } else {
                display.field_7873 = -10000;
                display.field_7872 = -10000;
            }
        }
        int inventoryY = TerminalViewLogic.playerInventoryY(visibleRows);
        int hotbarY = TerminalViewLogic.hotbarY(visibleRows);
        // The first 27 player slots form three rows from inventoryY. The remaining 9 form the
        // hotbar row at hotbarY, so slot 30 sits at x = 34 + 3·18 = 88.
        for (int slot = 0; slot < PLAYER_SLOT_COUNT; slot++) {
            class_1735 playerSlot = field_7761.get(FIRST_PLAYER_SLOT + slot);
            if (slot < 9 * 3) {
                playerSlot.field_7873 = 34 + slot % 9 * 18;
                playerSlot.field_7872 = inventoryY + slot / 9 * 18;
            } else {
                playerSlot.field_7873 = 34 + (slot - 9 * 3) * 18;
                playerSlot.field_7872 = hotbarY;
            }
        }
    }

    /**
     * Each mode orders entries by its own key, then by lower-cased name, then by registry id
     * string. The id tie-break gives every mode a total order, so equal keys never shuffle between
     * rebuilds.
     */
    private enum SortMode {
        ALPHABETICAL("screen.ralnenex.storage_terminal.sort.alphabetical",
            java.util.Comparator.comparing(StorageTerminalScreenHandler::sortName)
                .thenComparing(StorageTerminalScreenHandler::sortId)),
        CATEGORY("screen.ralnenex.storage_terminal.sort.category",
            java.util.Comparator.comparingInt(StorageTerminalScreenHandler::category)
                .thenComparing(StorageTerminalScreenHandler::sortName)
                .thenComparing(StorageTerminalScreenHandler::sortId)),
        /**
         * Smallest first, by DigitalSizeResolver.kilobytes of the representative stack.
         */
        DIGITAL_SIZE("screen.ralnenex.storage_terminal.sort.digital_size",
            java.util.Comparator.comparingLong((StorageIndexEntry entry) ->
                DigitalSizeResolver.kilobytes(entry.representative()))
                .thenComparing(StorageTerminalScreenHandler::sortName)
                .thenComparing(StorageTerminalScreenHandler::sortId));

        private final String translationKey;
        private final java.util.Comparator<StorageIndexEntry> comparator;

        SortMode(String translationKey, java.util.Comparator<StorageIndexEntry> comparator) {
            this.translationKey = translationKey;
            this.comparator = comparator;
        }

        private String translationKey() { return translationKey; }
        private java.util.Comparator<StorageIndexEntry> comparator() { return comparator; }
    }

    /**
     * Lower-casing with Locale.ROOT keeps the order the same whatever the default locale is.
     */
    private static String sortName(StorageIndexEntry entry) {
        return entry.representative().method_7964().getString().toLowerCase(Locale.ROOT);
    }

    private static String sortId(StorageIndexEntry entry) {
        return class_7923.field_41178.method_10221(entry.representative().method_7909()).toString();
    }

    /**
     * Category order: class_1747 items first (0), then class_1831 or class_1738 items (1), then
     * stacks carrying the field_50075 component (2), and everything else (3).
     */
    private static int category(StorageIndexEntry entry) {
        class_1799 stack = entry.representative();
        if (stack.method_7909() instanceof class_1747) return 0;
        if (stack.method_7909() instanceof class_1831
                || stack.method_7909() instanceof class_1738) return 1;
        if (stack.method_57826(class_9334.field_50075)) return 2;
        return 3;
    }

    /**
     * Clamps an amount into the int range. For example, -5 becomes 0 and 3000000000 becomes
     * 2147483647.
     */
    static int displayCount(long totalQuantity) {
        return (int) Math.min(Math.max(0, totalQuantity), Integer.MAX_VALUE);
    }
}
