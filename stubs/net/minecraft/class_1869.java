package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Minecraft's ShapedRecipe: a grid of ingredients (the pattern trimmed of blank rows
 * and columns) that matches a crafting grid of the same size, as written or mirrored.
 */
public class class_1869 implements class_3955 {
    private final class_7710 category;
    private final int width;
    private final int height;
    private final class_2371<class_1856> ingredients;
    private final class_1799 result;

    private class_1869(class_7710 category, class_1869.Raw raw, class_1799 result) {
        this.category = category;
        this.width = raw.width();
        this.height = raw.height();
        this.ingredients = raw.ingredients();
        this.result = result;
    }

    public int method_8150() { // getWidth
        return width;
    }

    public int method_8158() { // getHeight
        return height;
    }

    @Override
    public class_7710 method_45441() { // getCategory
        return category;
    }

    /** As many filled slots as the pattern has ingredients, the pattern's size, and every slot accepted. */
    @Override
    public boolean method_8115(class_9694 input, class_1937 world) { // matches
        long filled = ingredients.stream().filter(ingredient -> !ingredient.method_8103()).count();
        return input.stackCount() == filled && input.method_59991() == width && input.method_59992() == height
                && (matches(input, false) || matches(input, true));
    }

    private boolean matches(class_9694 input, boolean mirrored) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (!ingredients.get((mirrored ? width - x - 1 : x) + y * width).method_8093(input.method_59985(x, y))) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public class_1799 method_8116(class_9694 input, class_7225.class_7874 lookup) { // craft
        return result.method_7972();
    }

    @Override
    public boolean method_8113(int width, int height) { // fits
        return width >= this.width && height >= this.height;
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
        return class_1865.SHAPED;
    }

    /** The ingredient grid, row by row; empty ingredients stand for blank symbols. */
    private record Raw(int width, int height, class_2371<class_1856> ingredients) {
        private static final Codec<List<String>> PATTERN_CODEC = Codec.STRING.listOf(1, 3).validate(rows -> {
            for (String row : rows) {
                if (row.isEmpty() || row.length() > 3 || row.length() != rows.getFirst().length()) {
                    return DataResult.error(() -> "Pattern rows must be 1 to 3 symbols long, all alike: " + rows);
                }
            }
            return rows.stream().allMatch(String::isBlank) ? DataResult.error(() -> "Empty pattern") : DataResult.success(rows);
        });

        /** "pattern": rows of symbols, "key": each symbol's ingredient (a space is a blank). */
        private static final MapCodec<Raw> CODEC = new MapCodec<>() {
            @Override
            public <T> DataResult<Raw> decode(DynamicOps<T> ops, MapLike<T> input) {
                T rawPattern = input.get("pattern");
                T rawKey = input.get("key");
                if (rawPattern == null || rawKey == null) {
                    return DataResult.error(() -> "Shaped recipe needs \"pattern\" and \"key\"");
                }
                return PATTERN_CODEC.parse(ops, rawPattern).flatMap(pattern -> ops.getMap(rawKey).flatMap(key -> {
                    List<String> rows = trim(pattern);
                    int width = rows.getFirst().length();
                    class_2371<class_1856> ingredients = class_2371.method_10213(width * rows.size(), class_1856.EMPTY);
                    // Unlike the game, the key may define symbols that the pattern never uses, or
                    // an entry for the space symbol, and decoding still succeeds; such entries are
                    // only skipped, because a symbol is looked up in the key only when the pattern
                    // uses it.
                    Map<Character, class_1856> known = new HashMap<>();
                    for (int i = 0; i < ingredients.size(); i++) {
                        char symbol = rows.get(i / width).charAt(i % width);
                        if (symbol == ' ') {
                            continue;
                        }
                        if (!known.containsKey(symbol)) {
                            T rawIngredient = key.get(String.valueOf(symbol));
                            if (rawIngredient == null) {
                                return DataResult.error(() -> "Pattern references symbol '" + symbol + "' but it's not defined in the key");
                            }
                            DataResult<class_1856> ingredient = class_1856.field_46096.parse(ops, rawIngredient);
                            if (ingredient.error().isPresent()) {
                                return DataResult.error(() -> "key." + symbol + ": " + ingredient.error().get().message());
                            }
                            known.put(symbol, ingredient.getOrThrow());
                        }
                        ingredients.set(i, known.get(symbol));
                    }
                    return DataResult.success(new Raw(width, rows.size(), ingredients));
                }));
            }

            /** Symbols are handed out A, B, C... per distinct ingredient. */
            @Override
            public <T> DataResult<T> encode(Raw raw, DynamicOps<T> ops, T prefix) {
                // The game writes back the pattern and key that the recipe was read with; this
                // rebuilds them from the trimmed grid instead, so a pattern [" # "] with # as
                // stick is written as ["A"] with stick under A.
                Map<class_1856, Character> symbols = new LinkedHashMap<>();
                List<String> rows = new ArrayList<>();
                for (int y = 0; y < raw.height(); y++) {
                    StringBuilder row = new StringBuilder();
                    for (int x = 0; x < raw.width(); x++) {
                        class_1856 ingredient = raw.ingredients().get(x + y * raw.width());
                        row.append(ingredient.method_8103() ? ' ' : symbols.computeIfAbsent(ingredient, unused -> (char) ('A' + symbols.size())));
                    }
                    rows.add(row.toString());
                }
                T key = ops.emptyMap();
                for (Map.Entry<class_1856, Character> symbol : symbols.entrySet()) {
                    DataResult<T> ingredient = class_1856.field_46096.encodeStart(ops, symbol.getKey());
                    if (ingredient.error().isPresent()) {
                        return ingredient;
                    }
                    key = ops.set(key, String.valueOf(symbol.getValue()), ingredient.getOrThrow());
                }
                T withKey = ops.set(prefix, "key", key);
                return PATTERN_CODEC.encodeStart(ops, rows).map(pattern -> ops.set(withKey, "pattern", pattern));
            }
        };

        /** Drops blank rows above and below and blank columns left and right of the symbols. */
        private static List<String> trim(List<String> pattern) {
            int left = Integer.MAX_VALUE, right = -1, top = -1, bottom = -1;
            for (int y = 0; y < pattern.size(); y++) {
                String row = pattern.get(y);
                if (!row.isBlank()) {
                    left = Math.min(left, row.length() - row.stripLeading().length());
                    right = Math.max(right, row.stripTrailing().length());
                    top = top < 0 ? y : top;
                    bottom = y;
                }
            }
            List<String> rows = new ArrayList<>();
            for (int y = top; y <= bottom; y++) {
                rows.add(pattern.get(y).substring(left, right));
            }
            return rows;
        }
    }

    /** Stand-in for ShapedRecipe.Serializer: {"category", "pattern", "key", "result"} as in data packs. */
    public static class Serializer implements class_1865<class_1869> {
        /**
         * The game's codec also has an optional group string and a show_notification flag (true by
         * default); both are ignored here. The packet codec below leaves them out too, where the
         * game writes the group first and the flag last.
         */
        private static final MapCodec<class_1869> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                class_7710.CODEC.optionalFieldOf("category", class_7710.MISC).forGetter(recipe -> recipe.category),
                Raw.CODEC.forGetter(recipe -> new Raw(recipe.width, recipe.height, recipe.ingredients)),
                class_1799.field_51397.fieldOf("result").forGetter(recipe -> recipe.result)
        ).apply(instance, class_1869::new));

        private static final class_9139<class_9129, class_1869> PACKET_CODEC = class_9139.method_56437((buf, recipe) -> {
            buf.method_10817(recipe.category);
            buf.method_10804(recipe.width);
            buf.method_10804(recipe.height);
            recipe.ingredients.forEach(ingredient -> class_1856.field_48355.encode(buf, ingredient));
            class_1799.field_48349.encode(buf, recipe.result);
        }, buf -> {
            class_7710 category = buf.method_10818(class_7710.class);
            int width = buf.method_10816();
            int height = buf.method_10816();
            class_2371<class_1856> ingredients = class_2371.method_10213(width * height, class_1856.EMPTY);
            ingredients.replaceAll(unused -> class_1856.field_48355.decode(buf));
            return new class_1869(category, new Raw(width, height, ingredients), class_1799.field_48349.decode(buf));
        });

        @Override
        public MapCodec<class_1869> method_53736() { // codec
            return CODEC;
        }

        @Override
        public class_9139<class_9129, class_1869> method_56104() { // packetCodec
            return PACKET_CODEC;
        }
    }
}
