/*
 * Plans how to craft a requested item from the quantities a StorageIndex reports, using a
 * simulated State rather than real storage. plan calls craft until enough of the target is left
 * over. craft tries the recipes for the target in id order on copies of the State and keeps the
 * first that succeeds. craftRecipe fills each ingredient through takeIngredient, which consumes a
 * unit on hand or recursively crafts one. Depth, step and search-attempt caps bound the search.
 * The recipe index is a static cache, rebuilt when the level's manager changes or after
 * invalidateRecipeIndex.
 */
package dev.ralnenex.storage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1856;
import net.minecraft.class_1863;
import net.minecraft.class_1869;
import net.minecraft.class_2371;
import net.minecraft.class_3218;
import net.minecraft.class_3955;
import net.minecraft.class_3956;
import net.minecraft.class_7923;
import net.minecraft.class_8786;
import net.minecraft.class_9694;

public final class NetworkCraftingPlanner {
	private static final int MAX_DEPTH = 32;
	private static final int MAX_STEPS = 256;
	private static final int MAX_SEARCH_ATTEMPTS = 4096;

	private static class_1863 indexedManager;
	private static Map<class_1792, List<class_8786<class_3955>>> recipesByResult = Map.of();

	private NetworkCraftingPlanner() {
	}

	public static Result plan(class_3218 level, StorageIndex index, class_1799 requested) {
		if (requested.method_7960()) {
			return Result.noRecipe();
		}
		State state = new State(index);
		Variant target = new Variant(requested);
		// Crafts are repeated until the requested count is made.
		while (state.produced.getOrDefault(target, 0L) < requested.method_7947()) {
			// Each pass starts with an empty path at depth 0. A recipe yielding 4 covers a request
			// of 4 in one pass, while one yielding 1 needs four passes.
			if (!craft(level, target.stack(), state, new HashSet<>(), 0)) {
				// recipeSeen is set on the top-level state as soon as the target has any recipe,
				// so recipes that all fail report missing materials. A failure on any pass
				// discards the whole plan.
				return state.recipeSeen ? Result.missing() : Result.noRecipe();
			}
		}
		List<NetworkStorage.ItemAmount> consumed = state.baseConsumed.entrySet()
			.stream()
			.filter(entry -> entry.getValue() > 0L)
			.map(entry -> new NetworkStorage.ItemAmount(
				entry.getKey().stack(),
				entry.getValue()
			))
			.toList();
		// produced holds what is left after consumption: the target plus remainders and any
		// surplus intermediates.
		List<NetworkStorage.ItemAmount> produced = state.produced.entrySet()
			.stream()
			.filter(entry -> entry.getValue() > 0L)
			.map(entry -> new NetworkStorage.ItemAmount(
				entry.getKey().stack(),
				entry.getValue()
			))
			.toList();
		return new Result(
			Status.READY,
			consumed,
			produced,
			List.copyOf(state.steps)
		);
	}

	public static synchronized void invalidateRecipeIndex() {
		indexedManager = null;
		recipesByResult = Map.of();
	}

	private static boolean craft(
		class_3218 level,
		class_1799 target,
		State state,
		Set<Variant> path,
		int depth
	) {
		// Hitting a cap fails only this branch; the caller may still try another recipe or
		// candidate.
		if (depth >= MAX_DEPTH || state.steps.size() >= MAX_STEPS) {
			return false;
		}
		Variant targetVariant = new Variant(target);
		// Items already on the current crafting path would form a cycle.
		if (!path.add(targetVariant)) {
			return false;
		}
		try {
			// The index matches on item only, so recipes are kept only if their method_8110 result
			// also matches the target by method_31577.
			List<class_8786<class_3955>> recipes =
				recipesFor(level, target)
					.stream()
					.filter(recipeHolder -> sameIdentity(
						recipeHolder.comp_1933()
							.method_8110(level.method_30349()),
						target
					))
					.toList();
			if (!recipes.isEmpty()) {
				state.recipeSeen = true;
			}
			for (var holder : recipes) {
				// Every recipe tried, at any depth, spends one unit of the budget shared by all
				// copies; once it is spent, all further attempts fail.
				if (!state.trySearch()) {
					return false;
				}
				// The recipe runs against a copy, so a failed attempt leaves state unchanged and
				// only a success is copied back.
				State attempt = state.copy();
				if (craftRecipe(
					level,
					holder,
					attempt,
					path,
					depth
				)) {
					state.replaceWith(attempt);
					return true;
				}
			}
			return false;
		} finally {
			// The target leaves the path on every exit, so sibling branches may still use it as an
			// ingredient.
			path.remove(targetVariant);
		}
	}

	private static synchronized List<class_8786<class_3955>>
		recipesFor(
			class_3218 level,
			class_1799 target
		) {
		class_1863 manager = level.method_8433();
		// Rebuilds only when the level hands out a different manager object than the one indexed.
		if (indexedManager != manager) {
			Map<class_1792, List<class_8786<class_3955>>> indexed = new HashMap<>();
			for (var holder : manager.method_30027(
				class_3956.field_17545
			)) {
				// Recipes whose method_8118 is true are left out, as are those with an empty
				// method_8110 result.
				if (holder.comp_1933().method_8118()) {
					continue;
				}
				class_1799 result = holder.comp_1933()
					.method_8110(level.method_30349());
				if (!result.method_7960()) {
					indexed.computeIfAbsent(
						result.method_7909(),
						ignored -> new ArrayList<>()
					).add(holder);
				}
			}
			indexed.replaceAll((item, recipes) ->
				recipes.stream()
					.sorted(Comparator.comparing(recipeHolder ->
						recipeHolder.comp_1932().toString()
					))
					.toList()
			);
			recipesByResult = Map.copyOf(indexed);
			indexedManager = manager;
		}
		return recipesByResult.getOrDefault(
			target.method_7909(),
			List.of()
		);
	}

	private static boolean craftRecipe(
		class_3218 level,
		class_8786<class_3955> holder,
		State state,
		Set<Variant> path,
		int depth
	) {
		class_3955 recipe = holder.comp_1933();
		class_2371<class_1856> ingredients =
			recipe.method_8117();
		// Recipes with no ingredients or more than nine are refused.
		if (ingredients.isEmpty()
			|| ingredients.size() > 9) {
			return false;
		}
		List<class_1799> selected =
			new ArrayList<>(ingredients.size());
		// Each ingredient takes one unit, in order, at depth + 1. An early failure leaves earlier
		// units consumed in this copy, which the caller then discards.
		for (class_1856 ingredient : ingredients) {
			if (ingredient.method_8103()) {
				selected.add(class_1799.field_8037);
				continue;
			}
			class_1799 ingredientStack =
				takeIngredient(
					level,
					ingredient,
					state,
					path,
					depth + 1
				);
			if (ingredientStack.method_7960()) {
				return false;
			}
			selected.add(ingredientStack);
		}
		int width;
		int height;
		if (recipe instanceof class_1869 shaped) {
			width = shaped.method_8150();
			height = shaped.method_8158();
		} else {
			// For non-shaped recipes the grid is at most three wide and as tall as needed. Five
			// ingredients give width 3 and height (5 + 2) / 3 = 2, padded to 6 slots with one
			// empty stack.
			width = Math.min(
				3,
				Math.max(1, selected.size())
			);
			height = (
				selected.size() + width - 1
			) / width;
		}
		while (selected.size() < width * height) {
			selected.add(class_1799.field_8037);
		}
		class_9694 input =
			class_9694.method_59986(
				width,
				height,
				selected
			);
		class_1799 output =
			recipe.method_8116(
				input,
				level.method_30349()
			);
		if (output.method_7960()) {
			return false;
		}
		// The output and every non-empty remainder go into produced, where later ingredient takes
		// and the plan loop can draw on them.
		state.addProduced(
			output,
			output.method_7947()
		);
		for (class_1799 remainder
			: recipe.method_8111(input)) {
			if (!remainder.method_7960()) {
				state.addProduced(
					remainder,
					remainder.method_7947()
				);
			}
		}
		state.steps.add(new Step(
			output.method_7972(),
			holder.comp_1932().toString()
		));
		return true;
	}

	private static class_1799 takeIngredient(
		class_3218 level,
		class_1856 ingredient,
		State state,
		Set<Variant> path,
		int depth
	) {
		// Units already on hand, whether stored or crafted earlier, are preferred over crafting.
		// Matches are ordered by itemKey, and one unit of the first is taken.
		List<Variant> available = state.availableVariants()
			.stream()
			.filter(variant ->
				ingredient.method_8093(variant.stack()))
			.sorted(Comparator.comparing(
				NetworkCraftingPlanner::itemKey
			))
			.toList();
		if (!available.isEmpty()) {
			Variant chosen = available.getFirst();
			state.consume(chosen, 1L);
			return chosen.stack();
		}
		// Nothing on hand matches, so try crafting one of the accepted items.
		List<class_1799> candidates =
			Arrays.stream(
				ingredient.method_8105()
			)
			.filter(stack -> !stack.method_7960())
			.map(stack -> stack.method_46651(1))
			.sorted(Comparator.comparing(
				NetworkCraftingPlanner::itemKey
			))
			.toList();
		// Each candidate is crafted on its own copy. It is committed only if that craft leaves at
		// least one unit of this exact candidate to consume.
		for (class_1799 candidate : candidates) {
			State attempt = state.copy();
			if (!craft(
				level,
				candidate,
				attempt,
				path,
				depth
			)) {
				continue;
			}
			Variant variant = new Variant(candidate);
			if (attempt.available(variant) >= 1L) {
				attempt.consume(variant, 1L);
				state.replaceWith(attempt);
				return candidate;
			}
		}
		return class_1799.field_8037;
	}

	private static String itemKey(class_1799 stack) {
		return class_7923.field_41178.method_10221(
			stack.method_7909()
		).toString();
	}

	private static String itemKey(Variant variant) {
		return itemKey(variant.stack());
	}

	private static boolean sameIdentity(class_1799 first, class_1799 second) {
		return !first.method_7960()
			&& class_1799.method_31577(first, second);
	}

	public enum Status {
		READY,
		NO_RECIPE,
		MISSING_MATERIALS
	}

	public record Result(
		Status status,
		List<NetworkStorage.ItemAmount> consumed,
		List<NetworkStorage.ItemAmount> produced,
		List<Step> steps
	) {
		private static Result noRecipe() {
			return new Result(
				Status.NO_RECIPE,
				List.of(),
				List.of(),
				List.of()
			);
		}

		private static Result missing() {
			return new Result(
				Status.MISSING_MATERIALS,
				List.of(),
				List.of(),
				List.of()
			);
		}
	}

	public record Step(
		class_1799 output,
		String recipeId
	) {
		public Step {
			output = output.method_7972();
		}
	}

	private static final class State {
		private final Map<Variant, Long> baseAvailable =
			new LinkedHashMap<>();
		private final Map<Variant, Long> baseConsumed =
			new LinkedHashMap<>();
		private final Map<Variant, Long> produced =
			new LinkedHashMap<>();
		private final List<Step> steps = new ArrayList<>();
		private final SearchBudget searchBudget;
		private boolean recipeSeen;

		private State(StorageIndex index) {
			this.searchBudget = new SearchBudget();
			// Index entries with equal identity merge into one Variant, and addExact makes a
			// quantity overflow throw instead of wrapping.
			for (var entry : index.entries()) {
				baseAvailable.merge(
					new Variant(entry.representative()),
					entry.totalQuantity(),
					Math::addExact
				);
			}
		}

		// Copies share one search budget with their source.
		private State(State source) {
			this.searchBudget =
				source.searchBudget;
			baseAvailable.putAll(
				source.baseAvailable
			);
			baseConsumed.putAll(
				source.baseConsumed
			);
			produced.putAll(source.produced);
			steps.addAll(source.steps);
			this.recipeSeen =
				source.recipeSeen;
		}

		private State copy() {
			return new State(this);
		}

		private void replaceWith(State source) {
			baseAvailable.clear();
			baseAvailable.putAll(
				source.baseAvailable
			);
			baseConsumed.clear();
			baseConsumed.putAll(
				source.baseConsumed
			);
			produced.clear();
			produced.putAll(source.produced);
			steps.clear();
			steps.addAll(source.steps);
			this.recipeSeen =
				source.recipeSeen;
		}

		private boolean trySearch() {
			// Post-decrement: the first MAX_SEARCH_ATTEMPTS calls succeed; later calls fail and
			// keep lowering remaining.
			return searchBudget.remaining-- > 0;
		}

		private List<Variant> availableVariants() {
			Set<Variant> variants =
				new HashSet<>(
					baseAvailable.keySet()
				);
			variants.addAll(
				produced.keySet()
			);
			return variants.stream()
				.filter(variant ->
					available(variant) > 0L)
				.toList();
		}

		private long available(
			Variant variant
		) {
			return Math.addExact(
				baseAvailable.getOrDefault(
					variant,
					0L
				),
				produced.getOrDefault(
					variant,
					0L
				)
			);
		}

		// Uses crafted items first, then draws the rest from storage.
		private void consume(
			Variant variant,
			long amount
		) {
			long made =
				produced.getOrDefault(
					variant,
					0L
				);
			// With 2 crafted and 3 stored, consuming 4 takes 2 from produced and 2 from storage,
			// and records 2 in baseConsumed.
			long fromMade =
				Math.min(made, amount);
			if (fromMade > 0L) {
				produced.put(
					variant,
					made - fromMade
				);
			}
			long fromBase =
				amount - fromMade;
			if (fromBase <= 0L) {
				return;
			}
			long stored =
				baseAvailable.getOrDefault(
					variant,
					0L
				);
			// Callers consume only what available reported, so a shortfall here means the state no
			// longer matches that check.
			if (stored < fromBase) {
				throw new IllegalStateException(
					"Craft plan changed"
				);
			}
			baseAvailable.put(
				variant,
				stored - fromBase
			);
			// Only units drawn from storage are recorded here, and plan reports these as the
			// materials to use.
			baseConsumed.merge(
				variant,
				fromBase,
				Math::addExact
			);
		}

		private void addProduced(
			class_1799 stack,
			long amount
		) {
			produced.merge(
				new Variant(stack),
				amount,
				Math::addExact
			);
		}
	}

	private static final class SearchBudget {
		private int remaining =
			MAX_SEARCH_ATTEMPTS;
	}

	// Item identity with the count normalized to one.
	private static final class Variant {
		private final class_1799 stack;
		private final int hash;

		private Variant(class_1799 stack) {
			this.stack = stack.method_46651(1);
			// The hash is computed once, from the count-one stack, and must agree with the
			// method_31577 equality below.
			this.hash =
				class_1799.method_57355(
					this.stack
				);
		}

		private class_1799 stack() {
			return stack.method_7972();
		}

		@Override
		public boolean equals(
			Object other
		) {
			return this == other
				|| other instanceof Variant variant
					&& class_1799.method_31577(
						stack,
						variant.stack
					);
		}

		@Override
		public int hashCode() {
			return hash;
		}
	}
}
