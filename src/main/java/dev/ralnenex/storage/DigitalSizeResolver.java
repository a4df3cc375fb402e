/*
 * Assigns each item a storage size in kilobytes. A tier from tag overrides or the stack's
 * method_7932 value gives a base size, and crafting recipes can lower that size to the cheapest
 * input cost per output. refreshRecipes or reloadRecipes must run before crafted sizes exist;
 * until then, and for items no recipe produces, kilobytes falls back to the base size. Rebuilds
 * run under the class lock and publish an immutable map through volatile fields, so readers never
 * take the lock.
 */
package dev.ralnenex.storage;

import dev.ralnenex.registry.RalnenexItemTags;
import dev.ralnenex.storage.digital.DigitalSizeTier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1856;
import net.minecraft.class_1860;
import net.minecraft.class_1863;
import net.minecraft.class_3956;
import net.minecraft.class_6862;
import net.minecraft.class_7225;

public final class DigitalSizeResolver {
	/**
	 * Checked in list order and the first matching tag wins, so an item tagged both UNIQUE and
	 * COMMON resolves to UNIQUE.
	 */
	private static final List<TierTag> OVERRIDES = List.of(
			new TierTag(RalnenexItemTags.DIGITAL_SIZE_UNIQUE, DigitalSizeTier.UNIQUE),
			new TierTag(RalnenexItemTags.DIGITAL_SIZE_LEGENDARY, DigitalSizeTier.LEGENDARY),
			new TierTag(RalnenexItemTags.DIGITAL_SIZE_EPIC, DigitalSizeTier.EPIC),
			new TierTag(RalnenexItemTags.DIGITAL_SIZE_VERY_RARE, DigitalSizeTier.VERY_RARE),
			new TierTag(RalnenexItemTags.DIGITAL_SIZE_RARE, DigitalSizeTier.RARE),
			new TierTag(RalnenexItemTags.DIGITAL_SIZE_SCARCE, DigitalSizeTier.SCARCE),
			new TierTag(RalnenexItemTags.DIGITAL_SIZE_UNCOMMON, DigitalSizeTier.UNCOMMON),
			new TierTag(RalnenexItemTags.DIGITAL_SIZE_STANDARD, DigitalSizeTier.STANDARD),
			new TierTag(RalnenexItemTags.DIGITAL_SIZE_COMMON, DigitalSizeTier.COMMON),
			new TierTag(RalnenexItemTags.DIGITAL_SIZE_ABUNDANT, DigitalSizeTier.ABUNDANT));

	/**
	 * These identify the recipe set the current map was built from, and refreshRecipes compares
	 * against them to skip a rebuild.
	 */
	private static volatile class_1863 activeRecipeManager;
	private static volatile int activeRecipeCount = -1;
	private static volatile int activeRecipeMarker;
	private static volatile Map<class_1792, Long> craftedSizes = Map.of();

	private DigitalSizeResolver() {
	}

	public static DigitalSizeTier tier(class_1799 stack) {
		if (stack.method_7960())
			return DigitalSizeTier.STANDARD;

		for (TierTag override : OVERRIDES)
			if (stack.method_31573(override.tag()))
				return override.tier();

		// The switch covers the four method_7932 values with no default branch.
		return switch (stack.method_7932()) {
			case field_8906 -> DigitalSizeTier.STANDARD;
			case field_8907 -> DigitalSizeTier.SCARCE;
			case field_8903 -> DigitalSizeTier.VERY_RARE;
			case field_8904 -> DigitalSizeTier.LEGENDARY;
		};
	}

	public static long kilobytes(class_1799 stack) {
		if (stack.method_7960())
			return 0L;

		return craftedSizes.getOrDefault(stack.method_7909(), baseKilobytes(stack));
	}

	public static long stackKilobytes(class_1799 stack) {
		if (stack.method_7960())
			return 0L;

		return totalKilobytes(kilobytes(stack), stack.method_7947());
	}

	/**
	 * Saturates at Long.MAX_VALUE instead of overflowing and treats non-positive inputs as zero;
	 * for example, 4 KB × 64 gives 256.
	 */
	public static long totalKilobytes(long itemKilobytes, long count) {
		if (itemKilobytes <= 0L || count <= 0L)
			return 0L;

		if (itemKilobytes > Long.MAX_VALUE / count)
			return Long.MAX_VALUE;

		return itemKilobytes * count;
	}

	public static synchronized void refreshRecipes(class_1863 manager, class_7225.class_7874 registries) {
		int recipeCount = manager.method_8126().size();
		int recipeMarker = recipeMarker(manager);
		// Skips the rebuild only when the same manager instance still has the same recipe count
		// and the same first-holder marker.
		if (activeRecipeManager == manager && activeRecipeCount == recipeCount && activeRecipeMarker == recipeMarker)
			return;

		rebuildRecipes(manager, registries, recipeCount, recipeMarker);
	}

	public static synchronized void reloadRecipes(class_1863 manager, class_7225.class_7874 registries) {
		rebuildRecipes(manager, registries, manager.method_8126().size(), recipeMarker(manager));
	}

	private static void rebuildRecipes(class_1863 manager, class_7225.class_7874 registries,
			int recipeCount, int recipeMarker) {
		Map<class_1792, List<RecipeFormula>> formulas = new HashMap<>();
		manager.method_8126().forEach(holder -> {
			class_1860<?> recipe = holder.comp_1933();
			if (recipe.method_17716() != class_3956.field_17545)
				return;

			class_1799 result = recipe.method_8110(registries);
			// A result with an empty stack or a non-positive count gives no per-output cost, so
			// that recipe is ignored.
			if (result.method_7960() || result.method_7947() <= 0)
				return;

			List<List<class_1792>> ingredients = new ArrayList<>();
			for (class_1856 ingredient : recipe.method_8117()) {
				if (ingredient.method_8103())
					continue;

				List<class_1792> choices = Arrays.stream(ingredient.method_8105())
						.filter(choice -> !choice.method_7960())
						.map(class_1799::method_7909)
						.distinct()
						.toList();
				// A slot with no non-empty choices makes the recipe unusable here; this return
				// leaves the lambda and drops the whole recipe.
				if (choices.isEmpty())
					return;

				ingredients.add(choices);
			}

			// When every slot was skipped through method_8103, there is no cost to derive, so the
			// recipe is not recorded.
			if (!ingredients.isEmpty())
				formulas.computeIfAbsent(result.method_7909(), ignored -> new ArrayList<>())
						.add(new RecipeFormula(result.method_7947(), List.copyOf(ingredients)));
		});

		Map<class_1792, Long> resolved = new HashMap<>();
		// Each top-level item gets a fresh visiting set while resolved is shared, so sizes found
		// during one item's recursion are reused by later items.
		for (class_1792 item : formulas.keySet())
			resolveCrafted(item, formulas, resolved, new HashSet<>());

		craftedSizes = Map.copyOf(resolved);
		activeRecipeManager = manager;
		activeRecipeCount = recipeCount;
		activeRecipeMarker = recipeMarker;
	}

	/**
	 * Uses the identity hash of the first recipe holder as a cheap fingerprint, or 0 when there
	 * are no recipes.
	 */
	private static int recipeMarker(class_1863 manager) {
		return manager.method_8126().stream().findFirst().map(System::identityHashCode).orElse(0);
	}

	private static long resolveCrafted(class_1792 item, Map<class_1792, List<RecipeFormula>> formulas,
			Map<class_1792, Long> resolved, Set<class_1792> visiting) {
		Long known = resolved.get(item);
		if (known != null)
			return known;

		class_1799 stack = item.method_7854();
		// An item with an explicit tier tag keeps its base size and ignores recipes. An item
		// already on the visiting path means a recipe cycle, which is cut by returning the base
		// size instead of recursing.
		if (hasExplicitTier(stack) || !visiting.add(item))
			return baseKilobytes(stack);

		List<RecipeFormula> recipes = formulas.get(item);
		if (recipes == null || recipes.isEmpty()) {
			visiting.remove(item);
			return baseKilobytes(stack);
		}

		long smallest = Long.MAX_VALUE;
		for (RecipeFormula recipe : recipes) {
			long total = 0L;
			boolean valid = true;
			for (List<class_1792> choices : recipe.ingredients()) {
				// Each slot costs its cheapest choice. A slot stays at Long.MAX_VALUE only when
				// every choice resolved to that value, and then it voids this recipe.
				long choiceSize = Long.MAX_VALUE;
				for (class_1792 choice : choices)
					choiceSize = Math.min(choiceSize, resolveCrafted(choice, formulas, resolved, visiting));

				if (choiceSize == Long.MAX_VALUE) {
					valid = false;
					break;
				}

				total = saturatedAdd(total, choiceSize);
			}

			if (valid)
				smallest = Math.min(smallest, ceilDivide(total, recipe.outputCount()));
		}

		visiting.remove(item);
		// The cheapest valid recipe wins, with a floor of 1 KB; if no recipe was valid, the base
		// size is used, and either outcome is memoised.
		long size = smallest == Long.MAX_VALUE ? baseKilobytes(stack) : Math.max(1L, smallest);
		resolved.put(item, size);
		return size;
	}

	private static boolean hasExplicitTier(class_1799 stack) {
		for (TierTag override : OVERRIDES)
			if (stack.method_31573(override.tag()))
				return true;

		return false;
	}

	private static long baseKilobytes(class_1799 stack) {
		// For example, a tier size of 100 KB gives ceil(200 / 3) = 67 KB, and saturatedMultiply
		// keeps a huge tier size from overflowing.
		long original = tier(stack).size().kilobytes();

		// Two thirds of the tier size, rounded up, never below 1 KB.
		return Math.max(1L, ceilDivide(saturatedMultiply(original, 2L), 3L));
	}

	private static long saturatedAdd(long first, long second) {
		return first > Long.MAX_VALUE - second ? Long.MAX_VALUE : first + second;
	}

	private static long saturatedMultiply(long first, long second) {
		return first > Long.MAX_VALUE / second ? Long.MAX_VALUE : first * second;
	}

	/**
	 * Rounds up for a non-negative value and a positive divisor; for example, 7 / 3 gives 2 + 1 =
	 * 3.
	 */
	private static long ceilDivide(long value, long divisor) {
		return value / divisor + (value % divisor == 0 ? 0 : 1);
	}

	private record TierTag(class_6862<class_1792> tag, DigitalSizeTier tier) {
	}

	/**
	 * outputCount is the result stack's count, and ingredients holds one list of interchangeable
	 * items for each non-empty slot.
	 */
	private record RecipeFormula(int outputCount, List<List<class_1792>> ingredients) {
	}
}
