/*
 * Reads and updates the contents and capacity components on drive stacks, treating any item that
 * is not a DigitalStorageDriveItem as having no capacity and no contents. The public insert and
 * extract compute a new DsdContents through their package-level counterparts. They write it back
 * and call IddStorageChangeEvents.notifyContentsChanged only when the result is a different
 * instance. Space use is recomputed from DigitalSizeResolver on every call rather than stored.
 */
package dev.ralnenex.storage;

import dev.ralnenex.item.DigitalStorageDriveItem;
import dev.ralnenex.registry.RalnenexDataComponents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;

public final class DsdStorage {
	private DsdStorage() {
	}

	public static long capacityKilobytes(class_1799 drive) {
		if (!(drive.method_7909() instanceof DigitalStorageDriveItem))
			return 0L;

		return drive.method_57825(RalnenexDataComponents.DIGITAL_CAPACITY_KB, 0L);
	}

	public static DsdContents contents(class_1799 drive) {
		if (!(drive.method_7909() instanceof DigitalStorageDriveItem))
			return DsdContents.EMPTY;

		return drive.method_57825(RalnenexDataComponents.DSD_CONTENTS, DsdContents.EMPTY);
	}

	public static long usedKilobytes(class_1799 drive) {
		return usedKilobytes(contents(drive));
	}

	public static long freeKilobytes(class_1799 drive) {
		// Clamped at zero because used space is recomputed from current item sizes and can exceed
		// the capacity.
		return Math.max(0L, capacityKilobytes(drive) - usedKilobytes(drive));
	}

	public static boolean insert(class_1799 drive, class_1799 inserted) {
		if (!(drive.method_7909() instanceof DigitalStorageDriveItem) || inserted.method_7960())
			return false;

		DsdContents current = contents(drive);
		DsdContents updated = insert(current, inserted, capacityKilobytes(drive));
		// This is an identity comparison, since the package-level insert returns current itself
		// when nothing fits.
		if (updated == current)
			return false;

		drive.method_57379(RalnenexDataComponents.DSD_CONTENTS, updated);
		IddStorageChangeEvents.notifyContentsChanged();
		return true;
	}

	static DsdContents insert(DsdContents current, class_1799 inserted, long capacityKilobytes) {
		if (inserted.method_7960())
			return current;

		long addedSize = DigitalSizeResolver.stackKilobytes(inserted);
		// The whole stack must fit or nothing is inserted; for example, with a capacity of 1000 KB
		// and 900 KB used, 64 items at 2 KB need 128 KB, so current is returned unchanged.
		if (addedSize > capacityKilobytes - usedKilobytes(current))
			return current;

		List<DsdContents.Entry> entries = new ArrayList<>(current.internalEntries());
		for (int index = 0; index < entries.size(); index++) {
			DsdContents.Entry entry = entries.get(index);
			// Merges into the first entry whose item matches under method_31577, and addExact
			// throws on quantity overflow.
			if (class_1799.method_31577(entry.internalItem(), inserted)) {
				entries.set(index, new DsdContents.Entry(entry.internalItem(),
						Math.addExact(entry.quantity(), inserted.method_7947())));
				return DsdContents.takeOwnership(current.dataVersion(), entries);
			}
		}

		// With no match, a new entry is appended, and the Entry constructor stores its own
		// normalised stack.
		entries.add(new DsdContents.Entry(inserted, inserted.method_7947()));
		return DsdContents.takeOwnership(current.dataVersion(), entries);
	}

	public static List<class_1799> extract(class_1799 drive, class_1799 variant, int amount) {
		if (!(drive.method_7909() instanceof DigitalStorageDriveItem) || variant.method_7960() || amount <= 0)
			return List.of();

		DsdContents current = contents(drive);
		Extraction extraction = extract(current, variant, amount);
		if (extraction.contents() == current)
			return List.of();

		drive.method_57379(RalnenexDataComponents.DSD_CONTENTS, extraction.contents());
		IddStorageChangeEvents.notifyContentsChanged();
		// The returned stacks are built from variant, not from the stored item.
		return split(variant, amount);
	}

	static Extraction extract(DsdContents current, class_1799 variant, int amount) {
		if (variant.method_7960() || amount <= 0)
			return new Extraction(current, 0);

		List<DsdContents.Entry> entries = new ArrayList<>(current.internalEntries());
		for (int index = 0; index < entries.size(); index++) {
			DsdContents.Entry entry = entries.get(index);
			// Only one entry holding at least amount is used, and quantities are never gathered
			// from several entries; when no entry holds enough, the drive is left unchanged with
			// amount 0.
			if (class_1799.method_31577(entry.internalItem(), variant) && entry.quantity() >= amount) {
				long remaining = entry.quantity() - amount;
				if (remaining == 0)
					entries.remove(index);
				else
					entries.set(index, new DsdContents.Entry(entry.internalItem(), remaining));

				return new Extraction(DsdContents.takeOwnership(current.dataVersion(), entries), amount);
			}
		}

		return new Extraction(current, 0);
	}

	static long usedKilobytes(DsdContents contents) {
		long used = 0L;
		for (DsdContents.Entry entry : contents.internalEntries()) {
			long entrySize = DigitalSizeResolver.totalKilobytes(
					DigitalSizeResolver.kilobytes(entry.internalItem()), entry.quantity());
			// Saturates at Long.MAX_VALUE instead of overflowing.
			if (used > Long.MAX_VALUE - entrySize)
				return Long.MAX_VALUE;

			used += entrySize;
		}

		return used;
	}

	private static List<class_1799> split(class_1799 variant, int amount) {
		List<class_1799> result = new ArrayList<>();
		int remaining = amount;
		while (remaining > 0) {
			// Splits the amount into stacks of at most method_7914 each; for example, 130 with a
			// limit of 64 gives 64, 64 and 2.
			int moved = Math.min(remaining, variant.method_7914());
			result.add(variant.method_46651(moved));
			remaining -= moved;
		}

		return List.copyOf(result);
	}

	record Extraction(DsdContents contents, int amount) {
	}
}
