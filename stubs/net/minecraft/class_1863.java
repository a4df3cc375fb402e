package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/** Stand-in for Minecraft's RecipeManager: the loaded recipes, by id and by type. */
public class class_1863 {
    private Map<class_2960, class_8786<?>> recipesById = Map.of();

    /** setRecipes: replaces all recipes (the host calls it once the data packs' recipes are decoded). */
    public void method_20702(Iterable<class_8786<?>> recipes) {
        Map<class_2960, class_8786<?>> byId = new LinkedHashMap<>();
        // A repeated id keeps its first place but takes the later recipe, whereas the game's
        // immutable map builder throws on duplicate ids.
        recipes.forEach(recipe -> byId.put(recipe.comp_1932(), recipe));
        recipesById = byId;
    }

    public Collection<class_8786<?>> method_8126() { // values
        return recipesById.values();
    }

    @SuppressWarnings("unchecked")
    public <I extends class_9695, T extends class_1860<I>> List<class_8786<T>> method_30027(class_3956<T> type) { // listAllOfType
        List<class_8786<T>> ofType = new ArrayList<>();
        for (class_8786<?> recipe : recipesById.values()) {
            if (recipe.comp_1933().method_17716() == type) {
                ofType.add((class_8786<T>) recipe);
            }
        }
        return ofType;
    }

    /** getFirstMatch: the first recipe of the type matching the input; none for an all-empty input. */
    public <I extends class_9695, T extends class_1860<I>> Optional<class_8786<T>> method_8132(class_3956<T> type, I input, class_1937 world) {
        boolean empty = true;
        for (int slot = 0; slot < input.method_59983(); slot++) {
            empty &= input.method_59984(slot).method_7960();
        }
        return empty ? Optional.empty()
                : method_30027(type).stream().filter(recipe -> recipe.comp_1933().method_8115(input, world)).findFirst();
    }
}
