/*
 * Builds and exposes a read-only summary of what a storage network holds. rebuild gets a route
 * plan from NetworkRoutePlan and snapshots each routed item data drive, digital storage drive and
 * attached inventory. buildCombined then merges the stacks by ItemVariant into one entry per
 * variant for drives and a separate entry per variant for physical inventories. The resulting
 * instance carries those entries plus device counts, item totals, capacities and the routed drive
 * and port sets used by isDriveRouted and isRwbRouted. build runs the same aggregation over
 * item-drive snapshots alone.
 */
package dev.ralnenex.storage;

import dev.ralnenex.blockentity.IddRackBlockEntity;
import dev.ralnenex.network.RalnenexNetwork;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3218;

/** Immutable snapshot of all stored item types in routed drives and attached physical inventories. */
public final class StorageIndex {
    /**
     * Returned by rebuild when the network has neither racks nor interfaces, so that case skips
     * route planning; every count and total is zero and every set is empty.
     */
    public static final StorageIndex EMPTY = new StorageIndex(
            List.of(), 0, 0, 0, 0L, 0L, 0, 0L, 0L, Set.of(), Set.of(), 0);

    private final List<StorageIndexEntry> entries;
    private final int connectedIddCount;
    private final int connectedDsdCount;
    private final int connectedVscCount;
    private final long totalItemCount;
    private final long iddItemCount;
    private final int totalIddCapacityIP;
    private final long usedDigitalCapacityKilobytes;
    private final long totalDigitalCapacityKilobytes;
    private final Set<IddReference> routedDrives;
    private final Set<NetworkRoutePlan.VscPort> routedRwbPorts;
    private final int connectedRouteDevices;

    private StorageIndex(List<StorageIndexEntry> entries, int connectedIddCount, int connectedDsdCount,
                         int connectedVscCount, long totalItemCount, long iddItemCount, int totalIddCapacityIP,
                         long usedDigitalCapacityKilobytes,
                         long totalDigitalCapacityKilobytes,
                         Set<IddReference> routedDrives, Set<NetworkRoutePlan.VscPort> routedRwbPorts,
                         int connectedRouteDevices) {
        // Entries and both route sets go into unmodifiable copies, so later changes to the
        // caller's collections do not reach the index.
        this.entries = List.copyOf(entries);
        this.connectedIddCount = connectedIddCount;
        this.connectedDsdCount = connectedDsdCount;
        this.connectedVscCount = connectedVscCount;
        this.totalItemCount = totalItemCount;
        this.iddItemCount = iddItemCount;
        this.totalIddCapacityIP = totalIddCapacityIP;
        this.usedDigitalCapacityKilobytes = usedDigitalCapacityKilobytes;
        this.totalDigitalCapacityKilobytes = totalDigitalCapacityKilobytes;
        this.routedDrives = Set.copyOf(routedDrives);
        this.routedRwbPorts = Set.copyOf(routedRwbPorts);
        this.connectedRouteDevices = connectedRouteDevices;
    }

    public List<StorageIndexEntry> entries() { return entries; }

    /**
     * Only drive-backed entries are searched. A variant held both in drives and in attached
     * inventories has two entries, and the physical one is skipped, so the result reflects drive
     * stock alone. A stack for which method_7960 is true yields an empty Optional.
     */
    public Optional<StorageIndexEntry> find(class_1799 stack) {
        if (stack.method_7960()) return Optional.empty();
        return entries.stream()
                .filter(entry -> !entry.physical())
                .filter(entry -> entry.matches(stack))
                .findFirst();
    }

    public int indexedItemTypes() { return entries.size(); }
    public int connectedIddCount() { return connectedIddCount; }
    public int connectedDsdCount() { return connectedDsdCount; }
    public int connectedVscCount() { return connectedVscCount; }
    public long totalItemCount() { return totalItemCount; }
    // Rounds the item data drives' item count up to whole 64-item units.
    public int usedCapacityIP() { return iddItemCount == 0L ? 0 : Math.toIntExact((iddItemCount - 1L) / IddStorage.ITEMS_PER_IP + 1L); }
    public int totalIddCapacityIP() { return totalIddCapacityIP; }
    public long usedDigitalCapacityKilobytes() { return usedDigitalCapacityKilobytes; }
    public long totalDigitalCapacityKilobytes() { return totalDigitalCapacityKilobytes; }
    /**
     * Both route sets come straight from the route plan, so a drive or port can count as routed
     * while contributing no snapshot, for example a routed drive of neither recognised kind.
     */
    public boolean isDriveRouted(IddReference reference) { return routedDrives.contains(reference); }
    public boolean isRwbRouted(class_2338 position, class_2350 face) {
        return routedRwbPorts.contains(new NetworkRoutePlan.VscPort(position, face));
    }
    public boolean hasRoutedDrive() { return !routedDrives.isEmpty(); }
    public boolean hasRoutedRwb() { return !routedRwbPorts.isEmpty(); }
    /**
     * Adds routed drives to routed ports, whereas connectedRouteDeviceCount is the separate figure
     * the route plan reports.
     */
    public int routedDeviceCount() { return routedDrives.size() + routedRwbPorts.size(); }
    public int connectedRouteDeviceCount() { return connectedRouteDevices; }

    /**
     * Snapshots are taken only for drives and ports listed in the route plan. Rack positions
     * failing level.method_8477, positions without a rack block entity and slots holding nothing
     * are skipped. A drive that is neither an item data drive nor a digital storage drive is
     * ignored, so it adds to no count.
     */
    public static StorageIndex rebuild(class_3218 level, RalnenexNetwork network) {
        if (network.iddRacks().isEmpty() && network.vscInterfaces().isEmpty()) {
            return EMPTY;
        }
        NetworkRoutePlan routePlan = NetworkRoutePlan.build(level, network);
        List<IddSnapshot> snapshots = new ArrayList<>();
        List<DsdSnapshot> digitalSnapshots = new ArrayList<>();
        List<VscSnapshot> physicalSnapshots = new ArrayList<>();
        for (class_2338 rackPosition : network.iddRacks()) {
            if (!level.method_8477(rackPosition)
                    || !(level.method_8321(rackPosition) instanceof IddRackBlockEntity rack)) {
                continue;
            }
            for (int slot = 0; slot < rack.method_5439(); slot++) {
                class_1799 drive = rack.method_5438(slot);
                if (drive.method_7960()) continue;
                IddReference reference = new IddReference(rackPosition, slot);
                // Routing is checked per slot, so one rack can contribute some of its drives and
                // not others.
                if (!routePlan.drives().contains(reference)) continue;
                if (IddRackBlockEntity.isItemDataDrive(drive)) {
                    snapshots.add(new IddSnapshot(
                            reference,
                            IddStorage.contents(drive).internalItems(),
                            IddStorage.getCapacityIP(drive)));
                } else if (IddRackBlockEntity.isDigitalStorageDrive(drive)) {
                    digitalSnapshots.add(new DsdSnapshot(
                            reference,
                            DsdStorage.contents(drive).internalEntries(),
                            DsdStorage.usedKilobytes(drive),
                            DsdStorage.capacityKilobytes(drive)));
                }
            }
        }
        // An inventory reachable through several ports is indexed only once.
        Map<class_2338, VscSnapshot> uniquePhysicalStorage = new LinkedHashMap<>();
        // Interfaces are visited in method_10063 order, and an inventory reachable from several of
        // them is kept only at its first routed port in that order, whose position and face become
        // its reference.
        for (class_2338 interfacePosition : network.vscInterfaces().stream().sorted(
                Comparator.comparingLong(class_2338::method_10063)).toList()) {
            for (VscInventoryAccess.FacedInventory faced
                    : VscInventoryAccess.findAll(level, interfacePosition)) {
                if (!routePlan.rwbs().contains(new NetworkRoutePlan.VscPort(interfacePosition, faced.face()))) {
                    continue;
                }
                VscInventoryAccess.AttachedInventory attached = faced.attached();
                if (uniquePhysicalStorage.containsKey(attached.storageKey())) {
                    continue;
                }
                // Each slot passing the method_7960 check is taken through method_7972; slot
                // positions are not kept, only the stacks.
                List<class_1799> contents = new ArrayList<>();
                for (int slot = 0; slot < attached.container().method_5439(); slot++) {
                    class_1799 stack = attached.container().method_5438(slot);
                    if (!stack.method_7960()) contents.add(stack.method_7972());
                }
                uniquePhysicalStorage.put(attached.storageKey(), new VscSnapshot(
                        new VscReference(interfacePosition, attached.storageKey(), faced.face()),
                        contents));
            }
        }
        physicalSnapshots.addAll(uniquePhysicalStorage.values());
        // Sorting by rack key, then slot, fixes the order in which drives are merged. Because the
        // maps in buildCombined keep first-seen order, this also fixes the order of the resulting
        // entries.
        snapshots.sort(Comparator
                .comparingLong((IddSnapshot snapshot) -> snapshot.reference().rackPosition().method_10063())
                .thenComparingInt(snapshot -> snapshot.reference().slot()));
        digitalSnapshots.sort(Comparator
                .comparingLong((DsdSnapshot snapshot) -> snapshot.reference().rackPosition().method_10063())
                .thenComparingInt(snapshot -> snapshot.reference().slot()));
        return buildCombined(
                snapshots, digitalSnapshots, physicalSnapshots, routePlan.drives(),
                routePlan.rwbs(), routePlan.connectedDevices());
    }

    /**
     * Every snapshot counts as routed, no ports are routed, and the connected-device figure is the
     * number of distinct references. connectedIddCount instead counts snapshots, including any
     * that share a reference.
     */
    static StorageIndex build(List<IddSnapshot> snapshots) {
        Set<IddReference> routes = snapshots.stream()
                .map(IddSnapshot::reference)
                .collect(Collectors.toUnmodifiableSet());
        return buildCombined(snapshots, List.of(), List.of(), routes, Set.of(), routes.size());
    }

    /**
     * Sums use Math.addExact, so an int capacity total or long item total beyond its range throws
     * ArithmeticException instead of wrapping. Item data drives are summed first, so iddItems
     * holds their count alone before digital quantities are added. Physical inventory quantities
     * go only into their own entries and never into totalItems.
     */
    private static StorageIndex buildCombined(
            List<IddSnapshot> snapshots, List<DsdSnapshot> digitalSnapshots,
            List<VscSnapshot> physicalSnapshots,
            Set<IddReference> routedDrives, Set<NetworkRoutePlan.VscPort> routedRwbPorts,
            int connectedRouteDevices) {
        Map<ItemVariant, MutableEntry> aggregated = new LinkedHashMap<>();
        Map<ItemVariant, PhysicalMutableEntry> physical = new LinkedHashMap<>();
        long totalItems = 0L;
        int totalCapacityIP = 0;
        for (IddSnapshot snapshot : snapshots) {
            totalCapacityIP = Math.addExact(totalCapacityIP, snapshot.capacityIP());
            for (class_1799 stored : snapshot.items()) {
                if (stored.method_7960()) continue;
                totalItems = Math.addExact(totalItems, stored.method_7947());
                add(aggregated, stored, stored.method_7947(), snapshot.reference());
            }
        }
        // If ITEMS_PER_IP were 64, 130 item-drive items would give usedCapacityIP (130 − 1) / 64 +
        // 1 = 3, whatever the digital drives hold.
        long iddItems = totalItems;
        long usedDigital = 0L;
        long digitalCapacity = 0L;
        for (DsdSnapshot snapshot : digitalSnapshots) {
            usedDigital = Math.addExact(usedDigital, snapshot.usedKilobytes());
            digitalCapacity = Math.addExact(digitalCapacity, snapshot.capacityKilobytes());
            // A variant found in both item and digital drives merges into one entry carrying
            // references to both drives.
            for (DsdContents.Entry stored : snapshot.entries()) {
                totalItems = Math.addExact(totalItems, stored.quantity());
                add(aggregated, stored.internalItem(), stored.quantity(), snapshot.reference());
            }
        }
        // Physical stacks merge by variant across inventories but never with drive entries.
        for (VscSnapshot snapshot : physicalSnapshots) {
            for (class_1799 stored : snapshot.items()) {
                if (stored.method_7960()) continue;
                ItemVariant variant = new ItemVariant(stored);
                PhysicalMutableEntry entry = physical.get(variant);
                if (entry == null) {
                    physical.put(variant, new PhysicalMutableEntry(
                            variant.representative, stored.method_7947(), snapshot.reference()));
                } else {
                    entry.add(stored.method_7947(), snapshot.reference());
                }
            }
        }
        // Drive entries come first, then physical ones, each group in first-seen order.
        List<StorageIndexEntry> entries = new ArrayList<>();
        aggregated.values().stream().map(MutableEntry::toEntry).forEach(entries::add);
        physical.values().stream().map(PhysicalMutableEntry::toEntry).forEach(entries::add);
        return new StorageIndex(
                entries, snapshots.size(), digitalSnapshots.size(), physicalSnapshots.size(),
                totalItems, iddItems, totalCapacityIP, usedDigital, digitalCapacity,
                routedDrives, routedRwbPorts, connectedRouteDevices);
    }

    /**
     * Adds the quantity to the variant's entry or starts a new one. The reference set ignores
     * repeats, so several stacks from one drive leave a single reference.
     */
    private static void add(Map<ItemVariant, MutableEntry> aggregated, class_1799 stored,
                            long quantity, IddReference reference) {
        ItemVariant variant = new ItemVariant(stored);
        MutableEntry entry = aggregated.get(variant);
        if (entry == null) {
            aggregated.put(variant, new MutableEntry(variant.representative, quantity, reference));
        } else {
            entry.add(quantity, reference);
        }
    }

    /**
     * Visible within the package, where build accepts it directly. A negative capacity is
     * rejected, and items go into an unmodifiable copy.
     */
    record IddSnapshot(IddReference reference, List<class_1799> items, int capacityIP) {
        IddSnapshot {
            items = List.copyOf(items);
            if (capacityIP < 0) throw new IllegalArgumentException("IDD capacity cannot be negative");
        }
    }

    private record DsdSnapshot(
            IddReference reference, List<DsdContents.Entry> entries,
            long usedKilobytes, long capacityKilobytes) {
        private DsdSnapshot {
            entries = List.copyOf(entries);
            // Requires 0 ≤ used ≤ capacity. A drive reporting 10 used of 8 would throw here and
            // abort the whole rebuild.
            if (usedKilobytes < 0 || capacityKilobytes < usedKilobytes) {
                throw new IllegalArgumentException("Invalid DSD capacity snapshot");
            }
        }
    }

    private record VscSnapshot(VscReference reference, List<class_1799> items) {
        private VscSnapshot {
            items = items.stream().map(class_1799::method_7972).toList();
        }
    }

    /**
     * Map key that groups stacks by kind. It holds a method_46651(1) representative, caches that
     * representative's method_57355 value as its hash, and treats two keys as equal when
     * method_31577 matches their representatives.
     */
    private static final class ItemVariant {
        private final class_1799 representative;
        private final int hashCode;

        private ItemVariant(class_1799 stack) {
            representative = stack.method_46651(1);
            hashCode = class_1799.method_57355(representative);
        }

        @Override
        public boolean equals(Object other) {
            return this == other || other instanceof ItemVariant variant
                    && class_1799.method_31577(representative, variant.representative);
        }

        @Override
        public int hashCode() { return hashCode; }
    }

    /**
     * Accumulates one drive-held variant. The quantity grows through Math.addExact, and repeated
     * references collapse in the set.
     */
    private static final class MutableEntry {
        private final class_1799 representative;
        private final Set<IddReference> references = new HashSet<>();
        private long quantity;

        private MutableEntry(class_1799 representative, long quantity, IddReference reference) {
            this.representative = representative;
            this.quantity = quantity;
            references.add(reference);
        }

        private void add(long amount, IddReference reference) {
            quantity = Math.addExact(quantity, amount);
            references.add(reference);
        }

        private StorageIndexEntry toEntry() {
            return new StorageIndexEntry(representative, quantity, references);
        }
    }

    private static final class PhysicalMutableEntry {
        private final class_1799 representative;
        private final Set<VscReference> references = new HashSet<>();
        private long quantity;

        private PhysicalMutableEntry(class_1799 representative, long quantity,
                                     VscReference reference) {
            this.representative = representative;
            this.quantity = quantity;
            references.add(reference);
        }

        private void add(long amount, VscReference reference) {
            quantity = Math.addExact(quantity, amount);
            references.add(reference);
        }

        private StorageIndexEntry toEntry() {
            // Passes an empty drive set with a non-empty inventory set, since the constructor
            // already added one reference, so every entry built here reports physical().
            return new StorageIndexEntry(representative, quantity, Set.of(), references);
        }
    }
}
