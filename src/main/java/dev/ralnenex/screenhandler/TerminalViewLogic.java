/*
 * Computes paging and layout for a nine-column item grid. Searches are normalised once and matched
 * against item names, and the item count gives the last scroll row. Scroll rows convert to first
 * entries and to scrollbar thumb positions and back. Visible rows are forced to 3, 7, 11, 15 or 19
 * before any size is derived.
 */
package dev.ralnenex.screenhandler;

import dev.ralnenex.network.TerminalViewPayload;

import java.util.Locale;

import net.minecraft.class_1799;

/** Pure grid-pagination functions for the terminal view. */
public final class TerminalViewLogic {
	private static final int COLUMNS = 9;
	public static final int MIN_VISIBLE_ROWS = 3;
	public static final int MAX_VISIBLE_ROWS = 19;

	private TerminalViewLogic() {
	}

	public static String normalizeSearch(String text) {
		String limited = TerminalViewPayload.limitSearchText(text);
		return limited.strip().toLowerCase(Locale.ROOT);
	}

	public static boolean matches(class_1799 stack, String normalizedSearch) {
		return normalizedSearch.isEmpty()
				|| stack.method_7964().getString().toLowerCase(Locale.ROOT).contains(normalizedSearch);
	}

	public static int maximumScrollRow(int itemCount) {
		return maximumScrollRow(itemCount, 7);
	}

	public static int maximumScrollRow(int itemCount, int visibleRows) {
		// Ceiling division: 70 items fill 8 rows, so with 7 visible rows the last scroll row is 1.
		int totalRows = (itemCount + COLUMNS - 1) / COLUMNS;
		return Math.max(0, totalRows - normalizeVisibleRows(visibleRows));
	}

	public static int clampRow(int requestedRow, int maximumRow) {
		return Math.max(0, Math.min(requestedRow, maximumRow));
	}

	public static int firstEntry(int scrollRow) {
		return scrollRow * COLUMNS;
	}

	/** Reverses the sign: wheel-up reveals earlier rows, wheel-down reveals later rows. */
	public static int wheelRow(int currentRow, double verticalAmount, int maximumRow) {
		// Only the sign counts, so one wheel event moves one row however large its amount.
		return clampRow(currentRow - (int) Math.signum(verticalAmount), maximumRow);
	}

	public static int thumbOffset(int scrollRow, int maximumRow, int travel) {
		// A zero maximum gives 0 instead of dividing by zero; row 1 of 4 with travel 54 gives
		// 13.5, which rounds to 14.
		return maximumRow == 0 ? 0 : Math.round((float) scrollRow / maximumRow * travel);
	}

	public static int rowFromThumbOffset(double offset, int maximumRow, int travel) {
		if (travel <= 0) {
			return 0;
		}
		return clampRow((int) Math.round(offset / travel * maximumRow), maximumRow);
	}

	public static int normalizeVisibleRows(int rows) {
		return switch (rows) {
			case 3, 7, 11, 15, 19 -> rows;
			default -> 7;
		};
	}

	public static int visibleSlotCount(int rows) {
		return normalizeVisibleRows(rows) * COLUMNS;
	}

	public static int gridHeight(int rows) {
		// Each row is 18 pixels high; 7 rows give a 126-pixel grid, the inventory at 158 and the
		// hotbar at 216.
		return normalizeVisibleRows(rows) * 18;
	}

	public static int playerInventoryY(int rows) {
		return 32 + gridHeight(rows);
	}

	public static int hotbarY(int rows) {
		return playerInventoryY(rows) + 58;
	}
}
