package net.minecraft;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

/** Stand-in for Minecraft's Recipe: matches an input and makes a result. */
public interface class_1860<T extends class_9695> {
    /**
     * CODEC: a recipe as a map whose "type" names its serializer in the recipe serializer registry;
     * the rest of the map is read by that serializer's codec. Data pack loading decodes with it.
     */
    Codec<class_1860<?>> CODEC = new Codec<>() {
        @Override
        @SuppressWarnings("unchecked")
        public <O> DataResult<Pair<class_1860<?>, O>> decode(DynamicOps<O> ops, O input) {
            return ops.getMap(input).flatMap(map -> {
                O type = map.get("type");
                if (type == null) {
                    return DataResult.error(() -> "Missing field \"type\"");
                }
                return ops.getStringValue(type).flatMap(id -> {
                    class_2960 parsed = class_2960.method_12829(id);
                    class_1865<?> serializer = parsed == null ? null : class_7923.field_41189.method_17966(parsed).orElse(null);
                    if (serializer == null) {
                        return DataResult.error(() -> "Unknown recipe serializer: " + id);
                    }
                    return ((MapCodec<class_1860<?>>) serializer.method_53736()).decode(ops, map)
                            .map(recipe -> Pair.of(recipe, ops.empty()));
                });
            });
        }

        @Override
        @SuppressWarnings("unchecked")
        public <O> DataResult<O> encode(class_1860<?> recipe, DynamicOps<O> ops, O prefix) {
            class_1865<?> serializer = recipe.method_8119();
            O type = ops.createString(class_7923.field_41189.method_10221(serializer).toString());
            return ((MapCodec<class_1860<?>>) serializer.method_53736()).encode(recipe, ops, ops.emptyMap())
                    .map(map -> ops.set(map, "type", type));
        }
    };

    boolean method_8115(T input, class_1937 world); // matches

    class_1799 method_8116(T input, class_7225.class_7874 lookup); // craft

    boolean method_8113(int width, int height); // fits

    class_1799 method_8110(class_7225.class_7874 registriesLookup); // getResult

    class_1865<?> method_8119(); // getSerializer

    class_3956<?> method_17716(); // getType

    /** getRemainder: per input slot, a stack of that item's recipe remainder (else empty). */
    default class_2371<class_1799> method_8111(T input) {
        class_2371<class_1799> remainders = class_2371.method_10213(input.method_59983(), class_1799.field_8037);
        for (int slot = 0; slot < remainders.size(); slot++) {
            class_1792 remainder = input.method_59984(slot).method_7909().method_7858();
            if (remainder != null) {
                remainders.set(slot, new class_1799(remainder));
            }
        }
        return remainders;
    }

    default class_2371<class_1856> method_8117() { // getIngredients
        return class_2371.method_10211();
    }

    default boolean method_8118() { // isIgnoredInRecipeBook
        return false;
    }
}
