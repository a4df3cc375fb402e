/*
 * Keeps items inside data drive stacks. The contents live in the IDD_CONTENTS component, and
 * capacity is capacityIP times 64 items. The mutating entry points read the current IddContents
 * and pass it to package-level functions. Those functions return either the same instance, meaning
 * nothing changed, or a new one. Only a new instance is written back and reported to
 * IddStorageChangeEvents. Insertion tops up matching stacks before appending new ones, and
 * extraction drains matching stacks from the front of the list.
 */
package dev.ralnenex.storage;

import dev.ralnenex.item.ItemDataDriveItem;
import dev.ralnenex.registry.RalnenexDataComponents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;

public final class IddStorage {
    public static final int ITEMS_PER_IP = 64;

    private IddStorage() {
    }

    public static boolean canInsert(class_1799 drive, class_1799 inserted) {
        int capacity = capacityItems(drive);
        return capacity > 0
                && canInsert(contents(drive), inserted, capacity);
    }

    public static boolean insert(class_1799 drive, class_1799 inserted) {
        int capacity = capacityItems(drive);
        // Empty or non-drive stacks get capacity 0 here, because getCapacityIP returns 0 for them,
        // so they are refused before their contents are read.
        if (capacity == 0) {
            return false;
        }
        IddContents current = contents(drive);
        IddContents updated = insert(current, inserted, capacity);
        // The pure insert hands back the very same contents object when the stack does not fit, so
        // an identity check is enough to detect that nothing changed.
        if (updated == current) {
            return false;
        }
        // The component is written before notifying, so listeners that run straight away see the
        // updated drive.
        drive.method_57379(RalnenexDataComponents.IDD_CONTENTS, updated);
        IddStorageChangeEvents.notifyContentsChanged();
        return true;
    }

    public static boolean canExtract(class_1799 drive,
            class_1799 requested) {
        return getDriveItem(drive) != null
                && canExtract(contents(drive), requested);
    }

    public static class_1799 extract(class_1799 drive,
            class_1799 requested) {
        if (getDriveItem(drive) == null) {
            return class_1799.field_8037;
        }
        IddContents current = contents(drive);
        Extraction extraction = extract(current, requested);
        if (extraction.contents() == current) {
            return class_1799.field_8037;
        }
        drive.method_57379(RalnenexDataComponents.IDD_CONTENTS, extraction.contents());
        IddStorageChangeEvents.notifyContentsChanged();
        // The stack carries the full requested count, because the pure extract only changes
        // contents after canExtract found enough matching items.
        return extraction.stack();
    }

    public static int getUsedIP(class_1799 drive) {
        int used = getUsedItems(drive);
        // Partly filled units count as used: 64 items give 63 / 64 + 1 = 1 IP, 65 items give 64 /
        // 64 + 1 = 2 IP, and 0 items give 0.
        return used == 0 ? 0 : (used - 1) / ITEMS_PER_IP + 1;
    }

    public static int getFreeIP(class_1799 drive) {
        int capacity = capacityItems(drive);
        // Rounds down and never drops below zero: capacity 256 with 65 used leaves 191 items,
        // which is 191 / 64 = 2 free IP.
        return capacity == 0 ? 0 : Math.max(0, capacity - getUsedItems(drive)) / ITEMS_PER_IP;
    }

    public static int getUsedItems(class_1799 drive) {
        return getDriveItem(drive) == null ? 0 : contents(drive).storedItemCount();
    }

    public static int getCapacityIP(class_1799 drive) {
        ItemDataDriveItem dataDrive = getDriveItem(drive);
        return dataDrive == null ? 0 : dataDrive.capacityIP();
    }

    static boolean canInsert(IddContents contents,
            class_1799 inserted, int capacityItems) {
        return !inserted.method_7960()
                && inserted.method_7947() <= capacityItems
                        - contents.storedItemCount();
    }

    static IddContents insert(IddContents contents,
            class_1799 inserted, int capacityItems) {
        if (!canInsert(contents, inserted, capacityItems)) {
            return contents;
        }
        List<class_1799> original = contents.internalItems();
        // updated is a new list over the same stack objects, so adding, setting or removing
        // entries leaves the current contents' own list untouched.
        List<class_1799> updated = new ArrayList<>(original);
        int remaining = inserted.method_7947();
        if (inserted.method_7946()) {
            for (int index = 0; index < updated.size()
                    && remaining > 0; index++) {
                class_1799 stack = updated.get(index);
                // Only stackable entries that match the insert by method_31577 and are still below
                // their method_7914 limit receive items.
                if (!canLegallyStack(stack, inserted)
                        || stack.method_7947() >= stack.method_7914()) {
                    continue;
                }
                // The count change is made on the method_7972 result, which then replaces the
                // entry, rather than on the listed stack itself.
                class_1799 replacement = stack.method_7972();
                int added = Math.min(remaining, replacement.method_7914()
                        - replacement.method_7947());
                replacement.method_7933(added);
                remaining -= added;
                updated.set(index, replacement);
            }
        }
        int maxStackSize = inserted.method_7914();
        // Whatever did not merge becomes new entries of at most maxStackSize each: 100 left with
        // maxStackSize 64 adds one entry of 64 and one of 36.
        while (remaining > 0) {
            int amount = Math.min(remaining, maxStackSize);
            class_1799 copy = inserted.method_46651(amount);
            updated.add(copy);
            remaining -= amount;
        }
        return IddContents.takeOwnership(contents.dataVersion(), updated);
    }

    static boolean canExtract(IddContents contents,
            class_1799 requested) {
        if (requested.method_7960()) {
            return false;
        }
        // The running total is a long, so many large stacks cannot overflow it. The loop returns
        // as soon as the matching stacks cover the request.
        long available = 0L;
        for (class_1799 stack : contents.internalItems()) {
            if (class_1799.method_31577(stack, requested)) {
                available += stack.method_7947();
                if (available >= requested.method_7947()) {
                    return true;
                }
            }
        }
        return false;
    }

    static Extraction extract(IddContents contents,
            class_1799 requested) {
        if (!canExtract(contents, requested)) {
            return new Extraction(contents, class_1799.field_8037);
        }
        List<class_1799> updated = new ArrayList<>(contents.internalItems());
        int remaining = requested.method_7947();
        for (int index = 0; index < updated.size()
                && remaining > 0; index++) {
            class_1799 stack = updated.get(index);
            if (!class_1799.method_31577(stack, requested)) {
                continue;
            }
            int extracted = Math.min(remaining, stack.method_7947());
            remaining -= extracted;
            // A fully drained entry is removed and the index stepped back, so the entry that
            // shifted into its place is still checked.
            if (extracted == stack.method_7947()) {
                updated.remove(index);
                index--;
            } else {
                class_1799 replacement = stack.method_7972();
                replacement.method_7934(extracted);
                updated.set(index, replacement);
            }
        }
        return new Extraction(
                IddContents.takeOwnership(contents.dataVersion(), updated),
                requested.method_7972());
    }

    static int capacityItemsFromIP(int capacityIP) {
        // multiplyExact throws ArithmeticException instead of wrapping when the IP count times 64
        // exceeds the int range.
        return Math.multiplyExact(capacityIP, ITEMS_PER_IP);
    }

    private static boolean canLegallyStack(class_1799 existing,
            class_1799 inserted) {
        return existing.method_7946()
                && inserted.method_7946()
                && class_1799.method_31577(existing, inserted);
    }

    private static int capacityItems(class_1799 drive) {
        return capacityItemsFromIP(getCapacityIP(drive));
    }

    /**
     * Returns null for an empty stack or for one whose item is not an ItemDataDriveItem.
     */
    private static ItemDataDriveItem getDriveItem(class_1799 drive) {
        return drive.method_7960()
                || !(drive.method_7909() instanceof ItemDataDriveItem dataDrive)
                ? null
                : dataDrive;
    }

    static IddContents contents(class_1799 drive) {
        return drive.method_57825(
                RalnenexDataComponents.IDD_CONTENTS,
                IddContents.EMPTY);
    }

    record Extraction(IddContents contents, class_1799 stack) {
    }
}
