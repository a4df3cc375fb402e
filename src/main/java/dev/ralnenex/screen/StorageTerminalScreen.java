/*
 * Draws and drives the client side of a storage terminal whose grid contents come from the
 * handler's slots. Search text, scroll row and grid row count go to the server as a
 * TerminalViewPayload on each change, and clicks on the two sort buttons go out as a
 * TerminalActionPayload. The screen keeps the row it last asked for, so the scroll thumb can ease
 * toward it at once. The handler's own scroll row changes later and then drives a short slide
 * between snapshots of the old and new grid. The layout size is chosen again on every method_25426
 * call, and rows, grid height and slot counts all follow that choice.
 */
package dev.ralnenex.screen;

import dev.ralnenex.Ralnenex;
import dev.ralnenex.network.TerminalActionPayload;
import dev.ralnenex.network.TerminalViewPayload;
import dev.ralnenex.screenhandler.StorageTerminalScreenHandler;
import dev.ralnenex.screenhandler.TerminalViewLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.transfer.v1.client.fluid.FluidVariantRendering;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.minecraft.class_1058;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_3611;
import net.minecraft.class_3612;
import net.minecraft.class_7923;

public final class StorageTerminalScreen extends RalnenexScreen<StorageTerminalScreenHandler> {
	private static final class_2960 SCROLL_THUMB = Ralnenex.id("textures/gui/scroll_thumb.png");
	private static final int GUI_WIDTH = 252;
	private static final int THUMB_X = 204;
	private static final int THUMB_Y = 18;

	private static final int THUMB_WIDTH = 13;
	private static final int THUMB_HEIGHT = 17;
	private static final int SEARCH_TEXT_X = 88;
	private static final int SEARCH_TEXT_Y = 6;
	private static final int SEARCH_TEXT_WIDTH = 89;
	private static final int SEARCH_TEXT_HEIGHT = 9;
	private static final int SEARCH_CLIP_X = SEARCH_TEXT_X;
	private static final int SEARCH_CLIP_Y = SEARCH_TEXT_Y;
	private static final int SEARCH_CLIP_WIDTH = SEARCH_TEXT_WIDTH;
	private static final int SEARCH_CLIP_HEIGHT = SEARCH_TEXT_HEIGHT;
	/**
	 * Same value as the GLFW escape key code.
	 */
	private static final int ESCAPE_KEY = 256;
	private static final int TRACK_X = THUMB_X;
	private static final int TRACK_Y = THUMB_Y;
	/**
	 * The track is one pixel wider than the thumb, so a click on the thumb's right edge still
	 * counts as a track hit.
	 */
	private static final int TRACK_WIDTH = THUMB_WIDTH + 1;
	private static final int IMPORT_STATUS_X = 115;
	private static final int IMPORTING_COLOR = 0xFF5555;
	private static final int DONE_COLOR = 0x55FF55;

	private static final int DISPLAY_COLUMNS = 9;
	private static final int SLOT_STEP = 18;
	private static final int GRID_X = 33;
	private static final int GRID_Y = 17;
	private static final int GRID_WIDTH = 162;
	private static final int GUI_TEXTURE_WIDTH = 256;
	private static final int GUI_TEXTURE_HEIGHT = 512;
	private static final int GUI_BACKGROUND_COLOR = 0xFFC6C6C6;
	/**
	 * A grid slide lasts 140 ms.
	 */
	private static final long GRID_SCROLL_NANOS = 140_000_000L;
	private static final int ORGANIZE_X = 1;
	private static final int ORGANIZE_Y = 18;
	private static final int ACTION_WIDTH = 22;
	private static final int ACTION_HEIGHT = 23;
	/**
	 * Places the second sort button four pixels below the first, at 18 + 23 + 4 = 45.
	 */
	private static final int REORGANIZE_Y = ORGANIZE_Y + ACTION_HEIGHT + 4;
	private static final int SIZE_X = 229;
	private static final int SIZE_Y = 18;
	private static final int SIZE_WIDTH = 23;
	private static final int SIZE_HEIGHT = 24;

	private class_342 searchBox;
	private boolean draggingThumb;
	private double thumbDragOffset;
	/**
	 * Row most recently sent to the server, always clamped. It can run ahead of the handler's
	 * scroll row until the server answers.
	 */
	private int lastRequestedRow;
	/**
	 * Fractional row that renderOverlay eases toward lastRequestedRow; the thumb is drawn from
	 * this value.
	 */
	private double visibleThumbRow;
	private List<class_1799> visibleStacks = List.of();
	/**
	 * Holds data only while a slide runs; an empty list means no slide.
	 */
	private List<class_1799> previousStacks = List.of();
	private int visibleGridRow;
	private int previousGridRow;
	private long gridScrollStarted;
	/**
	 * Set by requestView only when the row really changes, and used up by the next row change that
	 * updateGridScroll sees.
	 */
	private boolean animateNextGridChange;
	private TerminalSize activeSize = TerminalSize.MEDIUM;
	/**
	 * Keeps the search text across rebuilds, because each rebuild creates a new search box.
	 */
	private String retainedSearch = "";

	public StorageTerminalScreen(StorageTerminalScreenHandler handler, class_1661 inventory, class_2561 title) {
		super(
			handler,
			inventory,
			title,
			TerminalSize.MEDIUM.texture(),
			GUI_WIDTH,
			TerminalSize.MEDIUM.height()
		);
	}

	/**
	 * These three accessors expose the layout origin and the grid height of the active size to
	 * outside code.
	 */
	public int ralnenexLeft() {
		return field_2776;
	}

	public int ralnenexTop() {
		return field_2800;
	}

	public int ralnenexGridHeight() {
		return gridHeight();
	}

	@Override
	protected void method_25426() {
		// On a rebuild the old box still exists, so its text is saved before the box is replaced.
		if (searchBox != null) {
			retainedSearch = searchBox.method_1882();
		}
		activeSize = TerminalSize.largestThatFits(field_22790, TerminalSizePreference.get());
		// Width and height are assigned before the super call, so that call sees the dimensions of
		// the chosen size.
		field_2792 = GUI_WIDTH;
		field_2779 = activeSize.height();
		super.method_25426();
		field_2797.configureClientLayout(activeSize.rows());
		// A row saved under another size or filter may now be past the end, so it is clamped
		// against the maximum for the current row count.
		lastRequestedRow = TerminalViewLogic.clampRow(
			field_2797.getScrollRow(),
			TerminalViewLogic.maximumScrollRow(field_2797.getFilteredItemCount(), activeSize.rows())
		);
		// The thumb, the grid row and the snapshot all start at the same row, so a rebuild never
		// starts a slide or a thumb glide.
		visibleThumbRow = lastRequestedRow;
		visibleGridRow = lastRequestedRow;
		visibleStacks = snapshotDisplayStacks();
		searchBox = new ClippedEditBox(
			field_22793,
			field_2776 + SEARCH_TEXT_X,
			field_2800 + SEARCH_TEXT_Y,
			SEARCH_TEXT_WIDTH,
			SEARCH_TEXT_HEIGHT,
			field_2776 + SEARCH_CLIP_X,
			field_2800 + SEARCH_CLIP_Y,
			SEARCH_CLIP_WIDTH,
			SEARCH_CLIP_HEIGHT,
			class_2561.method_43471("screen.ralnenex.storage_terminal.search")
		);
		searchBox.method_1858(false);
		searchBox.method_1880(64);
		searchBox.method_1868(0x404040);
		searchBox.method_47404(class_2561.method_43471("screen.ralnenex.storage_terminal.search"));
		searchBox.method_1852(retainedSearch);
		// Any edit jumps back to row 0 with no animation, since the filtered list has changed.
		searchBox.method_1863(search -> {
			retainedSearch = search;
			requestView(search, 0, false);
		});
		method_37063(searchBox);
		// Sends the retained search and row at once, so the server view matches the new row count.
		requestView(retainedSearch, lastRequestedRow, false);
	}

	protected void method_56131() {
		method_48267();
	}

	@Override
	public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
		// Runs first so the snapshots match the handler before any slot or background is drawn.
		updateGridScroll();
		super.method_25394(graphics, mouseX, mouseY, partialTick);
		// Each sort button's tooltip shows the selected sort mode on a second line.
		if (inside(mouseX, mouseY, ORGANIZE_X, ORGANIZE_Y, ACTION_WIDTH, ACTION_HEIGHT)) {
			graphics.method_51437(field_22793, List.of(
				class_2561.method_43471("screen.ralnenex.storage_terminal.organize"),
				class_2561.method_43471(field_2797.getSelectedSortTranslationKey())
			), Optional.empty(), mouseX, mouseY);
		} else if (inside(mouseX, mouseY, ORGANIZE_X, REORGANIZE_Y, ACTION_WIDTH, ACTION_HEIGHT)) {
			graphics.method_51437(field_22793, List.of(
				class_2561.method_43471("screen.ralnenex.storage_terminal.reorganize"),
				class_2561.method_43471(field_2797.getSelectedSortTranslationKey())
			), Optional.empty(), mouseX, mouseY);
		} else if (inside(mouseX, mouseY, SIZE_X, SIZE_Y, SIZE_WIDTH, SIZE_HEIGHT)) {
			graphics.method_51438(
				field_22793,
				class_2561.method_43469(
					"screen.ralnenex.storage_terminal.size",
					class_2561.method_43471("screen.ralnenex.storage_terminal.size." + activeSize.id())
				),
				mouseX,
				mouseY
			);
		}
	}

	@Override
	protected void method_2389(class_332 graphics, float partialTick, int mouseX, int mouseY) {
		// Each TerminalSize has its own 256 by 512 texture sheet, and only the part the size uses
		// is drawn.
		graphics.method_25290(activeSize.texture(), field_2776, field_2800, 0.0F, 0.0F, field_2792, field_2779, GUI_TEXTURE_WIDTH, GUI_TEXTURE_HEIGHT);
		// During a slide the grid background is drawn again on top, shifted, so the slot frames
		// move with the items.
		if (gridScrollActive()) {
			renderScrollingGrid(graphics);
		}
		renderOverlay(graphics);
	}

	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		// Escape always goes to super, so the screen can close even while the search box has
		// focus.
		if (keyCode == ESCAPE_KEY) return super.method_25404(keyCode, scanCode, modifiers);
		// While the search box has focus it takes every other key, so typing does not set off the
		// screen's key handling.
		if (searchBox != null && searchBox.method_25370()) {
			searchBox.method_25404(keyCode, scanCode, modifiers);
			return true;
		}
		return super.method_25404(keyCode, scanCode, modifiers);
	}

	@Override
	public boolean method_16803(int keyCode, int scanCode, int modifiers) {
		// Key releases are swallowed too while searching, which keeps the press and release
		// handling consistent.
		if (searchBox != null && searchBox.method_25370()) return true;
		return super.method_16803(keyCode, scanCode, modifiers);
	}

	@Override
	public boolean method_25400(char character, int modifiers) {
		if (searchBox != null && searchBox.method_25370()) {
			searchBox.method_25400(character, modifiers);
			return true;
		}
		return super.method_25400(character, modifiers);
	}

	@Override
	protected void renderOverlay(class_332 graphics) {
		// Each call closes 35% of the remaining gap. From 0 toward 10 the thumb goes 3.5, then
		// 5.775, then 7.3. It snaps once within 0.001, so the speed depends on how often this is
		// drawn.
		visibleThumbRow += (lastRequestedRow - visibleThumbRow) * 0.35;
		if (Math.abs(lastRequestedRow - visibleThumbRow) < 0.001) visibleThumbRow = lastRequestedRow;
		graphics.method_25290(SCROLL_THUMB, field_2776 + THUMB_X, thumbY(), 0.0F, 0.0F, THUMB_WIDTH, THUMB_HEIGHT, THUMB_WIDTH, THUMB_HEIGHT);
		class_2561 feedback = switch (field_2797.getImportState()) {
			case StorageTerminalScreenHandler.IMPORTING ->
				class_2561.method_43471("gui.ralnenex.importing");
			case StorageTerminalScreenHandler.IMPORT_DONE ->
				class_2561.method_43471("gui.ralnenex.done");
			case StorageTerminalScreenHandler.IMPORT_FAILED ->
				class_2561.method_43471("screen.ralnenex.storage_terminal.import_failed");
			case StorageTerminalScreenHandler.EXPORTING ->
				class_2561.method_43471("gui.ralnenex.exporting");
			case StorageTerminalScreenHandler.IMPORT_STOPPED_NO_POWER ->
				class_2561.method_43471("gui.ralnenex.import_stopped_no_power");
			case StorageTerminalScreenHandler.EXPORT_STOPPED_NO_POWER ->
				class_2561.method_43471("gui.ralnenex.export_stopped_no_power");
			case StorageTerminalScreenHandler.STORAGE_FULL ->
				class_2561.method_43471("screen.ralnenex.storage_terminal.storage_full");
			case StorageTerminalScreenHandler.PARTIAL_STORAGE_FULL ->
				class_2561.method_43471("screen.ralnenex.storage_terminal.partial_storage_full");
			case StorageTerminalScreenHandler.INVENTORY_FULL ->
				class_2561.method_43471("screen.ralnenex.storage_terminal.inventory_full");
			case StorageTerminalScreenHandler.NO_COMPUTE ->
				class_2561.method_43471("screen.ralnenex.storage_terminal.no_compute");
			case StorageTerminalScreenHandler.CONTENT_CHANGED ->
				class_2561.method_43471("screen.ralnenex.storage_terminal.content_changed");
			case StorageTerminalScreenHandler.CRAFTING ->
				class_2561.method_43471("screen.ralnenex.storage_terminal.crafting");
			case StorageTerminalScreenHandler.CRAFT_NO_RECIPE ->
				class_2561.method_43471("screen.ralnenex.storage_terminal.craft_no_recipe");
			case StorageTerminalScreenHandler.CRAFT_MISSING_MATERIALS ->
				class_2561.method_43471("screen.ralnenex.storage_terminal.craft_missing_materials");
			case StorageTerminalScreenHandler.CRAFT_STORAGE_FULL ->
				class_2561.method_43471("screen.ralnenex.storage_terminal.craft_storage_full");
			case StorageTerminalScreenHandler.NO_FLUID_TANK ->
				class_2561.method_43471("screen.ralnenex.storage_terminal.no_fluid_tank");
			case StorageTerminalScreenHandler.FLUID_MISMATCH ->
				class_2561.method_43471("screen.ralnenex.storage_terminal.fluid_mismatch");
			case StorageTerminalScreenHandler.FLUID_TANK_FULL ->
				class_2561.method_43471("screen.ralnenex.storage_terminal.fluid_tank_full");
			case StorageTerminalScreenHandler.ALLOCATION_CHANGED ->
				class_2561.method_43471("gui.ralnenex.allocation_changed");
			// An unlisted state gives null, which lets the power messages below show instead.
			default -> null;
		};
		// Priority order is: initializing, then handler feedback, then offline or low power. Only
		// one line is ever drawn.
		if (field_2797.isInitializing()) {
			graphics.method_27534(
				field_22793,
				class_2561.method_43471("screen.ralnenex.storage_terminal.initializing"),
				field_2776 + IMPORT_STATUS_X,
				field_2800 + importStatusY(),
				0xFFAA00
			);
		} else if (feedback != null) {
			int colour = switch (field_2797.getImportState()) {
				case StorageTerminalScreenHandler.IMPORTING, StorageTerminalScreenHandler.EXPORTING, StorageTerminalScreenHandler.CRAFTING -> IMPORTING_COLOR;
				case StorageTerminalScreenHandler.IMPORT_DONE -> DONE_COLOR;
				case StorageTerminalScreenHandler.PARTIAL_STORAGE_FULL -> 0xFFAA00;
				// Every feedback state other than done (green) and partial full (amber) is drawn
				// red.
				default -> IMPORTING_COLOR;
			};
			graphics.method_27534(field_22793, feedback, field_2776 + IMPORT_STATUS_X, field_2800 + importStatusY(), colour);
		} else if (field_2797.isOffline() || field_2797.isLowPower()) {
			graphics.method_27534(
				field_22793,
				class_2561.method_43471(field_2797.isOffline()
					? "screen.ralnenex.storage_terminal.waiting_power"
					: "screen.ralnenex.storage_terminal.low_power"),
				field_2776 + IMPORT_STATUS_X,
				field_2800 + importStatusY(),
				field_2797.isOffline() ? IMPORTING_COLOR : 0xFFAA00
			);
		}
	}

	@Override
	protected void method_2385(class_332 graphics, class_1735 slot) {
		// Display slots beyond the active grid size are not drawn.
		if (slot.field_7874 < StorageTerminalScreenHandler.DISPLAY_SLOT_COUNT && slot.field_7874 >= visibleSlotCount()) {
			return;
		}
		// While a slide runs, visible display slots draw their moving stacks instead of the slot's
		// current stack.
		if (slot.field_7874 < visibleSlotCount() && gridScrollActive()) {
			renderScrollingSlot(graphics, slot);
			return;
		}
		class_1799 stack = slot.method_7677();
		// Fluid entries get their own sprite and amount text in place of item drawing.
		if (renderFluidAt(graphics, stack, slot.field_7873, slot.field_7872)) return;
		int count = stack.method_7947();
		// Compact text is used only for display slots with 1000 or more, so player slots are drawn
		// by super.
		if (slot.field_7874 < StorageTerminalScreenHandler.DISPLAY_SLOT_COUNT && count >= 1000) {
			graphics.method_51427(stack, slot.field_7873, slot.field_7872);
			String compact = CompactQuantity.format(count);
			int textWidth = field_22793.method_1727(compact);
			// Shrinks the text to fit 14 px. A 21 px label gets scale 14/21 ≈ 0.667, starts at
			// slot x + 3, and has its top at slot y + 12, so it ends at the right edge, x + 17.
			// Depth 200 keeps it above the item.
			float scale = textWidth <= 14 ? 1.0F : 14.0F / textWidth;
			float x = slot.field_7873 + 17.0F - textWidth * scale;
			float y = slot.field_7872 + 9.0F + (1.0F - scale) * 9.0F;
			graphics.method_51448().method_22903();
			graphics.method_51448().method_46416(x, y, 200.0F);
			graphics.method_51448().method_22905(scale, scale, 1.0F);
			graphics.method_51433(field_22793, compact, 0, 0, 0xFFFFFF, true);
			graphics.method_51452();
			graphics.method_51448().method_22909();
			return;
		}
		super.method_2385(graphics, slot);
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		// Wheel input over the grid is always consumed, even when nothing can scroll, so it never
		// reaches super.
		if (verticalAmount != 0 && isInsideStorageView(mouseX, mouseY)) {
			if (field_2797.getMaximumScrollRow() > 0) {
				requestView(
					searchBox.method_1882(),
					TerminalViewLogic.wheelRow(lastRequestedRow, verticalAmount, field_2797.getMaximumScrollRow()),
					true
				);
			}
			return true;
		}
		return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
	}

	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		// Clicks on the grid are ignored mid-slide, because slot contents are in motion and do not
		// match their positions.
		if (gridScrollActive() && isInsideStorageView(mouseX, mouseY)) return true;
		// A left click anywhere outside the search box clears focus.
		if (button == 0 && searchBox != null && !searchBox.method_25405(mouseX, mouseY)) {
			method_25395(null);
			searchBox.method_25365(false);
		}
		if (button == 0 && inside(mouseX, mouseY, SIZE_X, SIZE_Y, SIZE_WIDTH, SIZE_HEIGHT)) {
			// Stores the next size that fits as the preference, stops any slide and any thumb
			// drag, and keeps the search text. The next method_25426 call then reads that
			// preference.
			retainedSearch = searchBox == null ? retainedSearch : searchBox.method_1882();
			TerminalSizePreference.set(TerminalSize.nextThatFits(field_22790, activeSize));
			previousStacks = List.of();
			draggingThumb = false;
			method_41843();
			return true;
		}
		if (
			button == 0
				&& inside(mouseX, mouseY, ORGANIZE_X, ORGANIZE_Y, ACTION_WIDTH, ACTION_HEIGHT)
		) {
			ClientPlayNetworking.send(new TerminalActionPayload(field_2797.field_7763, TerminalActionPayload.Action.ORGANIZE));
			return true;
		}
		if (
			button == 0
				&& inside(mouseX, mouseY, ORGANIZE_X, REORGANIZE_Y, ACTION_WIDTH, ACTION_HEIGHT)
		) {
			ClientPlayNetworking.send(new TerminalActionPayload(field_2797.field_7763, TerminalActionPayload.Action.REORGANIZE));
			return true;
		}
		// A press on the thumb starts a drag and remembers where it was grabbed. A press elsewhere
		// on the track centers the thumb on the cursor, half of 17 px above it.
		if (button == 0 && isInsideTrack(mouseX, mouseY) && field_2797.getMaximumScrollRow() > 0) {
			int currentThumbY = thumbY();
			if (mouseY >= currentThumbY && mouseY < currentThumbY + THUMB_HEIGHT) {
				draggingThumb = true;
				thumbDragOffset = mouseY - currentThumbY;
			} else {
				requestRowFromThumbTop(mouseY - THUMB_HEIGHT / 2.0);
			}
			return true;
		}
		return super.method_25402(mouseX, mouseY, button);
	}

	@Override
	public boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY) {
		if (draggingThumb && button == 0) {
			// Subtracting the grab offset keeps the thumb from jumping to the cursor while it is
			// dragged.
			requestRowFromThumbTop(mouseY - thumbDragOffset);
			return true;
		}
		return super.method_25403(mouseX, mouseY, button, dragX, dragY);
	}

	@Override
	public boolean method_25406(double mouseX, double mouseY, int button) {
		if (button == 0 && draggingThumb) {
			draggingThumb = false;
			return true;
		}
		return super.method_25406(mouseX, mouseY, button);
	}

	/**
	 * Maps visibleThumbRow onto the thumb's travel. Row 3 of a maximum of 6 puts the thumb
	 * halfway, at round(0.5 × travel) below the track top.
	 */
	private int thumbY() {
		int maximumRow = field_2797.getMaximumScrollRow();
		// When nothing can scroll, the thumb is pinned at the top of the track.
		if (maximumRow == 0) {
			visibleThumbRow = 0;
			return field_2800 + THUMB_Y;
		}
		// This also clamps the requested row on every call, since the maximum can shrink when the
		// filtered list does.
		lastRequestedRow = TerminalViewLogic.clampRow(lastRequestedRow, maximumRow);
		visibleThumbRow = Math.max(0, Math.min(visibleThumbRow, maximumRow));
		return field_2800 + THUMB_Y
			+ (int) Math.round((visibleThumbRow / maximumRow) * thumbTravel());
	}

	private boolean isInsideTrack(double mouseX, double mouseY) {
		return mouseX >= field_2776 + TRACK_X && mouseX < field_2776 + TRACK_X + TRACK_WIDTH
			&& mouseY >= field_2800 + TRACK_Y && mouseY < field_2800 + TRACK_Y + trackHeight();
	}

	/**
	 * Rectangles are half-open and measured from the GUI origin. A width of 22 starting at 1
	 * covers x 1 through 22.
	 */
	private boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
		return mouseX >= field_2776 + x && mouseX < field_2776 + x + width
			&& mouseY >= field_2800 + y && mouseY < field_2800 + y + height;
	}

	private boolean isInsideStorageView(double mouseX, double mouseY) {
		// The hit area is inset one pixel from the grid's top-left, so x runs from 34 to 195
		// relative to the origin.
		return mouseX >= field_2776 + GRID_X + 1 && mouseX < field_2776 + GRID_X + 1 + GRID_WIDTH
			&& mouseY >= field_2800 + GRID_Y + 1 && mouseY < field_2800 + GRID_Y + 1 + gridHeight();
	}

	private void requestRowFromThumbTop(double absoluteThumbTop) {
		// Turns the absolute thumb top into an offset from the track top before TerminalViewLogic
		// maps it to a row.
		int requested = TerminalViewLogic.rowFromThumbOffset(
			absoluteThumbTop - (field_2800 + THUMB_Y),
			field_2797.getMaximumScrollRow(),
			thumbTravel()
		);
		requestView(searchBox.method_1882(), requested, true);
	}

	private void requestView(String search, int requestedRow, boolean animateGrid) {
		// The row is always sent, even when unchanged, because the search text can differ.
		int clampedRow = TerminalViewLogic.clampRow(requestedRow, field_2797.getMaximumScrollRow());
		// If the row is unchanged, the earlier animation flag is left as it was.
		if (clampedRow != lastRequestedRow) animateNextGridChange = animateGrid;
		lastRequestedRow = clampedRow;
		ClientPlayNetworking.send(new TerminalViewPayload(field_2797.field_7763, search, clampedRow, activeSize.rows()));
	}

	private void updateGridScroll() {
		int menuRow = field_2797.getScrollRow();
		// The handler's row only changes once the server applies the request, so this is where a
		// slide begins.
		if (menuRow != visibleGridRow) {
			List<class_1799> incoming = snapshotDisplayStacks();
			// A slide needs an earlier snapshot to slide away from; otherwise the new stacks
			// replace the old ones at once.
			if (animateNextGridChange && !visibleStacks.isEmpty()) {
				previousStacks = visibleStacks;
				previousGridRow = visibleGridRow;
				visibleStacks = incoming;
				visibleGridRow = menuRow;
				gridScrollStarted = System.nanoTime();
			} else {
				previousStacks = List.of();
				visibleStacks = incoming;
				visibleGridRow = menuRow;
			}
			animateNextGridChange = false;
		} else if (!gridScrollActive()) {
			// With no row change and no slide, the snapshot is taken again every frame, so stock
			// changes from the server show up.
			visibleStacks = snapshotDisplayStacks();
		}
		// When the 140 ms have passed, the old snapshot is dropped and the current stacks are read
		// again.
		if (!previousStacks.isEmpty() && !gridScrollActive()) {
			previousStacks = List.of();
			visibleStacks = snapshotDisplayStacks();
		}
	}

	private boolean gridScrollActive() {
		return !previousStacks.isEmpty() && System.nanoTime() - gridScrollStarted < GRID_SCROLL_NANOS;
	}

	private void renderScrollingSlot(class_332 graphics, class_1735 slot) {
		int index = slot.field_7874;
		int rowDifference = visibleGridRow - previousGridRow;
		int direction = Integer.signum(rowDifference);
		// Jumps longer than the grid are capped at one full page, so a slide never moves more than
		// the grid height.
		int movedRows = Math.min(activeSize.rows(), Math.abs(rowDifference));
		float progress = gridScrollProgress();
		float distance = movedRows * SLOT_STEP;
		// Old stacks leave in the scroll direction as progress grows, while new stacks come in
		// from the far side. Scrolling down one row at progress 0.5 gives offsets of −9 and +9.
		float oldOffset = -direction * distance * progress;
		float newOffset = direction * distance * (1.0F - progress);
		// Clips to the one-pixel-inset grid, so stacks moving past the edges are cut off.
		graphics.method_44379(field_2776 + GRID_X + 1, field_2800 + GRID_Y + 1, field_2776 + GRID_X + 1 + GRID_WIDTH, field_2800 + GRID_Y + 1 + gridHeight());
		renderStackAt(graphics, previousStacks.get(index), slot.field_7873, slot.field_7872 + oldOffset);
		int shiftedSlots = movedRows * DISPLAY_COLUMNS;
		// Only slots in the newly revealed rows draw a new stack. In other slots the old stack
		// sliding into place already shows the same entry. A full-page jump redraws every slot.
		boolean entering = movedRows == activeSize.rows()
			|| direction > 0 && index >= visibleSlotCount() - shiftedSlots
			|| direction < 0 && index < shiftedSlots;
		if (entering) renderStackAt(graphics, visibleStacks.get(index), slot.field_7873, slot.field_7872 + newOffset);
		graphics.method_44380();
	}

	private void renderScrollingGrid(class_332 graphics) {
		int rowDifference = visibleGridRow - previousGridRow;
		int direction = Integer.signum(rowDifference);
		int movedRows = Math.min(activeSize.rows(), Math.abs(rowDifference));
		float distance = movedRows * SLOT_STEP;
		int oldOffset = Math.round(-direction * distance * gridScrollProgress());
		int newOffset = Math.round(direction * distance * (1.0F - gridScrollProgress()));
		graphics.method_44379(field_2776 + GRID_X, field_2800 + GRID_Y, field_2776 + GRID_X + GRID_WIDTH, field_2800 + GRID_Y + gridHeight());
		// Clears the grid area, then draws the old slot background shifted, then the strip of rows
		// coming in.
		graphics.method_25294(field_2776 + GRID_X, field_2800 + GRID_Y, field_2776 + GRID_X + GRID_WIDTH, field_2800 + GRID_Y + gridHeight(), GUI_BACKGROUND_COLOR);
		graphics.method_25290(activeSize.texture(), field_2776 + GRID_X, field_2800 + GRID_Y + oldOffset, GRID_X, GRID_Y, GRID_WIDTH, gridHeight(), GUI_TEXTURE_WIDTH, GUI_TEXTURE_HEIGHT);
		int incomingHeight = movedRows * SLOT_STEP;
		// Scrolling down brings rows in from the bottom of the texture; scrolling up brings them
		// from the top.
		int incomingSourceY = direction > 0 ? GRID_Y + gridHeight() - incomingHeight : GRID_Y;
		graphics.method_25290(activeSize.texture(), field_2776 + GRID_X, field_2800 + incomingSourceY + newOffset, GRID_X, incomingSourceY, GRID_WIDTH, incomingHeight, GUI_TEXTURE_WIDTH, GUI_TEXTURE_HEIGHT);
		graphics.method_44380();
	}

	private float gridScrollProgress() {
		// Goes from 0 to 1 over GRID_SCROLL_NANOS, and is capped at 1 because a frame can land
		// after the end.
		return Math.min(1.0F, (System.nanoTime() - gridScrollStarted) / (float) GRID_SCROLL_NANOS);
	}

	private void renderStackAt(class_332 graphics, class_1799 stack, int x, float y) {
		// Empty stacks draw nothing, so blank grid cells stay empty during a slide.
		if (stack.method_7960()) return;
		int drawY = Math.round(y);
		if (renderFluidAt(graphics, stack, x, drawY)) return;
		graphics.method_51427(stack, x, drawY);
		int count = stack.method_7947();
		// Counts under 1000 use the normal item decorations; larger counts get the same scaled
		// compact label as method_2385.
		if (count < 1000) {
			graphics.method_51431(field_22793, stack, x, drawY);
			return;
		}
		String compact = CompactQuantity.format(count);
		int textWidth = field_22793.method_1727(compact);
		float scale = textWidth <= 14 ? 1.0F : 14.0F / textWidth;
		float textX = x + 17.0F - textWidth * scale;
		float textY = drawY + 9.0F + (1.0F - scale) * 9.0F;
		graphics.method_51448().method_22903();
		graphics.method_51448().method_46416(textX, textY, 200.0F);
		graphics.method_51448().method_22905(scale, scale, 1.0F);
		graphics.method_51433(field_22793, compact, 0, 0, 0xFFFFFF, true);
		graphics.method_51452();
		graphics.method_51448().method_22909();
	}

	private boolean renderFluidAt(class_332 graphics, class_1799 stack, int x, int y) {
		// Gives false when the id does not parse, the registry lookup is null, or the result is
		// class_3612.field_15906. The caller then draws the stack as an item.
		String id = StorageTerminalScreenHandler.displayedFluidId(stack);
		class_2960 location = class_2960.method_12829(id);
		if (location == null) return false;
		class_3611 fluid = class_7923.field_41173.method_10223(location);
		if (fluid == null || fluid == class_3612.field_15906) return false;
		FluidVariant variant = FluidVariant.of(fluid);
		class_1058 sprite = FluidVariantRendering.getSprite(variant);
		if (sprite == null) return false;
		int colour = FluidVariantRendering.getColor(variant);
		// The colour is unpacked as ARGB, and an alpha of 0 is treated as fully opaque so the
		// sprite is not drawn invisible.
		int alpha = colour >>> 24;
		if (alpha == 0) alpha = 255;
		graphics.method_48465(x, y, 100, 16, 16, sprite, (colour >> 16 & 255) / 255.0F, (colour >> 8 & 255) / 255.0F, (colour & 255) / 255.0F, alpha / 255.0F);
		renderFluidQuantity(graphics, stack.method_7947(), x, y);
		return true;
	}

	private void renderFluidQuantity(class_332 graphics, int count, int x, int y) {
		String amount = count < 1000 ? Integer.toString(count) : CompactQuantity.format(count);
		// Amounts are shown in m³. The suffix usually makes the label wider than 14 px: at 28 px
		// the scale is 0.5, so the text starts at x + 3 with its top at y + 13.5.
		String text = amount + " m³";
		int textWidth = field_22793.method_1727(text);
		float scale = textWidth <= 14 ? 1.0F : 14.0F / textWidth;
		float textX = x + 17.0F - textWidth * scale;
		float textY = y + 9.0F + (1.0F - scale) * 9.0F;
		graphics.method_51448().method_22903();
		graphics.method_51448().method_46416(textX, textY, 200.0F);
		graphics.method_51448().method_22905(scale, scale, 1.0F);
		graphics.method_51433(field_22793, text, 0, 0, 0xFFFFFF, true);
		graphics.method_51452();
		graphics.method_51448().method_22909();
	}

	private List<class_1799> snapshotDisplayStacks() {
		ArrayList<class_1799> stacks = new ArrayList<>(visibleSlotCount());
		// Copies each of the first visibleSlotCount handler slots through method_7972 into an
		// unmodifiable list. Later slot changes therefore do not change a snapshot taken
		// mid-slide.
		for (int index = 0; index < visibleSlotCount(); index++) stacks.add(field_2797.field_7761.get(index).method_7677().method_7972());
		return List.copyOf(stacks);
	}

	private int visibleSlotCount() {
		return TerminalViewLogic.visibleSlotCount(activeSize.rows());
	}

	private int gridHeight() {
		return TerminalViewLogic.gridHeight(activeSize.rows());
	}

	private int trackHeight() {
		return gridHeight() - 1;
	}

	private int thumbTravel() {
		// Clamped at 0 so a grid shorter than the thumb gives no travel rather than a negative
		// one.
		return Math.max(0, trackHeight() - THUMB_HEIGHT);
	}

	private int importStatusY() {
		// The status line sits 23 px below the grid top offset, so it moves down as the grid
		// grows.
		return 23 + gridHeight();
	}

	/**
	 * Search box that sets its own clip rectangle around its draw call, so long text cannot spill
	 * past the box. The clip uses absolute coordinates fixed at construction, and a new box is
	 * built on each rebuild so they follow the layout.
	 */
	private static final class ClippedEditBox extends class_342 {
		private final int clipX;
		private final int clipY;
		private final int clipWidth;
		private final int clipHeight;

		private ClippedEditBox(
			class_327 font,
			int x,
			int y,
			int width,
			int height,
			int clipX,
			int clipY,
			int clipWidth,
			int clipHeight,
			class_2561 narration
		) {
			super(font, x, y, width, height, narration);
			this.clipX = clipX;
			this.clipY = clipY;
			this.clipWidth = clipWidth;
			this.clipHeight = clipHeight;
		}

		@Override
		public void method_48579(class_332 graphics, int mouseX, int mouseY, float partialTick) {
			graphics.method_44379(clipX, clipY, clipX + clipWidth, clipY + clipHeight);
			super.method_48579(graphics, mouseX, mouseY, partialTick);
			graphics.method_44380();
		}
	}
}
