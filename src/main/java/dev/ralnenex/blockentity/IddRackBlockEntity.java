/*
 * Holds ten drive bays and four booster slots, and keeps totals for the drives in the bays.
 * method_5431 compares the slots with a snapshot and does work only when something changed. It
 * then recomputes the totals and tells the network whether only storage changed or the set of
 * equipment did. Per-bay capacities, the online flag and per-bay transfer deadlines go to clients
 * through the update tag, and getIndicatorState turns them into indicator lights. When loaded into
 * a server world, stray items in the rack are removed and returned at the block.
 */
package dev.ralnenex.blockentity;

import dev.ralnenex.item.DigitalStorageDriveItem;
import dev.ralnenex.item.ItemDataDriveItem;
import dev.ralnenex.network.DtsBoosters;
import dev.ralnenex.network.RalnenexNetworks;
import dev.ralnenex.registry.RalnenexBlockEntities;
import dev.ralnenex.screenhandler.IddRackScreenData;
import dev.ralnenex.screenhandler.IddRackScreenHandler;
import dev.ralnenex.storage.DsdStorage;
import dev.ralnenex.storage.IddStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1264;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7225;

public final class IddRackBlockEntity extends InventoryBlockEntity
        implements ExtendedScreenHandlerFactory<IddRackScreenData> {
    /**
     * Slots 0-9 are drive bays and slots 10-13 are booster slots, 14 slots in all.
     */
    public static final int IDD_SLOT_COUNT = 10;
    public static final int BOOSTER_SLOT_COUNT = 4;
    public static final int BOOSTER_SLOT_START = IDD_SLOT_COUNT;
    public static final int SLOT_COUNT = IDD_SLOT_COUNT + BOOSTER_SLOT_COUNT;
    private static final String DISPLAYED_DRIVES_KEY = "displayed_drive_capacities";
    private static final String NETWORK_ONLINE_KEY = "network_online";
    private static final String TRANSFER_UNTIL_KEY = "transfer_until_ticks";
    /**
     * How many ticks a bay keeps its transfer deadline after markTransferActivity.
     */
    private static final int TRANSFER_ACTIVITY_TICKS = 4;

    /**
     * Capacity shown for each bay: the IDD capacity, a fixed 64 for a digital storage drive, or 0
     * for anything else. It is sent to clients in the update tag.
     */
    private final int[] displayedDriveCapacities = new int[IDD_SLOT_COUNT];
    /**
     * Game tick until which each bay counts as transferring, compared against the current time in
     * indicatorState.
     */
    private final long[] transferUntilTicks = new long[IDD_SLOT_COUNT];
    private boolean networkOnline;
    private int installedIddCount;
    private int installedDsdCount;
    private int occupiedBayCount;
    private int usedCapacityIP;
    private int totalCapacityIP;
    private long storedItemCount;
    private long usedDigitalKilobytes;
    private long totalDigitalKilobytes;
    /**
     * Slot contents as of the last recompute; an empty list means no snapshot yet, which
     * inventoryMatchesObserved treats as a mismatch.
     */
    private List<class_1799> observedInventory = List.of();
    private boolean inventorySnapshotInitialized;

    public IddRackBlockEntity(class_2338 position, class_2680 state) {
        super(RalnenexBlockEntities.IDD_RACK, position, state, SLOT_COUNT);
    }

    @Override
    public boolean method_5437(int slot, class_1799 stack) {
        if (slot >= 0 && slot < IDD_SLOT_COUNT) {
            return isStorageDrive(stack);
        }
        return slot >= BOOSTER_SLOT_START
                && slot < SLOT_COUNT
                && DtsBoosters.isBooster(stack);
    }

    public static boolean isItemDataDrive(class_1799 stack) {
        return stack.method_7909() instanceof ItemDataDriveItem;
    }

    public static boolean isDigitalStorageDrive(class_1799 stack) {
        return stack.method_7909() instanceof DigitalStorageDriveItem;
    }

    public static boolean isStorageDrive(class_1799 stack) {
        return isItemDataDrive(stack) || isDigitalStorageDrive(stack);
    }

    @Override
    public int method_58350(class_1799 stack) {
        // Boosters are limited to one, matching installMigratedBooster and
        // normalizeLoadedInventory, which also keep a single booster per slot.
        return DtsBoosters.isBooster(stack) ? 1 : super.method_58350(stack);
    }

    /**
     * Skips all work when the slots equal the snapshot. Otherwise it rebuilds the totals and
     * notifies the network. Equal drive and booster counts report storageChanged, so swapping an
     * IDD for a digital drive (2 drives before and after) counts as a storage change. Adding a
     * third drive reports equipmentChanged.
     */
    @Override
    public void method_5431() {
        if (inventorySnapshotInitialized && inventoryMatchesObserved()) {
            return;
        }
        // Both "previous" counts must be taken before rememberInventory and refreshMetrics
        // overwrite the snapshot and the fields.
        int previousDriveCount = installedIddCount + installedDsdCount;
        int previousBoosterCount = (int) observedInventory.stream().skip(BOOSTER_SLOT_START).filter(DtsBoosters::isBooster).count();
        rememberInventory();
        int[] previousDriveCapacities = displayedDriveCapacities.clone();
        refreshMetrics();
        super.method_5431();
        if (field_11863 instanceof class_3218 serverWorld) {
            if (previousDriveCount == installedIddCount + installedDsdCount
                    && previousBoosterCount == getInstalledBoosterCount()) {
                RalnenexNetworks.storageChanged(serverWorld, field_11867);
            } else {
                RalnenexNetworks.equipmentChanged(serverWorld, field_11867);
            }
            // A block update is sent only when a bay's displayed capacity changed, because that is
            // what clients draw.
            if (!Arrays.equals(previousDriveCapacities, displayedDriveCapacities)) {
                serverWorld.method_8413(field_11867, method_11010(), method_11010(), 2);
            }
        }
    }

    /**
     * Boosters are migrated before totals and snapshot are built, so the first method_5431 after
     * loading sees the stored state as unchanged.
     */
    @Override
    protected void onInventoryLoaded() {
        migrateLegacyBoosters();
        refreshMetrics();
        rememberInventory();
    }

    /**
     * On a class_3218 world, wrong items and extra boosters are taken out. method_5431 then
     * records the new contents, and each removed stack goes to class_1264.method_5449 at the
     * block's x/z centre, one block above its base.
     */
    @Override
    public void method_31662(class_1937 level) {
        super.method_31662(level);
        if (level instanceof class_3218 serverWorld) {
            List<class_1799> recovered = normalizeLoadedInventory();
            if (recovered.isEmpty()) {
                return;
            }
            method_5431();
            for (class_1799 stack : recovered) {
                class_1264.method_5449(serverWorld, field_11867.method_10263() + 0.5, field_11867.method_10264() + 1.0,
                        field_11867.method_10260() + 0.5, stack);
            }
        }
    }

    /**
     * Returns an unmodifiable list of the four booster slots in slot order, empty slots included.
     */
    public List<class_1799> getBoosterItems() {
        List<class_1799> boosters = new ArrayList<>(BOOSTER_SLOT_COUNT);
        for (int slot = BOOSTER_SLOT_START; slot < SLOT_COUNT; slot++) {
            boosters.add(method_5438(slot));
        }
        return List.copyOf(boosters);
    }

    public int getActiveDualChannels() {
        return DtsBoosters.calculate(getBoosterItems()).activeDualChannels();
    }

    public int getInstalledBoosterCount() {
        int count = 0;
        for (int slot = BOOSTER_SLOT_START; slot < SLOT_COUNT; slot++) {
            if (DtsBoosters.isBooster(method_5438(slot))) {
                count++;
            }
        }
        return count;
    }

    public int firstEmptyBoosterSlot() {
        for (int slot = BOOSTER_SLOT_START; slot < SLOT_COUNT; slot++) {
            if (method_5438(slot).method_7960()) {
                return slot;
            }
        }
        // -1 means every booster slot is occupied.
        return -1;
    }

    /**
     * Empties every booster slot into the player's inventory; whatever does not fit is passed to
     * the player's method_7328 instead of staying in the rack.
     */
    public void recoverLegacyBoosters(class_1661 playerInventory) {
        for (int slot = BOOSTER_SLOT_START; slot < SLOT_COUNT; slot++) {
            class_1799 stack = method_5441(slot);
            if (stack.method_7960()) {
                continue;
            }
            playerInventory.method_7394(stack);
            if (!stack.method_7960()) {
                playerInventory.field_7546.method_7328(stack, false);
            }
        }
        playerInventory.method_5431();
    }

    /**
     * Accepts only an empty booster slot, else throws. It stores a single migrated booster through
     * replaceItemSilently.
     */
    public void installMigratedBooster(int slot, class_1799 stack) {
        if (slot < BOOSTER_SLOT_START || slot >= SLOT_COUNT || !method_5438(slot).method_7960()) {
            throw new IllegalArgumentException("Invalid DTS Booster migration slot");
        }
        replaceItemSilently(slot, DtsBoosters.migrate(stack).method_46651(1));
    }

    public int getInstalledIddCount() {
        return installedIddCount;
    }

    public int getInstalledDsdCount() {
        return installedDsdCount;
    }

    public int getInstalledStorageDriveCount() {
        return installedIddCount + installedDsdCount;
    }

    public int getOccupiedBayCount() {
        return occupiedBayCount;
    }

    public int getUsedCapacityIP() {
        return usedCapacityIP;
    }

    public int getTotalCapacityIP() {
        return totalCapacityIP;
    }

    public long getStoredItemCount() {
        return storedItemCount;
    }

    public long getUsedDigitalKilobytes() {
        return usedDigitalKilobytes;
    }

    public long getTotalDigitalKilobytes() {
        return totalDigitalKilobytes;
    }

    /**
     * Recomputes totals and pushes the visual state even when the slots are unchanged, for drives
     * whose contents changed while they stayed in place.
     */
    public void refreshDigitalSizeMetrics() {
        refreshMetrics();
        synchronizeVisualState();
    }

    /**
     * Out-of-range bays read as 0 capacity.
     */
    public int getDisplayedDriveCapacityIP(int slot) {
        return slot < 0 || slot >= displayedDriveCapacities.length ? 0 : displayedDriveCapacities[slot];
    }

    public IndicatorState getIndicatorState(int slot, long gameTime) {
        long transferUntil = slot < 0 || slot >= transferUntilTicks.length ? 0L : transferUntilTicks[slot];
        return indicatorState(networkOnline, transferUntil, gameTime);
    }

    /**
     * Offline always wins. While transferring, the light alternates every two ticks: with a
     * deadline of 104, ticks 100-101 show TRANSFER, 102-103 show NORMAL, and from 104 on it stays
     * NORMAL.
     */
    public static IndicatorState indicatorState(boolean online, long transferUntilTick, long gameTime) {
        if (!online) {
            return IndicatorState.OFFLINE;
        }
        return gameTime < transferUntilTick && ((gameTime / 2L) & 1L) == 0L
                ? IndicatorState.TRANSFER
                : IndicatorState.NORMAL;
    }

    public void updateNetworkOnline(boolean online) {
        // An unchanged flag sends no block update.
        if (networkOnline == online) {
            return;
        }
        networkOnline = online;
        synchronizeVisualState();
    }

    /**
     * Deadlines only move later, never earlier, and slots outside 0-9 are ignored. At most one
     * block update is sent for the whole batch.
     */
    public void markTransferActivity(Iterable<Integer> slots) {
        if (!(field_11863 instanceof class_3218 serverWorld)) {
            return;
        }
        long until = serverWorld.method_8510() + TRANSFER_ACTIVITY_TICKS;
        boolean changed = false;
        for (int slot : slots) {
            if (slot >= 0 && slot < IDD_SLOT_COUNT && transferUntilTicks[slot] < until) {
                transferUntilTicks[slot] = until;
                changed = true;
            }
        }
        if (changed) {
            synchronizeVisualState();
        }
    }

    private void synchronizeVisualState() {
        if (field_11863 instanceof class_3218 serverWorld) {
            serverWorld.method_8413(field_11867, method_11010(), method_11010(), 2);
        }
    }

    /**
     * Sums are built in locals and written to the fields only after the loop. An overflow in
     * Math.addExact throws ArithmeticException and leaves the count fields as they were. A
     * non-drive item counts as an occupied bay but adds nothing else.
     */
    private void refreshMetrics() {
        int installed = 0;
        int installedDsd = 0;
        int occupied = 0;
        int usedIP = 0;
        int capacityIP = 0;
        long items = 0L;
        long usedDigital = 0L;
        long totalDigital = 0L;
        Arrays.fill(displayedDriveCapacities, 0);
        for (int slot = 0; slot < IDD_SLOT_COUNT; slot++) {
            class_1799 stack = method_5438(slot);
            if (stack.method_7960()) {
                continue;
            }
            occupied++;
            if (!isStorageDrive(stack)) {
                continue;
            }
            if (isItemDataDrive(stack)) {
                installed++;
                displayedDriveCapacities[slot] = IddStorage.getCapacityIP(stack);
                usedIP = Math.addExact(usedIP, IddStorage.getUsedIP(stack));
                capacityIP = Math.addExact(capacityIP, IddStorage.getCapacityIP(stack));
                items = Math.addExact(items, IddStorage.getUsedItems(stack));
            } else {
                installedDsd++;
                // Digital drives always show 64, whatever their kilobyte capacity.
                displayedDriveCapacities[slot] = 64;
                items = Math.addExact(items, DsdStorage.contents(stack).totalQuantity());
                usedDigital = Math.addExact(usedDigital, DsdStorage.usedKilobytes(stack));
                totalDigital = Math.addExact(totalDigital, DsdStorage.capacityKilobytes(stack));
            }
        }
        installedIddCount = installed;
        installedDsdCount = installedDsd;
        occupiedBayCount = occupied;
        usedCapacityIP = usedIP;
        totalCapacityIP = capacityIP;
        storedItemCount = items;
        usedDigitalKilobytes = usedDigital;
        totalDigitalKilobytes = totalDigital;
    }

    /**
     * Converts each booster in place without changing its count; trimming to one per slot happens
     * in normalizeLoadedInventory.
     */
    private void migrateLegacyBoosters() {
        for (int slot = BOOSTER_SLOT_START; slot < SLOT_COUNT; slot++) {
            class_1799 stack = method_5438(slot);
            if (DtsBoosters.isBooster(stack)) {
                replaceItemSilently(slot, DtsBoosters.migrate(stack));
            }
        }
    }

    /**
     * Removes items that do not belong in bay or booster slots and trims each booster stack to
     * one. Example: a slot with three boosters keeps one, and a stack of two is returned for
     * dropping.
     */
    private List<class_1799> normalizeLoadedInventory() {
        List<class_1799> recovered = new ArrayList<>();
        for (int slot = 0; slot < IDD_SLOT_COUNT; slot++) {
            class_1799 stack = method_5438(slot);
            if (stack.method_7960() || isStorageDrive(stack)) {
                continue;
            }
            recovered.add(stack.method_7972());
            replaceItemSilently(slot, class_1799.field_8037);
        }
        for (int slot = BOOSTER_SLOT_START; slot < SLOT_COUNT; slot++) {
            class_1799 stack = method_5438(slot);
            if (stack.method_7960()) {
                continue;
            }
            if (!DtsBoosters.isBooster(stack)) {
                recovered.add(stack.method_7972());
                replaceItemSilently(slot, class_1799.field_8037);
                continue;
            }
            class_1799 migrated = DtsBoosters.migrate(stack);
            if (migrated.method_7947() > 1) {
                recovered.add(migrated.method_46651(migrated.method_7947() - 1));
            }
            replaceItemSilently(slot, migrated.method_46651(1));
        }
        return List.copyOf(recovered);
    }

    /**
     * A snapshot of the wrong size, such as the initial empty list, never matches.
     */
    private boolean inventoryMatchesObserved() {
        if (observedInventory.size() != SLOT_COUNT) {
            return false;
        }
        for (int slot = 0; slot < SLOT_COUNT; slot++) {
            if (!class_1799.method_7973(observedInventory.get(slot), method_5438(slot))) {
                return false;
            }
        }
        return true;
    }

    private void rememberInventory() {
        List<class_1799> snapshot = new ArrayList<>(SLOT_COUNT);
        for (int slot = 0; slot < SLOT_COUNT; slot++) {
            snapshot.add(method_5438(slot).method_7972());
        }
        observedInventory = List.copyOf(snapshot);
        inventorySnapshotInitialized = true;
    }

    /**
     * Capacities are replaced only when the key is present. A shorter array leaves the remaining
     * bays at 0, and a longer one is cut to ten. Transfer deadlines are always cleared before the
     * copy.
     */
    @Override
    protected void loadSupplementalData(class_2487 tag) {
        if (tag.method_10545(DISPLAYED_DRIVES_KEY)) {
            int[] capacities = tag.method_10561(DISPLAYED_DRIVES_KEY);
            Arrays.fill(displayedDriveCapacities, 0);
            System.arraycopy(
                    capacities,
                    0,
                    displayedDriveCapacities,
                    0,
                    Math.min(capacities.length, displayedDriveCapacities.length));
        }
        networkOnline = tag.method_10577(NETWORK_ONLINE_KEY);
        Arrays.fill(transferUntilTicks, 0L);
        long[] transferTicks = tag.method_10565(TRANSFER_UNTIL_KEY);
        System.arraycopy(transferTicks, 0, transferUntilTicks, 0, Math.min(transferTicks.length, transferUntilTicks.length));
    }

    @Override
    public class_2622 method_38235() {
        return class_2622.method_38585(this);
    }

    /**
     * The client tag carries only the three visual values, not the slot contents.
     */
    public class_2487 method_16887(class_7225.class_7874 registries) {
        class_2487 tag = new class_2487();
        tag.method_10539(DISPLAYED_DRIVES_KEY, displayedDriveCapacities);
        tag.method_10556(NETWORK_ONLINE_KEY, networkOnline);
        tag.method_10564(TRANSFER_UNTIL_KEY, transferUntilTicks);
        return tag;
    }

    public enum IndicatorState {
        NORMAL,
        TRANSFER,
        OFFLINE
    }

    public class_2561 method_5476() {
        return class_2561.method_43471("block.ralnenex.idd_rack");
    }

    public class_1703 createMenu(int syncId, class_1661 inventory, class_1657 player) {
        return new IddRackScreenHandler(syncId, inventory, this);
    }

    @Override
    public IddRackScreenData getScreenOpeningData(class_3222 player) {
        // The same IddRackScreenData.DIRECT value is sent for every player.
        return IddRackScreenData.DIRECT;
    }
}
