/*
 * Holds an ordered list of non-empty item stacks and caches their summed count and a hash at
 * construction. The persistent and network codecs both read a data version and an items list
 * capped at MAX_SERIALIZED_STACKS. Both rebuild the value through takeOwnership, so decoded data
 * gets the same checks as constructed data. Equality compares the version and each stack by
 * position.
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
 * Immutable IDD slot contents bound to one explicit persisted data-format
 * version.
 */
public final class IddContents {
	public static final int CURRENT_DATA_VERSION = 1;

	public static final IddContents EMPTY = takeOwnership(CURRENT_DATA_VERSION, List.of());

	private static final int MAX_SERIALIZED_STACKS = 65536;

	private static final Codec<List<class_1799>> ITEMS_CODEC = class_1799.field_24671.listOf(0, MAX_SERIALIZED_STACKS);
	private static final class_9139<class_9129, List<class_1799>> ITEMS_STREAM_CODEC =
			class_1799.field_48349.method_56433(class_9135.method_58000(MAX_SERIALIZED_STACKS));
	private static final Codec<SerializedContents> SERIALIZED_CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.INT.optionalFieldOf("data_version", CURRENT_DATA_VERSION)
					.forGetter(SerializedContents::dataVersion),
			ITEMS_CODEC.fieldOf("items").forGetter(SerializedContents::items)).apply(instance, SerializedContents::new));

	/**
	 * flatXmap lets decoding fail with a DataResult error, while encoding always succeeds because
	 * an existing instance has already been validated.
	 */
	public static final Codec<IddContents> CODEC =
			SERIALIZED_CODEC.flatXmap(
					serialized -> createDecoded(serialized.dataVersion(), serialized.items()),
					value -> DataResult.success(new SerializedContents(value.dataVersion, value.items)));

	public static final class_9139<class_9129, IddContents> STREAM_CODEC =
			class_9139.method_56435(
					class_9135.field_48550, IddContents::dataVersion,
					ITEMS_STREAM_CODEC, contents -> contents.items,
					IddContents::takeOwnership);

	private final int dataVersion;
	private final List<class_1799> items;
	private final int storedItemCount;
	private final int hashCode;

	private IddContents(int dataVersion, List<class_1799> items, boolean copyStacks) {
		if (dataVersion < 1)
			throw new IllegalArgumentException("IDD data version must be positive");

		// When copyStacks is set, each stack's method_7972 goes into a new list; otherwise the
		// caller's list is wrapped as is and must not change afterwards.
		List<class_1799> ownedItems = copyStacks ? new ArrayList<>(items.size()) : items;
		long total = 0L;
		for (class_1799 item : items) {
			if (item.method_7960())
				throw new IllegalArgumentException("IDD contents cannot contain empty ItemStacks");

			if (copyStacks)
				ownedItems.add(item.method_7972());

			// The sum is kept in a long so that exceeding Integer.MAX_VALUE is caught before the
			// cast below; for example, stacks of 64 and 32 give 96.
			total += item.method_7947();
			if (total > Integer.MAX_VALUE)
				throw new IllegalArgumentException("IDD item count exceeds supported integer range");
		}

		this.dataVersion = dataVersion;
		this.items = Collections.unmodifiableList(ownedItems);
		this.storedItemCount = (int) total;
		this.hashCode = 31 * dataVersion + calculateItemsHash(this.items);
	}

	static IddContents copyOf(int dataVersion, List<class_1799> items) {
		return new IddContents(dataVersion, items, true);
	}

	static IddContents takeOwnership(int dataVersion, List<class_1799> items) {
		return new IddContents(dataVersion, items, false);
	}

	int dataVersion() {
		return this.dataVersion;
	}

	int storedItemCount() {
		return this.storedItemCount;
	}

	List<class_1799> internalItems() {
		return this.items;
	}

	/**
	 * Only IllegalArgumentException is caught, which is what every constructor check throws,
	 * including count overflow.
	 */
	private static DataResult<IddContents> createDecoded(int dataVersion, List<class_1799> items) {
		try {
			return DataResult.success(takeOwnership(dataVersion, items));
		} catch (IllegalArgumentException exception) {
			return DataResult.error(exception::getMessage);
		}
	}

	private static boolean itemsMatch(List<class_1799> first, List<class_1799> second) {
		if (first.size() != second.size())
			return false;

		for (int index = 0; index < first.size(); index++)
			if (!class_1799.method_7973(first.get(index), second.get(index)))
				return false;

		return true;
	}

	private static int calculateItemsHash(List<class_1799> stacks) {
		int result = 1;
		for (class_1799 stack : stacks) {
			// Mixes method_57355 of each stack with its count, in list order.
			int stackHash = 31 * class_1799.method_57355(stack) + stack.method_7947();
			result = 31 * result + stackHash;
		}

		return result;
	}

	@Override
	public boolean equals(Object other) {
		return this == other || other instanceof IddContents contents
				&& this.dataVersion == contents.dataVersion && itemsMatch(this.items, contents.items);
	}

	@Override
	public int hashCode() {
		return this.hashCode;
	}

	private record SerializedContents(int dataVersion, List<class_1799> items) {
	}
}
