/*
 * Moves items between a network's storage tiers: digital drives and item-data drives held in
 * racks, plus containers attached through routed interfaces. It covers deposits, withdrawals,
 * crafts and rebalancing. Each operation first plans on copies (contents values per drive handle,
 * or planned slots with before/after stacks). It then stages every change as an apply/rollback
 * pair in a StorageTransaction, and the result of commit decides success. Before staging, drive
 * handles are checked against the stack's current contents, and physical slots are checked against
 * their before copy at apply time. After a commit, racks and containers get method_5431 and
 * interfaces remember fingerprints.
 */
package dev.ralnenex.storage;

import dev.ralnenex.blockentity.IddRackBlockEntity;
import dev.ralnenex.blockentity.NetworkFiberBlockEntity;
import dev.ralnenex.blockentity.VscInterfaceBlockEntity;
import dev.ralnenex.network.RalnenexNetwork;
import dev.ralnenex.registry.RalnenexDataComponents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.class_1263;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3218;

public final class NetworkStorage {
    private NetworkStorage() {
    }

    /**
     * Tries three tiers in turn and returns true at the first one that accepts all of inserted:
     * digital drives, then routed physical containers, then item-data drives through
     * StorageTransferPlan. The digital and physical tiers each commit only when the whole count
     * fits, so a stack is never split between those two. Returns false for an invalid network or
     * when method_7960 is true for inserted.
     */
    public static boolean deposit(
            class_3218 level,
            RalnenexNetwork network,
            StorageIndex index,
            class_1799 inserted
    ) {
        if (!network.valid() || inserted.method_7960()) {
            return false;
        }

        List<DsdDriveHandle> digitalDrives = connectedDigitalDrives(level, network);
        // depositDigital would also fail on an empty list, because commitDigital rejects an empty
        // mutation list; the check just skips that work.
        if (!digitalDrives.isEmpty() && depositDigital(digitalDrives, inserted)) {
            return true;
        }

        // This overload remembers interface fingerprints itself when it succeeds.
        if (depositPhysical(level, network, inserted)) {
            return true;
        }

        // Item-data drives are read only after the physical attempt, so their handles reflect
        // current rack contents.
        List<DriveHandle> drives = connectedDrives(level, network);

        // An empty plan Optional yields false. A present plan goes to commit, which rejects it if
        // any drive's contents instance changed since snapshots were taken.
        return StorageTransferPlan.deposit(
                        snapshots(drives),
                        network.storageCapacity().capacityIP(),
                        index.totalItemCount(),
                        inserted
                )
                .map(plan -> commit(drives, plan))
                .orElse(false);
    }

    /**
     * Plans the whole craft before touching the world: digitalAfter and legacyAfter hold each
     * drive's working contents, and PlannedPhysicalSlot objects hold copies of every routed
     * container slot. Consumed items are pulled from digital drives, then physical slots, then
     * item-data drives. Products then go into the first tier that takes each one whole. Only after
     * both steps succeed are changes staged and committed. STALE covers invalid input, no net
     * change, contents changed since reading, and a failed commit.
     */
    public static CraftResult applyCraft(
            class_3218 level,
            RalnenexNetwork network,
            List<ItemAmount> consumed,
            List<ItemAmount> produced
    ) {
        // A craft must both consume and produce something; anything else is reported as STALE
        // without reading storage.
        if (!network.valid() || consumed.isEmpty() || produced.isEmpty()) {
            return CraftResult.STALE;
        }
        List<DsdDriveHandle> digital = connectedDigitalDrives(level, network);
        List<DriveHandle> legacy = connectedDrives(level, network);
        List<PlannedPhysicalSlot> physical = physicalSlots(physicalContainers(level, network));
        // Working maps start at each handle's own contents and are replaced entry by entry with
        // the results of extract and insert, leaving the handles as the pre-craft reference.
        Map<DsdDriveHandle, DsdContents> digitalAfter = new LinkedHashMap<>();
        Map<DriveHandle, IddContents> legacyAfter = new LinkedHashMap<>();
        for (DsdDriveHandle drive : digital) digitalAfter.put(drive, drive.contents());
        for (DriveHandle drive : legacy) legacyAfter.put(drive, drive.contents());

        for (ItemAmount item : consumed) {
            long remaining = item.amount();
            for (DsdDriveHandle drive : digital) {
                if (remaining == 0) break;
                DsdContents current = digitalAfter.get(drive);
                // Takes the lesser of what is still needed (clamped to int range) and what this
                // drive holds of the item. Example: 100 needed, 30 held gives moved 30 and leaves
                // 70 for later drives or tiers.
                int moved = (int) Math.min(Math.min(remaining, Integer.MAX_VALUE),
                        matchingDigitalItems(current, item.stack()));
                if (moved <= 0) continue;
                var extraction = DsdStorage.extract(current, item.stack(), moved);
                // If extract yields a different amount than matchingDigitalItems counted, the
                // planned view and the drive disagree, so the craft stops as STALE.
                if (extraction.amount() != moved) {
                    return CraftResult.STALE;
                }
                digitalAfter.put(drive, extraction.contents());
                remaining -= moved;
            }
            for (PlannedPhysicalSlot slot : physical) {
                if (remaining == 0) {
                    break;
                }
                // item.stack() has count 1 (see ItemAmount), so method_31577 compares only the
                // item identity against the planned slot stack.
                if (!class_1799.method_31577(slot.after, item.stack())) {
                    continue;
                }
                // Casting is in range because the minimum is bounded by the slot's int count.
                // Example: slot holds 10, 4 needed: after becomes method_46651(6). With 12 needed,
                // moved is 10, after becomes class_1799.field_8037 and 2 remain.
                int moved = (int) Math.min(remaining, slot.after.method_7947());
                slot.after = moved == slot.after.method_7947()
                        ? class_1799.field_8037
                        : slot.after.method_46651(slot.after.method_7947() - moved);
                remaining -= moved;
            }
            for (DriveHandle drive : legacy) {
                if (remaining == 0) break;
                IddContents current = legacyAfter.get(drive);
                int moved = (int) Math.min(Math.min(remaining, Integer.MAX_VALUE),
                        matchingLegacyItems(current, item.stack()));
                if (moved <= 0) continue;
                // IddStorage.extract takes the request as a stack of the moved count; if
                // method_7960 is true for the returned stack, nothing was extracted and the craft
                // is STALE.
                var extraction = IddStorage.extract(current, item.stack().method_46651(moved));
                if (extraction.stack().method_7960()) {
                    return CraftResult.STALE;
                }
                legacyAfter.put(drive, extraction.contents());
                remaining -= moved;
            }
            // Up to here only copies have changed, so returning MISSING_MATERIALS leaves every
            // drive and container untouched.
            if (remaining != 0) {
                return CraftResult.MISSING_MATERIALS;
            }
        }

        // Each product goes wholly into one tier; every insert helper writes its planned state
        // back only when the full amount fits, so a failed tier leaves the plan as it was.
        // Products see the room freed by consumption because they use the same working state.
        for (ItemAmount item : produced) {
            if (!insertDigital(digital, digitalAfter, item)
                    && !insertPhysical(physical, item)
                    && !insertLegacy(legacy, legacyAfter, item)) {
                return CraftResult.NO_SPACE;
            }
        }

        // Digital changes are detected with equals. Item-data changes at 145 compare instances, so
        // any replaced contents value counts as a mutation.
        List<DsdMutation> digitalMutations = new ArrayList<>();
        for (DsdDriveHandle drive : digital) {
            DsdContents updated = digitalAfter.get(drive);
            if (!updated.equals(drive.contents())) {
                digitalMutations.add(new DsdMutation(drive, updated));
            }
        }
        List<DriveMutation> legacyMutations = new ArrayList<>();
        for (DriveHandle drive : legacy) {
            IddContents updated = legacyAfter.get(drive);
            if (updated != drive.contents()) {
                legacyMutations.add(new DriveMutation(drive, updated));
            }
        }
        List<PhysicalMutation> physicalMutations = new ArrayList<>();
        for (PlannedPhysicalSlot slot : physical) {
            if (!sameStackAndCount(slot.before, slot.after)) {
                physicalMutations.add(new PhysicalMutation(
                        slot.container,
                        slot.slot,
                        slot.before,
                        slot.after
                ));
            }
        }
        // A craft whose plan changes nothing is reported as STALE rather than SUCCESS.
        if (digitalMutations.isEmpty() && legacyMutations.isEmpty() && physicalMutations.isEmpty()) {
            return CraftResult.STALE;
        }

        StorageTransaction transaction = new StorageTransaction();
        for (DsdMutation mutation : digitalMutations) {
            // The handle's contents were read when the drives were collected; if
            // DsdStorage.contents no longer returns that same instance for the drive stack, it
            // returns STALE before commit is called.
            if (mutation.drive().contents() != DsdStorage.contents(mutation.drive().stack())) {
                return CraftResult.STALE;
            }
            transaction.stage(mutation::apply, mutation::rollback);
        }
        for (DriveMutation mutation : legacyMutations) {
            if (mutation.drive().contents() != IddStorage.contents(mutation.drive().stack())) {
                return CraftResult.STALE;
            }
            transaction.stage(mutation::apply, mutation::rollback);
        }
        // Identity-based set so each container object is marked once, without relying on container
        // equals.
        Set<class_1263> changedContainers = Collections.newSetFromMap(
                new IdentityHashMap<>()
        );
        for (PhysicalMutation mutation : physicalMutations) {
            // One-element array lets the lambdas share a mutable flag. Rollback restores only
            // slots whose apply got past the before check, so an apply that throws never has its
            // slot overwritten on rollback.
            boolean[] applied = {false};
            transaction.stage(
                    () -> {
                        if (!sameStackAndCount(
                                mutation.container().method_5438(mutation.slot()),
                                mutation.before()
                        )) {
                            throw new IllegalStateException("Physical storage changed during craft");
                        }
                        applied[0] = true;
                        // A fresh method_7972 copy goes into the container so the planned stack
                        // object is not shared with it.
                        mutation.container().method_5447(mutation.slot(), mutation.after().method_7972());
                    },
                    () -> {
                        if (applied[0]) {
                            mutation.container().method_5447(mutation.slot(), mutation.before().method_7972());
                        }
                    }
            );
            changedContainers.add(mutation.container());
        }
        if (!transaction.commit()) {
            return CraftResult.STALE;
        }
        // Marking and fingerprint updates run only after a successful commit; fingerprints are
        // remembered for every interface of the network, not just the touched ones.
        markChanged(digitalMutations.stream().map(mutation -> mutation.drive().rackSlot()).toList());
        markChanged(legacyMutations.stream().map(mutation -> mutation.drive().rackSlot()).toList());
        changedContainers.forEach(class_1263::method_5431);
        if (!physicalMutations.isEmpty()) {
            acknowledgePhysicalFingerprints(level, network);
        }
        return CraftResult.SUCCESS;
    }

    /**
     * Outcomes of applyCraft, in the order the checks can produce them: success, too few inputs,
     * no room for outputs, or storage not matching the plan.
     */
    public enum CraftResult { SUCCESS, MISSING_MATERIALS, NO_SPACE, STALE }
    public record ItemAmount(class_1799 stack, long amount) {
        /**
         * Rejects a stack for which method_7960 is true or a non-positive amount, then keeps the
         * stack at count 1 so the count lives only in amount. Example: a 64-count stack with
         * amount 200 becomes a count-1 stack with amount 200.
         */
        public ItemAmount { if (stack.method_7960() || amount <= 0) throw new IllegalArgumentException("Invalid item amount"); stack = stack.method_46651(1); }
    }

    /**
     * Spreads one product over digital drives in list order using a private copy of the working
     * map. The caller's map changes only when the whole amount fits.
     */
    private static boolean insertDigital(
            List<DsdDriveHandle> drives,
            Map<DsdDriveHandle, DsdContents> contents,
            ItemAmount item
    ) {
        Map<DsdDriveHandle, DsdContents> attempt = new LinkedHashMap<>(contents);
        long remaining = item.amount();
        long itemSize = DigitalSizeResolver.kilobytes(item.stack());
        for (DsdDriveHandle drive : drives) {
            if (remaining == 0) break;
            DsdContents current = attempt.get(drive);
            // Free kilobytes are floored at 0 so a drive already over capacity contributes nothing
            // instead of a negative amount.
            long free = Math.max(0, drive.capacityKilobytes() - DsdStorage.usedKilobytes(current));
            // Free space divided by per-item size gives how many fit. Example: capacity 1000 KB,
            // used 400 KB, item 8 KB gives 600 / 8 = 75 items.
            int moved = (int) Math.min(Math.min(remaining, Integer.MAX_VALUE), free / itemSize);
            if (moved <= 0) continue;
            DsdContents updated = DsdStorage.insert(
                    current,
                    item.stack().method_46651(moved),
                    drive.capacityKilobytes()
            );
            // DsdStorage.insert returning the same instance is treated as a refusal, which fails
            // the whole product rather than skipping the drive.
            if (updated == current) return false;
            attempt.put(drive, updated);
            remaining -= moved;
        }
        if (remaining != 0) return false;
        // Written back in place because applyCraft keeps using the same map object.
        contents.clear();
        contents.putAll(attempt);
        return true;
    }

    /**
     * Plans one product into physical slots in two passes: first topping up stacks that match it
     * when method_7946 is true, then filling slots whose planned stack gives method_7960 true.
     * Per-slot limit is the smaller of method_7914 and the container's method_5444. On a partial
     * fit every planned slot is put back.
     */
    private static boolean insertPhysical(
            List<PlannedPhysicalSlot> slots,
            ItemAmount item
    ) {
        // Slot counts are int, so an amount beyond int range is refused outright.
        if (item.amount() > Integer.MAX_VALUE) {
            return false;
        }
        // Copies are needed because the top-up pass changes slot.after objects in place through
        // method_7933.
        List<class_1799> before = slots.stream().map(slot -> slot.after.method_7972()).toList();
        int remaining = (int) item.amount();
        if (item.stack().method_7946()) {
            for (PlannedPhysicalSlot slot : slots) {
                if (remaining == 0) {
                    break;
                }
                class_1799 current = slot.after;
                // Slots where method_5437 rejects the item are skipped in both passes.
                if (!slot.container.method_5437(slot.slot, item.stack())
                        || !class_1799.method_31577(current, item.stack())) {
                    continue;
                }
                int limit = Math.min(current.method_7914(), slot.container.method_5444());
                // Example: limit 64, current 50, 20 remaining gives moved 14, leaving 6 for later
                // slots; the max with 0 handles stacks already above the limit.
                int moved = Math.min(remaining, Math.max(0, limit - current.method_7947()));
                if (moved <= 0) {
                    continue;
                }
                current.method_7933(moved);
                remaining -= moved;
            }
        }
        for (PlannedPhysicalSlot slot : slots) {
            if (remaining == 0) {
                break;
            }
            if (!slot.after.method_7960() || !slot.container.method_5437(slot.slot, item.stack())) {
                continue;
            }
            int moved = Math.min(
                    remaining,
                    Math.min(item.stack().method_7914(), slot.container.method_5444())
            );
            // A new stack from method_46651 replaces the planned value; the loop condition at 279
            // keeps this pass to slots whose planned stack gives method_7960 true.
            slot.after = item.stack().method_46651(moved);
            remaining -= moved;
        }
        if (remaining == 0) {
            return true;
        }
        // The item did not fit completely, so the planned slots are restored.
        for (int index = 0; index < slots.size(); index++) {
            slots.get(index).after = before.get(index);
        }
        return false;
    }

    /**
     * Same all-or-nothing scheme as insertDigital, with room counted in items. Example: capacity
     * 256 and 200 stored leaves 56; a refusal by IddStorage.insert fails the product.
     */
    private static boolean insertLegacy(List<DriveHandle> drives, Map<DriveHandle, IddContents> contents, ItemAmount item) {
        Map<DriveHandle, IddContents> attempt = new LinkedHashMap<>(contents);
        long remaining = item.amount();
        for (DriveHandle drive : drives) {
            if (remaining == 0) break;
            IddContents current = attempt.get(drive);
            int free = Math.max(0, drive.capacityItems() - current.storedItemCount());
            int moved = (int) Math.min(Math.min(remaining, Integer.MAX_VALUE), free);
            if (moved <= 0) continue;
            IddContents updated = IddStorage.insert(
                    current,
                    item.stack().method_46651(moved),
                    drive.capacityItems()
            );
            if (updated == current) return false;
            attempt.put(drive, updated);
            remaining -= moved;
        }
        if (remaining != 0) return false;
        contents.clear();
        contents.putAll(attempt);
        return true;
    }

    /**
     * One planned slot per container slot. before is a copy of the live stack and after a second,
     * separate copy, so planning can change after without touching before or the container.
     */
    private static List<PlannedPhysicalSlot> physicalSlots(List<class_1263> containers) {
        List<PlannedPhysicalSlot> slots = new ArrayList<>();
        for (class_1263 container : containers) {
            for (int slot = 0; slot < container.method_5439(); slot++) {
                class_1799 before = container.method_5438(slot).method_7972();
                slots.add(new PlannedPhysicalSlot(container, slot, before, before.method_7972()));
            }
        }
        return slots;
    }

    /**
     * Withdraws only from drives listed in the index entry for variant, never from physical
     * containers. Returns an empty list on invalid input, an unknown variant, too little stock, or
     * any failure in withdrawMixed, so callers never receive a partial result. On success the
     * amount comes back split into stacks.
     */
    public static List<class_1799> withdraw(
            class_3218 level,
            RalnenexNetwork network,
            StorageIndex index,
            class_1799 variant,
            int amount
    ) {
        if (!network.valid() || variant.method_7960() || amount <= 0) {
            return List.of();
        }

        StorageIndexEntry entry = index.find(variant).orElse(null);
        if (entry == null || entry.totalQuantity() < amount) {
            return List.of();
        }
        if (!withdrawMixed(level, network, entry, variant, amount)) {
            return List.of();
        }
        return splitIntoVanillaStacks(variant, amount);
    }

    /**
     * Removes amount from the containers behind a physical index entry. Mutations are built from
     * the live container stacks, then committed together. Each slot is rechecked against its
     * before copy when applied, and the entry's interfaces remember fingerprints afterward.
     */
    public static List<class_1799> withdrawPhysical(
            class_3218 level,
            StorageIndexEntry entry,
            int amount
    ) {
        if (!entry.physical() || amount <= 0 || entry.totalQuantity() < amount) {
            return List.of();
        }
        class_1799 variant = entry.representative();
        int remaining = amount;
        List<PhysicalMutation> mutations = new ArrayList<>();
        Set<class_2338> seenStorage = new HashSet<>();
        for (VscReference reference : entry.vscReferences().stream().sorted().toList()) {
            // References sharing a storage key lead to the same storage, so only the first is
            // used; otherwise the same slots would be planned twice.
            if (!seenStorage.add(reference.storageKey())) {
                continue;
            }
            var attached = VscInventoryAccess.find(level, reference);
            // A reference is skipped if nothing is found there now or the found inventory reports
            // a different storage key than the index recorded.
            if (attached == null || !attached.storageKey().equals(reference.storageKey())) {
                continue;
            }
            class_1263 container = attached.container();
            for (int slot = 0; slot < container.method_5439() && remaining > 0; slot++) {
                class_1799 current = container.method_5438(slot);
                if (!class_1799.method_31577(current, variant)) {
                    continue;
                }
                // Example: 100 wanted, first slot holds 64: after becomes class_1799.field_8037.
                // The next slot holds 50, so 36 move and after becomes method_46651(14).
                int moved = Math.min(remaining, current.method_7947());
                mutations.add(new PhysicalMutation(
                        container,
                        slot,
                        current.method_7972(),
                        current.method_7947() == moved
                                ? class_1799.field_8037
                                : current.method_46651(current.method_7947() - moved)
                ));
                remaining -= moved;
            }
            if (remaining == 0) {
                break;
            }
        }
        // An incomplete amount or a rejected commit returns an empty list; since mutations are
        // only applied in commitPhysical, nothing is removed in the incomplete case.
        if (remaining != 0 || !commitPhysical(mutations)) {
            return List.of();
        }
        acknowledgePhysicalFingerprints(level, entry.vscReferences());
        return splitIntoVanillaStacks(variant, amount);
    }

    /**
     * Deposits only into the containers of this index entry and remembers fingerprints for that
     * entry's references when it succeeds.
     */
    public static boolean depositPhysical(
            class_3218 level,
            StorageIndexEntry entry,
            class_1799 inserted
    ) {
        if (!entry.physical() || inserted.method_7960()) {
            return false;
        }
        boolean deposited = depositPhysical(physicalContainers(level, entry), inserted);
        if (deposited) {
            acknowledgePhysicalFingerprints(level, entry.vscReferences());
        }
        return deposited;
    }

    /**
     * Upper bound of how many of inserted the entry's containers could take, per
     * physicalInsertableItemCount below.
     */
    public static long physicalInsertableItemCount(
            class_3218 level,
            StorageIndexEntry entry,
            class_1799 inserted
    ) {
        if (!entry.physical() || inserted.method_7960()) {
            return 0L;
        }
        return physicalInsertableItemCount(physicalContainers(level, entry), inserted);
    }

    /**
     * Resolves an entry's references in sorted order, keeping one container per storage key. It
     * drops references that resolve to nothing or to a different storage key.
     */
    private static List<class_1263> physicalContainers(
            class_3218 level,
            StorageIndexEntry entry
    ) {
        List<class_1263> containers = new ArrayList<>();
        Set<class_2338> seen = new HashSet<>();
        for (VscReference reference : entry.vscReferences().stream().sorted().toList()) {
            if (!seen.add(reference.storageKey())) {
                continue;
            }
            VscInventoryAccess.AttachedInventory attached = VscInventoryAccess.find(level, reference);
            if (attached != null && attached.storageKey().equals(reference.storageKey())) {
                containers.add(attached.container());
            }
        }
        return containers;
    }

    /**
     * Collects containers from the network's interfaces, sorted by method_10063 for a fixed order.
     * Only faces routed by isRwbRouted count, and a container reached through several interfaces
     * or faces is kept once by storage key.
     */
    private static List<class_1263> physicalContainers(
            class_3218 level,
            RalnenexNetwork network
    ) {
        List<class_1263> containers = new ArrayList<>();
        Set<class_2338> seen = new HashSet<>();
        for (class_2338 interfacePosition : network.vscInterfaces().stream()
                .sorted(Comparator.comparingLong(class_2338::method_10063))
                .toList()) {
            for (VscInventoryAccess.FacedInventory faced : VscInventoryAccess.findAll(level, interfacePosition)) {
                if (!network.storageIndex().isRwbRouted(interfacePosition, faced.face())) {
                    continue;
                }
                VscInventoryAccess.AttachedInventory attached = faced.attached();
                if (seen.add(attached.storageKey())) {
                    containers.add(attached.container());
                }
            }
        }
        return containers;
    }

    /**
     * Returns 0 when method_7960 is true for inserted; otherwise sums free room across all routed
     * containers.
     */
    public static long physicalInsertableItemCount(
            class_3218 level,
            RalnenexNetwork network,
            class_1799 inserted
    ) {
        if (inserted.method_7960()) {
            return 0L;
        }
        return physicalInsertableItemCount(physicalContainers(level, network), inserted);
    }

    /**
     * Sums per-slot room for inserted across slots that accept it by method_5437. A slot with
     * method_7960 true adds the full limit, a matching stack adds limit minus count (floored at
     * 0), and others add nothing. Example: an empty slot with limit 64 plus a matching stack of 40
     * under limit 64 gives 64 + 24 = 88. Math.addExact throws ArithmeticException on long
     * overflow.
     */
    private static long physicalInsertableItemCount(
            List<class_1263> containers,
            class_1799 inserted
    ) {
        long total = 0L;
        for (class_1263 container : containers) {
            for (int slot = 0; slot < container.method_5439(); slot++) {
                if (!container.method_5437(slot, inserted)) {
                    continue;
                }
                class_1799 current = container.method_5438(slot);
                int slotLimit = Math.min(
                        inserted.method_7914(),
                        container.method_5444()
                );
                if (current.method_7960()) {
                    total = Math.addExact(total, slotLimit);
                } else if (class_1799.method_31577(current, inserted)) {
                    total = Math.addExact(
                            total,
                            Math.max(
                                    0,
                                    Math.min(current.method_7914(), container.method_5444())
                                            - current.method_7947()
                            )
                    );
                }
            }
        }
        return total;
    }

    public static boolean depositPhysical(
            class_3218 level,
            RalnenexNetwork network,
            class_1799 inserted
    ) {
        // No validity or method_7960 check here; the list overload returns false for such input
        // and for no containers.
        boolean deposited = depositPhysical(physicalContainers(level, network), inserted);
        if (deposited) {
            acknowledgePhysicalFingerprints(level, network);
        }
        return deposited;
    }

    /**
     * Every interface position of the network is visited. A fiber remembers a fingerprint for each
     * class_2350 value, an interface block entity remembers once, and other block entities are
     * ignored.
     */
    private static void acknowledgePhysicalFingerprints(
            class_3218 level,
            RalnenexNetwork network
    ) {
        for (class_2338 position : network.vscInterfaces()) {
            if (level.method_8321(position) instanceof NetworkFiberBlockEntity fiber) {
                for (class_2350 face : class_2350.values()) {
                    fiber.rememberFingerprint(level, face);
                }
            } else if (level.method_8321(position)
                    instanceof VscInterfaceBlockEntity controller) {
                controller.rememberFingerprint(level);
            }
        }
    }

    /**
     * Narrower version for one entry's references: a fiber remembers only the reference's face,
     * and a reference with a null face falls through to the interface block entity branch.
     */
    private static void acknowledgePhysicalFingerprints(
            class_3218 level,
            Set<VscReference> references
    ) {
        for (VscReference reference : references) {
            if (reference.face() != null
                    && level.method_8321(reference.interfacePosition())
                    instanceof NetworkFiberBlockEntity fiber) {
                fiber.rememberFingerprint(level, reference.face());
            } else if (level.method_8321(reference.interfacePosition())
                    instanceof VscInterfaceBlockEntity controller) {
                controller.rememberFingerprint(level);
            }
        }
    }

    /**
     * Plans against live container contents and commits; a null plan means the stack did not fit
     * entirely and nothing is written.
     */
    private static boolean depositPhysical(
            List<class_1263> containers,
            class_1799 inserted
    ) {
        if (inserted.method_7960() || containers.isEmpty()) {
            return false;
        }
        List<PhysicalMutation> mutations = planPhysicalDeposit(
                containers,
                inserted
        );
        return mutations != null && commitPhysical(mutations);
    }

    /**
     * Same two-pass placement as insertPhysical, but built from live container slots and the count
     * of inserted. Returns mutations only for slots that changed, or null when part of the stack
     * found no room. The top-up pass also skips stacks whose count already reaches method_7914.
     */
    private static List<PhysicalMutation> planPhysicalDeposit(
            List<class_1263> containers,
            class_1799 inserted
    ) {
        List<PlannedPhysicalSlot> slots = new ArrayList<>();
        for (class_1263 container : containers) {
            for (int slot = 0; slot < container.method_5439(); slot++) {
                class_1799 before = container.method_5438(slot).method_7972();
                slots.add(new PlannedPhysicalSlot(container, slot, before, before.method_7972()));
            }
        }
        int remaining = inserted.method_7947();
        if (inserted.method_7946()) {
            for (PlannedPhysicalSlot slot : slots) {
                if (remaining <= 0) {
                    break;
                }
                class_1799 current = slot.after;
                if (!slot.container.method_5437(slot.slot, inserted)
                        || !class_1799.method_31577(current, inserted)
                        || current.method_7947() >= current.method_7914()) {
                    continue;
                }
                int limit = Math.min(current.method_7914(), slot.container.method_5444());
                int moved = Math.min(remaining, limit - current.method_7947());
                if (moved <= 0) {
                    continue;
                }
                current.method_7933(moved);
                remaining -= moved;
            }
        }
        for (PlannedPhysicalSlot slot : slots) {
            if (remaining <= 0) {
                break;
            }
            if (!slot.after.method_7960()
                    || !slot.container.method_5437(slot.slot, inserted)) {
                continue;
            }
            int moved = Math.min(
                    remaining,
                    Math.min(inserted.method_7914(), slot.container.method_5444())
            );
            slot.after = inserted.method_46651(moved);
            remaining -= moved;
        }
        // null marks a partial fit; callers treat it the same as a failed commit.
        if (remaining != 0) {
            return null;
        }
        List<PhysicalMutation> mutations = new ArrayList<>();
        for (PlannedPhysicalSlot slot : slots) {
            if (!sameStackAndCount(slot.before, slot.after)) {
                mutations.add(new PhysicalMutation(
                        slot.container,
                        slot.slot,
                        slot.before,
                        slot.after
                ));
            }
        }
        return mutations;
    }

    /**
     * Rebalances digital drives first, then item-data drives via StorageTransferPlan. Item-data
     * drives are collected after the digital commit. With no plan the digital result is returned,
     * an empty plan returns true, and otherwise the legacy commit result is combined with the
     * digital one.
     */
    public static boolean redistribute(class_3218 level, RalnenexNetwork network) {
        if (!network.valid()) {
            return false;
        }
        boolean changed = redistributeDigital(connectedDigitalDrives(level, network));
        List<DriveHandle> drives = connectedDrives(level, network);
        StorageTransferPlan plan = StorageTransferPlan.redistribute(snapshots(drives)).orElse(null);
        if (plan == null) return changed;
        if (plan.mutations().isEmpty()) return true;
        return commit(drives, plan) || changed;
    }

    /**
     * Pools every variant's quantity across all digital drives, then rebuilds each drive's entries
     * from scratch. Each variant is spread over drives that still have room for at least one item,
     * least-filled first, each taking a rounded-up fair share. Example: 10 items over three roomy
     * drives gives ceil(10/3)=4, then ceil(6/2)=3, then 3. Returns false without writing if some
     * quantity cannot be placed; otherwise it commits only drives that changed.
     */
    private static boolean redistributeDigital(List<DsdDriveHandle> drives) {
        if (drives.isEmpty()) return false;
        Map<DigitalVariant, Long> variants = new LinkedHashMap<>();
        for (DsdDriveHandle drive : drives) {
            for (var entry : drive.contents().internalEntries()) {
                // DigitalVariant groups stacks by method_31577, so equal items from different
                // drives pool into one total; Math::addExact throws on long overflow.
                variants.merge(new DigitalVariant(entry.internalItem()), entry.quantity(), Math::addExact);
            }
        }
        List<List<DsdContents.Entry>> arranged = new ArrayList<>();
        // Kilobytes already assigned in the new layout, starting at zero for every drive
        // regardless of what it holds now.
        long[] used = new long[drives.size()];
        for (int index = 0; index < drives.size(); index++) arranged.add(new ArrayList<>());
        for (var stored : variants.entrySet()) {
            class_1799 item = stored.getKey().representative();
            long itemSize = DigitalSizeResolver.kilobytes(item);
            long remaining = stored.getValue();
            while (remaining > 0) {
                List<Integer> available = new ArrayList<>();
                for (int index = 0; index < drives.size(); index++) {
                    if (drives.get(index).capacityKilobytes() - used[index] >= itemSize) available.add(index);
                }
                // No drive can take even one item, so the new layout is impossible; returning here
                // leaves all drives as they were.
                if (available.isEmpty()) return false;
                // Least filled drives (relative to capacity) receive their share first.
                available.sort(Comparator.comparingDouble(index -> (double) used[index] / drives.get(index).capacityKilobytes()));
                boolean movedAny = false;
                for (int offset = 0; offset < available.size() && remaining > 0; offset++) {
                    int driveIndex = available.get(offset);
                    long freeItems = (drives.get(driveIndex).capacityKilobytes() - used[driveIndex]) / itemSize;
                    long divisor = available.size() - offset;
                    // Rounded-up share of what remains over the drives not yet visited this round,
                    // capped below by free room.
                    long fairPart = remaining / divisor + (remaining % divisor == 0 ? 0 : 1);
                    long moved = Math.min(remaining, Math.min(freeItems, fairPart));
                    if (moved <= 0) continue;
                    arranged.get(driveIndex).add(new DsdContents.Entry(item, moved));
                    long movedSize = DigitalSizeResolver.totalKilobytes(itemSize, moved);
                    // Saturating add: a sum past Long.MAX_VALUE is held at Long.MAX_VALUE, which
                    // then blocks further placement on that drive.
                    used[driveIndex] = used[driveIndex] > Long.MAX_VALUE - movedSize ? Long.MAX_VALUE : used[driveIndex] + movedSize;
                    remaining -= moved;
                    movedAny = true;
                }
                // A round that places nothing would otherwise repeat forever, so it aborts
                // instead.
                if (!movedAny) return false;
            }
        }
        List<DsdMutation> mutations = new ArrayList<>();
        for (int index = 0; index < drives.size(); index++) {
            DsdDriveHandle drive = drives.get(index);
            // Keeps each drive's existing dataVersion; equals skips drives whose rebuilt contents
            // match what they hold.
            DsdContents updated = DsdContents.copyOf(drive.contents().dataVersion(), arranged.get(index));
            if (!updated.equals(drive.contents())) mutations.add(new DsdMutation(drive, updated));
        }
        // No changes at all counts as success; otherwise success depends on commitDigital.
        return mutations.isEmpty() || commitDigital(mutations);
    }

    /**
     * Rack positions are sorted by method_10063 for a fixed order. Positions failing method_8477,
     * or not holding an IddRackBlockEntity, are skipped. A slot becomes a handle only if routed
     * and isItemDataDrive accepts it.
     */
    private static List<DriveHandle> connectedDrives(
            class_3218 level,
            RalnenexNetwork network
    ) {
        List<DriveHandle> drives = new ArrayList<>();
        network.iddRacks().stream().sorted(Comparator.comparingLong(class_2338::method_10063)).forEach(position -> {
            if (!level.method_8477(position)) {
                return;
            }
            if (!(level.method_8321(position) instanceof IddRackBlockEntity rack)) {
                return;
            }
            for (int slot = 0; slot < rack.method_5439(); slot++) {
                class_1799 drive = rack.method_5438(slot);
                IddReference reference = new IddReference(position, slot);
                if (network.storageIndex().isDriveRouted(reference)
                        && IddRackBlockEntity.isItemDataDrive(drive)) {
                    drives.add(new DriveHandle(
                            reference,
                            rack,
                            drive,
                            drive.method_57824(RalnenexDataComponents.IDD_CONTENTS),
                            IddStorage.contents(drive),
                            IddStorage.capacityItemsFromIP(IddStorage.getCapacityIP(drive))
                    ));
                }
            }
        });
        return drives;
    }

    /**
     * Same walk as connectedDrives, but over IDD_SLOT_COUNT slots and keeping only stacks
     * isDigitalStorageDrive accepts, with capacity in kilobytes.
     */
    private static List<DsdDriveHandle> connectedDigitalDrives(class_3218 level, RalnenexNetwork network) {
        List<DsdDriveHandle> drives = new ArrayList<>();
        network.iddRacks().stream().sorted(Comparator.comparingLong(class_2338::method_10063)).forEach(position -> {
            if (!level.method_8477(position) || !(level.method_8321(position) instanceof IddRackBlockEntity rack)) return;
            for (int slot = 0; slot < IddRackBlockEntity.IDD_SLOT_COUNT; slot++) {
                class_1799 drive = rack.method_5438(slot);
                IddReference reference = new IddReference(position, slot);
                if (network.storageIndex().isDriveRouted(reference)
                        && IddRackBlockEntity.isDigitalStorageDrive(drive)) drives.add(new DsdDriveHandle(reference, rack, drive, drive.method_57824(RalnenexDataComponents.DSD_CONTENTS), DsdStorage.contents(drive), DsdStorage.capacityKilobytes(drive)));
            }
        });
        return drives;
    }

    /**
     * Greedy fill in drive order: each drive takes as many items as its free kilobytes allow, and
     * the result commits only if the whole count is placed. Example: item 4 KB, 40 items, first
     * drive has 100 KB free: 25 go there and 15 move to the next drive.
     */
    private static boolean depositDigital(List<DsdDriveHandle> drives, class_1799 inserted) {
        int remaining = inserted.method_7947();
        long itemKilobytes = DigitalSizeResolver.kilobytes(inserted);
        List<DsdMutation> mutations = new ArrayList<>();
        for (DsdDriveHandle drive : drives) {
            long free = Math.max(0, drive.capacityKilobytes() - DsdStorage.usedKilobytes(drive.contents()));
            int moved = (int) Math.min(remaining, free / itemKilobytes);
            if (moved <= 0) continue;
            DsdContents updated = DsdStorage.insert(drive.contents(), inserted.method_46651(moved), drive.capacityKilobytes());
            // A drive whose insert returns the same instance fails the whole deposit instead of
            // being skipped.
            if (updated == drive.contents()) return false;
            mutations.add(new DsdMutation(drive, updated));
            remaining -= moved;
            if (remaining == 0) break;
        }
        return remaining == 0 && commitDigital(mutations);
    }

    /**
     * Plans removal over the entry's drive references in sorted order. A reference found among
     * digital handles is treated as digital, otherwise it must be a connected item-data drive or
     * the withdrawal fails. All planned extractions are checked against current stack contents,
     * staged, and committed together.
     */
    private static boolean withdrawMixed(class_3218 level, RalnenexNetwork network, StorageIndexEntry entry, class_1799 variant, int amount) {
        Map<IddReference, DriveHandle> legacy = connectedDrives(level, network).stream().collect(Collectors.toMap(DriveHandle::reference, Function.identity()));
        Map<IddReference, DsdDriveHandle> digital = connectedDigitalDrives(level, network).stream().collect(Collectors.toMap(DsdDriveHandle::reference, Function.identity()));
        List<DriveMutation> legacyMutations = new ArrayList<>(); List<DsdMutation> digitalMutations = new ArrayList<>(); int remaining = amount;
        for (IddReference reference : entry.iddReferences().stream().sorted().toList()) {
            DsdDriveHandle digitalDrive = digital.get(reference);
            if (digitalDrive != null) {
                // Casting is in range because remaining is an int bounding the minimum.
                int moved = (int) Math.min(remaining, matchingDigitalItems(digitalDrive.contents(), variant));
                if (moved > 0) {
                    var extraction = DsdStorage.extract(digitalDrive.contents(), variant, moved);
                    if (extraction.amount() != moved) return false;
                    digitalMutations.add(new DsdMutation(digitalDrive, extraction.contents())); remaining -= moved;
                }
            } else {
                DriveHandle legacyDrive = legacy.get(reference);
                // The index names a drive that is not connected or routed now, so the withdrawal
                // is refused rather than drawn from elsewhere.
                if (legacyDrive == null) return false;
                int moved = Math.min(remaining, matchingLegacyItems(legacyDrive.contents(), variant));
                if (moved > 0) {
                    var extraction = IddStorage.extract(legacyDrive.contents(), variant.method_46651(moved));
                    if (extraction.stack().method_7960()) return false;
                    legacyMutations.add(new DriveMutation(legacyDrive, extraction.contents())); remaining -= moved;
                }
            }
            if (remaining == 0) break;
        }
        if (remaining != 0) return false;
        StorageTransaction transaction = new StorageTransaction();
        for (DsdMutation mutation : digitalMutations) {
            // Any drive whose stack contents changed since its handle was built aborts before
            // commit.
            if (mutation.drive().contents() != DsdStorage.contents(mutation.drive().stack())) return false;
            transaction.stage(mutation::apply, mutation::rollback);
        }
        for (DriveMutation mutation : legacyMutations) {
            if (mutation.drive().contents() != IddStorage.contents(mutation.drive().stack())) return false;
            transaction.stage(mutation::apply, mutation::rollback);
        }
        if (!transaction.commit()) return false;
        markChanged(digitalMutations.stream().map(mutation -> mutation.drive().rackSlot()).toList());
        markChanged(legacyMutations.stream().map(mutation -> mutation.drive().rackSlot()).toList());
        return true;
    }

    /**
     * Sum of matching quantities, saturating at Long.MAX_VALUE instead of wrapping.
     */
    private static long matchingDigitalItems(DsdContents contents, class_1799 variant) {
        long total = 0;
        for (var entry : contents.internalEntries()) {
            if (!class_1799.method_31577(entry.internalItem(), variant)) continue;
            if (total > Long.MAX_VALUE - entry.quantity()) return Long.MAX_VALUE;
            total += entry.quantity();
        }
        return total;
    }

    /**
     * Integer sum of matching stacks; Math.addExact throws ArithmeticException past int range.
     */
    private static int matchingLegacyItems(IddContents contents, class_1799 variant) {
        int count = 0;
        for (class_1799 stack : contents.internalItems()) if (class_1799.method_31577(stack, variant)) count = Math.addExact(count, stack.method_7947());
        return count;
    }

    /**
     * Returns false for an empty list, which makes callers treat no work as failure. Otherwise it
     * stages every mutation after checking its drive still holds the contents the handle read, and
     * marks racks only after a successful commit.
     */
    private static boolean commitDigital(List<DsdMutation> mutations) {
        if (mutations.isEmpty()) return false;
        StorageTransaction transaction = new StorageTransaction();
        for (DsdMutation mutation : mutations) {
            if (mutation.drive().contents() != DsdStorage.contents(mutation.drive().stack())) return false;
            transaction.stage(mutation::apply, mutation::rollback);
        }
        if (!transaction.commit()) return false;
        markChanged(mutations.stream().map(mutation -> mutation.drive().rackSlot()).toList());
        return true;
    }

    /**
     * Groups slots by rack so each rack gets one method_5431 and one markTransferActivity call
     * with all its changed slots.
     */
    private static void markChanged(List<RackSlot> slots) {
        Map<IddRackBlockEntity, Set<Integer>> changed = new HashMap<>();
        for (RackSlot slot : slots) changed.computeIfAbsent(slot.rack(), ignored -> new HashSet<>()).add(slot.slot());
        changed.forEach((rack, changedSlots) -> { rack.method_5431(); rack.markTransferActivity(changedSlots); });
    }

    /**
     * Reduces handles to the reference, contents and capacity StorageTransferPlan works with.
     */
    private static List<StorageTransferPlan.Drive> snapshots(
            List<DriveHandle> drives
    ) {
        return drives.stream()
                .map(drive -> new StorageTransferPlan.Drive(
                        drive.reference(),
                        drive.contents(),
                        drive.capacityItems()
                ))
                .toList();
    }

    /**
     * Maps each planned mutation back to its handle by reference. It refuses the plan if a handle
     * is missing or its contents are not the exact instance the plan started from, which catches
     * changes made after snapshots were taken. An empty plan returns false.
     */
    private static boolean commit(
            List<DriveHandle> drives,
            StorageTransferPlan plan
    ) {
        if (plan.mutations().isEmpty()) {
            return false;
        }
        Map<IddReference, DriveHandle> drivesByReference = drives.stream().collect(
                Collectors.toMap(DriveHandle::reference, Function.identity())
        );
        List<DriveMutation> mutations = new ArrayList<>();
        for (StorageTransferPlan.Mutation mutation : plan.mutations()) {
            DriveHandle drive = drivesByReference.get(mutation.reference());
            if (drive == null || drive.contents() != mutation.before()) {
                return false;
            }
            mutations.add(new DriveMutation(drive, mutation.after()));
        }

        StorageTransaction transaction = new StorageTransaction();
        for (DriveMutation mutation : mutations) {
            transaction.stage(mutation::apply, mutation::rollback);
        }
        if (!transaction.commit()) {
            return false;
        }

        Map<IddRackBlockEntity, Set<Integer>> changedSlots = new HashMap<>();
        for (DriveMutation mutation : mutations) {
            changedSlots.computeIfAbsent(
                    mutation.drive().rack(),
                    ignored -> new HashSet<>()
            ).add(mutation.drive().reference().slot());
        }
        changedSlots.forEach((rack, slots) -> {
            rack.method_5431();
            rack.markTransferActivity(slots);
        });
        return true;
    }

    /**
     * Splits amount into stacks of at most method_7914 each. Example: 100 with a limit of 64 gives
     * 64 and 36. Returns an unmodifiable list.
     */
    private static List<class_1799> splitIntoVanillaStacks(
            class_1799 variant,
            int amount
    ) {
        List<class_1799> stacks = new ArrayList<>();
        int remaining = amount;
        while (remaining > 0) {
            int stackSize = Math.min(remaining, variant.method_7914());
            stacks.add(variant.method_46651(stackSize));
            remaining -= stackSize;
        }
        return List.copyOf(stacks);
    }

    /**
     * A rack slot holding an item-data drive. storedComponent restores the stack on rollback;
     * contents is compared by instance to spot changes since the read.
     */
    private record DriveHandle(
            IddReference reference,
            IddRackBlockEntity rack,
            class_1799 stack,
            IddContents storedComponent,
            IddContents contents,
            int capacityItems
    ) {
        private RackSlot rackSlot() { return new RackSlot(rack, reference.slot()); }
    }

    /**
     * Key used to group changed slots per rack for marking.
     */
    private record RackSlot(IddRackBlockEntity rack, int slot) {}

    /**
     * before is both the value a slot must still hold when the change is applied and the value
     * restored on rollback.
     */
    private record PhysicalMutation(
            class_1263 container,
            int slot,
            class_1799 before,
            class_1799 after
    ) {
    }

    /**
     * Planning record for one container slot. after is mutable and may be changed in place or
     * replaced while planning, while before stays the copy of the slot at planning time.
     */
    private static final class PlannedPhysicalSlot {
        private final class_1263 container;
        private final int slot;
        private final class_1799 before;
        private class_1799 after;

        private PlannedPhysicalSlot(
                class_1263 container,
                int slot,
                class_1799 before,
                class_1799 after
        ) {
            this.container = container;
            this.slot = slot;
            this.before = before;
            this.after = after;
        }
    }

    /**
     * Stages one apply/rollback pair per mutation. Each apply first checks the slot still matches
     * before and throws IllegalStateException otherwise; the applied flag makes rollback restore
     * only slots that were written. Containers are marked with method_5431 only after a successful
     * commit, and an empty list returns false.
     */
    private static boolean commitPhysical(List<PhysicalMutation> mutations) {
        if (mutations.isEmpty()) {
            return false;
        }
        StorageTransaction transaction = new StorageTransaction();
        Set<class_1263> changed = Collections.newSetFromMap(new IdentityHashMap<>());

        for (PhysicalMutation mutation : mutations) {
            boolean[] applied = {false};
            transaction.stage(
                    () -> {
                        if (!sameStackAndCount(
                                mutation.container().method_5438(mutation.slot()),
                                mutation.before()
                        )) {
                            throw new IllegalStateException(
                                    "Physical storage changed during commit"
                            );
                        }
                        applied[0] = true;
                        mutation.container().method_5447(mutation.slot(), mutation.after().method_7972());
                    },
                    () -> {
                        if (applied[0]) {
                            mutation.container().method_5447(
                                    mutation.slot(),
                                    mutation.before().method_7972()
                            );
                        }
                    }
            );
            changed.add(mutation.container());
        }
        if (!transaction.commit()) {
            return false;
        }
        changed.forEach(class_1263::method_5431);
        return true;
    }

    /**
     * Equal when method_31577 holds and both method_7947 counts match, so a changed count alone
     * counts as a difference.
     */
    private static boolean sameStackAndCount(class_1799 first, class_1799 second) {
        return first.method_7947() == second.method_7947()
                && class_1799.method_31577(first, second);
    }

    /**
     * Digital counterpart of DriveHandle, with capacity measured in kilobytes.
     */
    private record DsdDriveHandle(IddReference reference, IddRackBlockEntity rack, class_1799 stack, DsdContents storedComponent, DsdContents contents, long capacityKilobytes) {
        private RackSlot rackSlot() { return new RackSlot(rack, reference.slot()); }
    }

    /**
     * apply writes the new contents with method_57379. rollback puts back the component read when
     * the handle was built, or removes it with method_57381 if the stack had none.
     */
    private record DsdMutation(DsdDriveHandle drive, DsdContents updated) {
        private void apply() { drive.stack().method_57379(RalnenexDataComponents.DSD_CONTENTS, updated); }

        private void rollback() {
            if (drive.storedComponent() == null) {
                drive.stack().method_57381(RalnenexDataComponents.DSD_CONTENTS);
            } else {
                drive.stack().method_57379(RalnenexDataComponents.DSD_CONTENTS, drive.storedComponent());
            }
        }
    }

    /**
     * Map key for pooling in redistributeDigital: equality uses method_31577 on a count-1 copy,
     * and the hash from method_57355 is computed once at construction.
     */
    private static final class DigitalVariant {
        private final class_1799 representative;
        private final int hashCode;

        private DigitalVariant(class_1799 stack) {
            representative = stack.method_46651(1);
            hashCode = class_1799.method_57355(representative);
        }
        private class_1799 representative() { return representative; }

        @Override public boolean equals(Object other) { return this == other || other instanceof DigitalVariant variant && class_1799.method_31577(representative, variant.representative); }
        @Override public int hashCode() { return hashCode; }
    }

    /**
     * Item-data counterpart of DsdMutation: writes updated contents and, on rollback, restores or
     * removes the original component.
     */
    private record DriveMutation(DriveHandle drive, IddContents updated) {
        private void apply() {
            drive.stack().method_57379(RalnenexDataComponents.IDD_CONTENTS, updated);
        }

        private void rollback() {
            if (drive.storedComponent() == null) {
                drive.stack().method_57381(RalnenexDataComponents.IDD_CONTENTS);
            } else {
                drive.stack().method_57379(
                        RalnenexDataComponents.IDD_CONTENTS,
                        drive.storedComponent()
                );
            }
        }
    }
}
