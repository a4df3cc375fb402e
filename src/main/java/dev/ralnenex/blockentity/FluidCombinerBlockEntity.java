/*
 * Runs a timed machine with two recipes. While the lava slot holds the item recipes need, the
 * quartz slot holds its input and the material slot holds one of two materials, serverTick
 * advances progress by one each tick; after PROCESS_TICKS it turns one of each input into the
 * matching product in the output slot. currentRecipe and resultFor pick the recipe, and
 * activeRecipe and progress hold the running state. progressData exposes progress to the screen
 * handler built in createMenu, and syncProcessingState sends a block update only when the
 * processing flag flips.
 */
package dev.ralnenex.blockentity;

import dev.ralnenex.registry.RalnenexBlockEntities;
import dev.ralnenex.registry.RalnenexItems;
import dev.ralnenex.screenhandler.FluidCombinerScreenHandler;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2596;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3908;
import net.minecraft.class_3913;
import net.minecraft.class_7225;

/** Consumes one of each input to produce one quartz product after a fixed server-side process time. */
public final class FluidCombinerBlockEntity extends InventoryBlockEntity implements class_3908 {
	public static final int LAVA_SLOT = 0;
	public static final int MATERIAL_SLOT = 1;
	public static final int QUARTZ_SLOT = 2;
	public static final int OUTPUT_SLOT = 3;
	public static final int SLOT_COUNT = 4;
	public static final int PROCESS_TICKS = 2_400;
	private static final String PROGRESS_KEY = "process_progress";
	private static final String RECIPE_KEY = "process_recipe";

	private int progress;
	private int activeRecipe;

	/**
	 * Exposes a single property, index 0, as progress; writes are clamped to 0..PROCESS_TICKS and
	 * other indices read as zero.
	 */
	private final class_3913 progressData = new class_3913() {
		@Override public int method_17390(int index) { return index == 0 ? progress : 0; }
		@Override public void method_17391(int index, int value) { if (index == 0) progress = Math.clamp(value, 0, PROCESS_TICKS); }
		@Override public int method_17389() { return 1; }
	};

	public FluidCombinerBlockEntity(class_2338 position, class_2680 state) {
		super(RalnenexBlockEntities.FLUID_COMBINER, position, state, SLOT_COUNT);
	}

	@Override
	public boolean method_5437(int slot, class_1799 stack) {
		// The lava slot accepts two items: the one recipes require and the one a finished process
		// leaves behind.
		return switch (slot) {
			case LAVA_SLOT -> stack.method_31574(class_1802.field_8187) || stack.method_31574(class_1802.field_8550);
			case MATERIAL_SLOT -> stack.method_31574(class_1802.field_8477) || stack.method_31574(RalnenexItems.PLATINUM_INGOT);
			case QUARTZ_SLOT -> stack.method_31574(class_1802.field_8155);
			case OUTPUT_SLOT -> stack.method_31574(RalnenexItems.DIAMOND_QUARTZ) || stack.method_31574(RalnenexItems.PLATINUM_QUARTZ);
			default -> false;
		};
	}

	@Override
	public class_2596 method_38235() { return getUpdatePacket(); }

	@Override
	public class_2487 method_16887(class_7225.class_7874 registries) { return method_38244(registries); }

	@Override
	public class_2561 method_5476() { return class_2561.method_43471("block.ralnenex.fluid_combiner"); }

	@Override
	public class_1703 createMenu(int syncId, class_1661 inventory, class_1657 player) {
		return new FluidCombinerScreenHandler(syncId, inventory, this, progressData);
	}

	public static void serverTick(FluidCombinerBlockEntity combiner) {
		boolean wasProcessing = combiner.isProcessing();
		int recipe = combiner.currentRecipe();
		class_1792 result = combiner.resultFor(recipe);
		class_1799 output = combiner.method_5438(OUTPUT_SLOT);
		// Clears progress when no recipe matches or the output is neither empty nor the same
		// product with room left; && binds tighter than ||, so a full matching stack also blocks.
		if (result == null || !(output.method_7960() || output.method_31574(result) && output.method_7947() < output.method_7914())) {
			combiner.resetProgress();
			combiner.syncProcessingState(wasProcessing);
			return;
		}
		// Switching recipes mid-process restarts progress, so time spent on one material is not
		// credited to the other.
		if (combiner.activeRecipe != recipe) {
			combiner.activeRecipe = recipe;
			combiner.progress = 0;
		}
		combiner.progress++;
		combiner.method_5431();
		// At 20 ticks per second, 2400 ticks is two minutes per product.
		if (combiner.progress < PROCESS_TICKS) {
			combiner.syncProcessingState(wasProcessing);
			return;
		}

		// The lava slot is overwritten with a single stack of its other accepted item whatever its
		// count, while the material and quartz slots each lose one item.
		combiner.method_5447(LAVA_SLOT, new class_1799(class_1802.field_8550));
		combiner.method_5434(MATERIAL_SLOT, 1);
		combiner.method_5434(QUARTZ_SLOT, 1);
		combiner.method_5447(OUTPUT_SLOT, output.method_7960() ? new class_1799(result) :
				output.method_46651(output.method_7947() + 1));
		// Resetting both fields makes isProcessing false on the completion tick, so with inputs
		// left the block sends one update now and another when the next tick restarts progress.
		combiner.progress = 0;
		combiner.activeRecipe = 0;
		combiner.method_5431();
		combiner.syncProcessingState(wasProcessing);
	}

	/**
	 * Recipe 0 means none; 1 and 2 match the two materials, and both also need the required lava
	 * slot item and quartz.
	 */
	private int currentRecipe() {
		if (!method_5438(LAVA_SLOT).method_31574(class_1802.field_8187) || !method_5438(QUARTZ_SLOT).method_31574(class_1802.field_8155)) return 0;
		class_1799 material = method_5438(MATERIAL_SLOT);
		if (material.method_31574(class_1802.field_8477)) return 1;
		if (material.method_31574(RalnenexItems.PLATINUM_INGOT)) return 2;
		return 0;
	}

	private class_1792 resultFor(int recipe) {
		return switch (recipe) {
			case 1 -> RalnenexItems.DIAMOND_QUARTZ;
			case 2 -> RalnenexItems.PLATINUM_QUARTZ;
			default -> null;
		};
	}

	private void resetProgress() {
		// Returns early when already reset so idle ticks do not mark the block dirty.
		if (progress == 0 && activeRecipe == 0) return;
		progress = 0;
		activeRecipe = 0;
		method_5431();
	}

	public class_3913 progressData() { return progressData; }
	public boolean isProcessing() { return activeRecipe != 0 && progress > 0; }

	private void syncProcessingState(boolean wasProcessing) {
		// Sends updates only when isProcessing changes, not on every progress tick, and only on a
		// server level.
		if (wasProcessing == isProcessing() || !(field_11863 instanceof class_3218 server)) return;
		server.method_8413(field_11867, method_11010(), method_11010(), 2);
	}

	public class_2622 getUpdatePacket() { return class_2622.method_38585(this); }

	@Override protected void saveSupplementalData(class_2487 nbt, class_7225.class_7874 registries) {
		nbt.method_10569(PROGRESS_KEY, progress);
		nbt.method_10569(RECIPE_KEY, activeRecipe);
	}

	@Override protected void loadSupplementalData(class_2487 nbt, class_7225.class_7874 registries) {
		progress = Math.clamp(nbt.method_10550(PROGRESS_KEY), 0, PROCESS_TICKS);
		// Clamped to the recipe ids 0..2 so a bad save cannot select an unknown recipe.
		activeRecipe = Math.clamp(nbt.method_10550(RECIPE_KEY), 0, 2);
	}

}
