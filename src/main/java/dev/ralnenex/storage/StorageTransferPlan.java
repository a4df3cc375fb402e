/*
 * Plans drive changes without applying them: deposit spreads an amount over drives in list order,
 * withdraw drains one variant from the drives an index entry names, and redistribute rebuilds all
 * contents toward balanced fill levels. Each planner records one Mutation with before and after
 * contents per changed drive, and returns an empty Optional rather than a partial plan.
 */
package dev.ralnenex.storage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1799;

final class StorageTransferPlan {
    private final List<Mutation> mutations;

    private StorageTransferPlan(List<Mutation> mutations) {
        this.mutations = List.copyOf(mutations);
    }

    /**
     * Fills drives in list order, each up to its free space; too little room or any refusal yields
     * no plan.
     */
    static Optional<StorageTransferPlan> deposit(List<Drive> drives, int processorCapacityIP,
            long indexedItems, class_1799 inserted) {
        if (inserted.method_7960()) {
            return Optional.empty();
        }
        // The IP count is widened to long so the product cannot overflow int; usable room is the
        // smaller of the processor and drive limits.
        long processorCapacity = (long) processorCapacityIP * IddStorage.ITEMS_PER_IP;
        long driveCapacity = drives.stream().mapToLong(Drive::capacityItems).sum();
        long usableCapacity = Math.min(processorCapacity, driveCapacity);
        // For example, usable 1000 with 950 indexed leaves 50, so depositing 64 is refused before
        // any drive is touched.
        if (inserted.method_7947() > usableCapacity - indexedItems) {
            return Optional.empty();
        }
        List<Mutation> mutations = new ArrayList<>();
        int remaining = inserted.method_7947();
        for (Drive drive : drives) {
            // An overfull drive's negative free space is clamped to zero so it is skipped; e.g.
            // capacity 100 holding 70 with 64 to place moves 30, leaving 34 for later drives.
            int freeItems = drive.capacityItems() - drive.contents().storedItemCount();
            int moved = Math.min(remaining, Math.max(0, freeItems));
            if (moved == 0) {
                continue;
            }
            IddContents updated = IddStorage.insert(
                    drive.contents(), inserted.method_46651(moved), drive.capacityItems());
            if (updated == drive.contents()) {
                // A drive refused the insert, so no partial plan is exposed.
                return Optional.empty();
            }
            mutations.add(new Mutation(drive.reference(), drive.contents(), updated));
            remaining -= moved;
            if (remaining == 0) {
                break;
            }
        }
        // Items remain when the drives' own free space is less than the indexedItems check
        // implied.
        return remaining == 0 ? Optional.of(new StorageTransferPlan(mutations)) : Optional.empty();
    }

    /**
     * Plans a withdrawal of the given amount of a variant from the drives referenced by the index entry.
     */
    static Optional<StorageTransferPlan> withdraw(List<Drive> drives, StorageIndexEntry entry,
            class_1799 variant, int amount) {
        // totalQuantity is only an early refusal; if the entry overstates the drives' matching
        // items, remaining stays above zero and the result is empty.
        if (variant.method_7960() || amount <= 0 || entry.totalQuantity() < amount) {
            return Optional.empty();
        }
        Map<IddReference, Drive> drivesByReference = new HashMap<>();
        drives.forEach(drive -> drivesByReference.put(drive.reference(), drive));
        List<Mutation> mutations = new ArrayList<>();
        int remaining = amount;
        // Drain drives in deterministic reference order.
        for (IddReference reference : entry.iddReferences().stream().sorted().toList()) {
            Drive drive = drivesByReference.get(reference);
            if (drive == null) {
                // Every referenced IDD must be among the supplied drives.
                return Optional.empty();
            }
            // For example, asking 50 from drives holding 20 and 40 of the variant takes 20, then
            // 30.
            int moved = Math.min(remaining, matchingItems(drive.contents(), variant));
            if (moved == 0) {
                continue;
            }
            IddStorage.Extraction extraction = IddStorage.extract(
                    drive.contents(), variant.method_46651(moved));
            // An empty extracted stack or an unchanged contents instance means the drive did not
            // release the items, so the whole plan is dropped.
            if (extraction.stack().method_7960() || extraction.contents() == drive.contents()) {
                return Optional.empty();
            }
            mutations.add(new Mutation(drive.reference(), drive.contents(), extraction.contents()));
            remaining -= moved;
            if (remaining == 0) {
                break;
            }
        }
        return remaining == 0 ? Optional.of(new StorageTransferPlan(mutations)) : Optional.empty();
    }

    /**
     * Produces a balanced rebuild of the supplied drives. Targets are water-filled up to each
     * drive's capacity, then stored variants are assigned round-robin across the drives.
     */
    static Optional<StorageTransferPlan> redistribute(List<Drive> drives) {
        if (drives.isEmpty()) {
            return Optional.empty();
        }
        long totalItems = drives.stream().mapToLong(drive -> drive.contents().storedItemCount()).sum();
        long totalCapacity = drives.stream().mapToLong(Drive::capacityItems).sum();
        if (totalItems > totalCapacity) {
            return Optional.empty();
        }
        int[] targets = balancedTargets(drives, totalItems);
        int[] freeTargets = targets.clone();
        List<List<class_1799>> arranged = new ArrayList<>(drives.size());
        for (int index = 0; index < drives.size(); index++) {
            arranged.add(new ArrayList<>());
        }
        // Stacks matching under method_31577 share one key with summed amounts; LinkedHashMap
        // keeps first-seen order, which fixes placement order.
        Map<StoredVariant, Long> storedVariants = new LinkedHashMap<>();
        for (Drive source : drives) {
            for (class_1799 stored : source.contents().internalItems()) {
                storedVariants.merge(new StoredVariant(stored), (long) stored.method_7947(), Long::sum);
            }
        }
        // cursor carries over between variants, so each variant begins on the drive after the one
        // the previous variant last used.
        int cursor = 0;
        for (var entry : storedVariants.entrySet()) {
            class_1799 stored = entry.getKey().representative();
            long remaining = entry.getValue();
            while (remaining > 0) {
                int availableDrives = availableDriveCount(freeTargets);
                if (availableDrives == 0) {
                    return Optional.empty();
                }
                cursor = nextAvailableDrive(freeTargets, cursor);
                // Each step places the rounded-up even share of what is left, capped by the
                // drive's free target; e.g. 10 items over three open drives places 4, then 2 of
                // the remaining 6 if all stay open.
                long fairPart = Math.max(1, (remaining + availableDrives - 1) / availableDrives);
                int moved = (int) Math.min(remaining, Math.min(freeTargets[cursor], fairPart));
                addItems(arranged.get(cursor), stored, moved);
                freeTargets[cursor] -= moved;
                remaining -= moved;
                cursor = (cursor + 1) % drives.size();
            }
        }
        // A leftover target means the summed variant amounts fell short of the storedItemCount
        // totals the targets came from.
        for (int free : freeTargets) {
            if (free != 0) {
                return Optional.empty();
            }
        }
        List<Mutation> mutations = new ArrayList<>();
        for (int index = 0; index < drives.size(); index++) {
            Drive drive = drives.get(index);
            // Drives whose rebuilt contents equal the current ones get no mutation, so the plan
            // can be empty.
            IddContents updated = IddContents.takeOwnership(
                    drive.contents().dataVersion(), List.copyOf(arranged.get(index)));
            if (!updated.equals(drive.contents())) {
                mutations.add(new Mutation(drive.reference(), drive.contents(), updated));
            }
        }
        return Optional.of(new StorageTransferPlan(mutations));
    }

    List<Mutation> mutations() {
        return mutations;
    }

    /**
     * Math.addExact throws rather than wrapping when the total passes int range.
     */
    private static int matchingItems(IddContents contents, class_1799 variant) {
        int total = 0;
        for (class_1799 stored : contents.internalItems()) {
            if (class_1799.method_31577(stored, variant)) {
                total = Math.addExact(total, stored.method_7947());
            }
        }
        return total;
    }

    /**
     * Each round splits what is left, rounded up, over drives still below capacity, capping each
     * at its free space. Example: capacities 10, 100, 100 with 150 items give 10, 50, 50, then 20
     * and 20 of the last 40, ending at 10, 70, 70.
     */
    private static int[] balancedTargets(List<Drive> drives, long totalItems) {
        int[] targets = new int[drives.size()];
        long remaining = totalItems;
        while (remaining > 0) {
            int availableDrives = 0;
            for (int index = 0; index < drives.size(); index++) {
                if (targets[index] < drives.get(index).capacityItems()) {
                    availableDrives++;
                }
            }
            if (availableDrives == 0) {
                break;
            }
            long fairPart = (remaining + availableDrives - 1) / availableDrives;
            for (int index = 0; index < drives.size() && remaining > 0; index++) {
                int free = drives.get(index).capacityItems() - targets[index];
                if (free > 0) {
                    int moved = (int) Math.min(remaining, Math.min(free, fairPart));
                    targets[index] += moved;
                    remaining -= moved;
                }
            }
        }
        return targets;
    }

    private static int availableDriveCount(int[] freeTargets) {
        int count = 0;
        for (int free : freeTargets) {
            if (free > 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * redistribute calls this only after availableDriveCount found an open drive, so the throw is
     * not reached from there.
     */
    private static int nextAvailableDrive(int[] freeTargets, int start) {
        for (int offset = 0; offset < freeTargets.length; offset++) {
            int index = (start + offset) % freeTargets.length;
            if (freeTargets[index] > 0) {
                return index;
            }
        }
        throw new IllegalStateException("No IDD can accept redistributed data");
    }

    /**
     * Tops up a matching last entry to its method_7914 limit, then appends entries of at most that
     * limit; e.g. last entry 60, limit 64, adding 70 gives 64, then 64 and 2.
     */
    private static void addItems(List<class_1799> target, class_1799 variant, int amount) {
        int remaining = amount;
        if (!target.isEmpty()) {
            class_1799 last = target.getLast();
            if (class_1799.method_31577(last, variant)
                    && last.method_7947() < last.method_7914()) {
                int moved = Math.min(remaining, last.method_7914() - last.method_7947());
                class_1799 merged = last.method_7972();
                merged.method_7933(moved);
                target.set(target.size() - 1, merged);
                remaining -= moved;
            }
        }
        while (remaining > 0) {
            int moved = Math.min(remaining, variant.method_7914());
            target.add(variant.method_46651(moved));
            remaining -= moved;
        }
    }

    /**
     * Map key that is equal when method_31577 matches; it keeps a one-item representative and
     * computes its method_57355 hash once.
     */
    private static final class StoredVariant {
        private final class_1799 representative;
        private final int hashCode;

        private StoredVariant(class_1799 stack) {
            representative = stack.method_46651(1);
            hashCode = class_1799.method_57355(representative);
        }

        private class_1799 representative() {
            return representative;
        }

        @Override
        public boolean equals(Object other) {
            return this == other || other instanceof StoredVariant variant
                    && class_1799.method_31577(representative, variant.representative);
        }

        @Override
        public int hashCode() {
            return hashCode;
        }
    }

    /**
     * Negative capacities are rejected, so capacity sums start from zero or more.
     */
    record Drive(IddReference reference, IddContents contents, int capacityItems) {
        Drive {
            if (capacityItems < 0) {
                throw new IllegalArgumentException("IDD capacity cannot be negative");
            }
        }
    }

    /**
     * before is the contents the plan was computed from; after replaces it.
     */
    record Mutation(IddReference reference, IddContents before, IddContents after) {
    }
}
