package net.minecraft;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;

/** Stand-in for Minecraft's ShapelessRecipe: ingredients in any slots, each filled slot used by one. */
public class class_1867 implements class_3955 {
    private final class_7710 category;
    private final class_1799 result;
    private final class_2371<class_1856> ingredients;

    private class_1867(class_7710 category, class_1799 result, List<class_1856> ingredients) {
        this.category = category;
        this.result = result;
        this.ingredients = class_2371.method_10211();
        this.ingredients.addAll(ingredients);
    }

    @Override
    public class_7710 method_45441() { // getCategory
        return category;
    }

    /** As many filled slots as ingredients, and a way to give each filled slot its own ingredient. */
    @Override
    public boolean method_8115(class_9694 input, class_1937 world) { // matches
        List<class_1799> filled = java.util.stream.IntStream.range(0, input.method_59983()).mapToObj(input::method_59984)
                .filter(stack -> !stack.method_7960()).toList();
        return filled.size() == ingredients.size() && assign(filled, 0, new boolean[ingredients.size()]);
    }

    private boolean assign(List<class_1799> stacks, int index, boolean[] used) {
        if (index == stacks.size()) {
            return true;
        }
        for (int i = 0; i < ingredients.size(); i++) {
            if (!used[i] && ingredients.get(i).method_8093(stacks.get(index))) {
                used[i] = true;
                if (assign(stacks, index + 1, used)) {
                    return true;
                }
                used[i] = false;
            }
        }
        return false;
    }

    @Override
    public class_1799 method_8116(class_9694 input, class_7225.class_7874 lookup) { // craft
        return result.method_7972();
    }

    @Override
    public boolean method_8113(int width, int height) { // fits
        return width * height >= ingredients.size();
    }

    @Override
    public class_1799 method_8110(class_7225.class_7874 registriesLookup) { // getResult
        return result;
    }

    @Override
    public class_2371<class_1856> method_8117() { // getIngredients
        return ingredients;
    }

    @Override
    public class_1865<?> method_8119() { // getSerializer
        return class_1865.SHAPELESS;
    }

    /** Stand-in for ShapelessRecipe.Serializer: {"category", "ingredients": [1 to 9], "result"} as in data packs. */
    public static class Serializer implements class_1865<class_1867> {
        /**
         * Unlike the game's serializer, neither this codec nor the packet codec below reads or
         * writes the recipe's group string, which the game's packets carry first, ahead of the
         * category, so the packets here are not laid out as the game's.
         */
        private static final MapCodec<class_1867> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                class_7710.CODEC.optionalFieldOf("category", class_7710.MISC).forGetter(recipe -> recipe.category),
                class_1799.field_51397.fieldOf("result").forGetter(recipe -> recipe.result),
                class_1856.field_46096.listOf(1, 9).fieldOf("ingredients").forGetter(recipe -> recipe.ingredients)
        ).apply(instance, class_1867::new));

        private static final class_9139<class_9129, class_1867> PACKET_CODEC = class_9139.method_56437((buf, recipe) -> {
            buf.method_10817(recipe.category);
            buf.method_10804(recipe.ingredients.size());
            recipe.ingredients.forEach(ingredient -> class_1856.field_48355.encode(buf, ingredient));
            class_1799.field_48349.encode(buf, recipe.result);
        }, buf -> {
            class_7710 category = buf.method_10818(class_7710.class);
            class_2371<class_1856> ingredients = class_2371.method_10211();
            for (int size = buf.method_10816(); size > 0; size--) {
                ingredients.add(class_1856.field_48355.decode(buf));
            }
            return new class_1867(category, class_1799.field_48349.decode(buf), ingredients);
        });

        @Override
        public MapCodec<class_1867> method_53736() { // codec
            return CODEC;
        }

        @Override
        public class_9139<class_9129, class_1867> method_56104() { // packetCodec
            return PACKET_CODEC;
        }
    }
}
