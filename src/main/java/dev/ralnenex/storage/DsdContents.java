/*
 * Holds a drive's stored entries, each a normalised item stack with a separate long quantity, and
 * precomputes the total quantity and the hash at construction. The Codec form carries an optional
 * data_version that defaults to the current one, plus a bounded entries list; the stream codec
 * carries both fields for network transfer. Both decode paths go through takeOwnership, so every
 * decoded value passes the same validation, and persistent decoding turns failures into DataResult
 * errors.
 */
package dev.ralnenex.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Immutable DSD contents bound to one explicit persisted data-format version.
 */
public final class DsdContents {
	public static final int CURRENT_DATA_VERSION = 1;

	public static final DsdContents EMPTY = takeOwnership(CURRENT_DATA_VERSION, List.of());

	/**
	 * Caps the serialized entry list in both codecs.
	 */
	private static final int MAX_ENTRY_COUNT = 65536;

	public static final Codec<Entry> ENTRY_CODEC = RecordCodecBuilder.create(instance -> instance
					.group(class_1799.field_24671.fieldOf("item").forGetter(Entry::item),
							Codec.LONG.fieldOf("quantity").forGetter(Entry::quantity))
					.apply(instance, Entry::new));

	public static final class_9139<class_9129, Entry> ENTRY_STREAM_CODEC =
			class_9139.method_56435(class_1799.field_48349, Entry::item, class_9135.field_48551, Entry::quantity,
					Entry::new);

	private static final Codec<SerializedContents> SERIALIZED_CODEC;

	static {
		SERIALIZED_CODEC = RecordCodecBuilder.create(instance -> instance.group(
				Codec.INT.optionalFieldOf("data_version", CURRENT_DATA_VERSION)
						.forGetter(SerializedContents::dataVersion),
				ENTRY_CODEC.listOf(0, MAX_ENTRY_COUNT).fieldOf("entries").forGetter(SerializedContents::entries))
				.apply(instance, SerializedContents::new));
	}

	public static final Codec<DsdContents> CODEC =
			SERIALIZED_CODEC.flatXmap(
					serialized -> decode(serialized.dataVersion(), serialized.entries()),
					value -> DataResult.success(new SerializedContents(value.dataVersion, value.entries)));

	public static final class_9139<class_9129, DsdContents> STREAM_CODEC =
			class_9139.method_56435(class_9135.field_48550, DsdContents::dataVersion,
					ENTRY_STREAM_CODEC.method_56433(class_9135.method_58000(MAX_ENTRY_COUNT)),
					contents -> contents.entries,
					DsdContents::takeOwnership);

	private final int dataVersion;
	private final List<Entry> entries;
	private final long totalQuantity;
	private final int hashCode;

	/**
	 * copyEntries chooses between building a private list of checked entries and adopting the
	 * caller's list as is. Either way, each entry runs through the Entry constructor again, so an
	 * invalid entry throws here.
	 */
	private DsdContents(int dataVersion, List<Entry> entries, boolean copyEntries) {
		if (dataVersion < 1)
			throw new IllegalArgumentException("DSD data version must be positive");

		List<Entry> owned = copyEntries ? new ArrayList<>(entries.size()) : entries;
		long total = 0L;
		for (Entry entry : entries) {
			Entry checked = new Entry(entry.item, entry.quantity);
			if (copyEntries)
				owned.add(checked);

			// addExact throws ArithmeticException on overflow, and decode turns that into a
			// DataResult error.
			total = Math.addExact(total, checked.quantity);
		}

		this.dataVersion = dataVersion;
		this.entries = Collections.unmodifiableList(owned);
		this.totalQuantity = total;
		// The hash can be precomputed only because the adopted list is never modified afterwards.
		this.hashCode = 31 * dataVersion + entriesHash(this.entries);
	}

	public static DsdContents copyOf(int dataVersion, List<Entry> entries) {
		return new DsdContents(dataVersion, entries, true);
	}

	/**
	 * The caller hands over the list and must not modify it afterwards, since the instance wraps
	 * it without copying.
	 */
	static DsdContents takeOwnership(int dataVersion, List<Entry> entries) {
		return new DsdContents(dataVersion, entries, false);
	}

	public int dataVersion() {
		return dataVersion;
	}

	public long totalQuantity() {
		return totalQuantity;
	}

	/**
	 * Rebuilds each entry through the constructor, so callers never receive the stored Entry
	 * objects.
	 */
	public List<Entry> entries() {
		return entries.stream().map(entry -> new Entry(entry.item, entry.quantity)).toList();
	}

	List<Entry> internalEntries() {
		return entries;
	}

	private static DataResult<DsdContents> decode(int dataVersion, List<Entry> entries) {
		try {
			return DataResult.success(takeOwnership(dataVersion, entries));
		} catch (IllegalArgumentException | ArithmeticException exception) {
			return DataResult.error(exception::getMessage);
		}
	}

	private static int entriesHash(List<Entry> entries) {
		int result = 1;
		for (Entry entry : entries)
			result = 31 * result + entry.hashCode();

		return result;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;

		// The comparison is order-sensitive, so the same entries in a different order are not
		// equal.
		if (!(other instanceof DsdContents contents) || dataVersion != contents.dataVersion
				|| entries.size() != contents.entries.size())
			return false;

		for (int index = 0; index < entries.size(); index++)
			if (!entries.get(index).equals(contents.entries.get(index)))
				return false;

		return true;
	}

	@Override
	public int hashCode() {
		return hashCode;
	}

	public static final class Entry {
		private final class_1799 item;
		private final long quantity;
		private final int hashCode;

		public Entry(class_1799 item, long quantity) {
			if (item == null || item.method_7960())
				throw new IllegalArgumentException("DSD entry item cannot be empty");
			if (quantity <= 0L)
				throw new IllegalArgumentException("DSD entry quantity must be positive");

			// Stores method_46651(1) of the given stack, and the amount is tracked in quantity.
			this.item = item.method_46651(1);
			this.quantity = quantity;
			// The hash combines method_57355 of the item with the quantity, to match equals, which
			// needs both a method_31577 item match and an equal quantity.
			this.hashCode = 31 * class_1799.method_57355(this.item) + Long.hashCode(quantity);
		}

		/**
		 * Returns method_7972 of the stored stack; package code that only reads uses internalItem
		 * instead.
		 */
		public class_1799 item() {
			return item.method_7972();
		}

		class_1799 internalItem() {
			return item;
		}

		public long quantity() {
			return quantity;
		}

		@Override
		public boolean equals(Object other) {
			return this == other || other instanceof Entry entry && quantity == entry.quantity
					&& class_1799.method_31577(item, entry.item);
		}

		@Override
		public int hashCode() {
			return hashCode;
		}
	}

	private record SerializedContents(int dataVersion, List<Entry> entries) {
	}
}
