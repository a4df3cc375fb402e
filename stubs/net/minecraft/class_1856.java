package net.minecraft;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapLike;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * Stand-in for Minecraft's Ingredient: what a recipe slot accepts, as a list of item stacks and item
 * tags. A tag's items are looked up when asked, so tags bound after the recipes loaded still count.
 */
public final class class_1856 {
    /** The empty ingredient: only an empty slot matches it. */
    static final class_1856 EMPTY = new class_1856(List.of());

    /** {"item": id}, {"tag": id} or a non-empty list of those. */
    public static final Codec<class_1856> field_46096 = new Codec<>() {
        @Override
        public <T> DataResult<Pair<class_1856, T>> decode(DynamicOps<T> ops, T input) {
            DataResult<List<Object>> entries = ops.getStream(input).result().isPresent()
                    ? ops.getStream(input).flatMap(stream -> {
                        List<Object> all = new ArrayList<>();
                        for (T element : stream.toList()) {
                            DataResult<Object> entry = decodeEntry(ops, element);
                            if (entry.error().isPresent()) {
                                return DataResult.error(() -> entry.error().get().message());
                            }
                            all.add(entry.getOrThrow());
                        }
                        return DataResult.success(all);
                    })
                    : decodeEntry(ops, input).map(List::of);
            return entries.flatMap(list -> list.isEmpty()
                    ? DataResult.error(() -> "Item array cannot be empty, at least one item must be defined")
                    : DataResult.success(Pair.of(new class_1856(list), ops.empty())));
        }

        @Override
        public <T> DataResult<T> encode(class_1856 ingredient, DynamicOps<T> ops, T prefix) {
            List<T> encoded = ingredient.entries.stream().map(entry -> entry instanceof class_1799 stack
                    ? ops.set(ops.emptyMap(), "item", ops.createString(class_7923.field_41178.method_10221(stack.method_7909()).toString()))
                    : ops.set(ops.emptyMap(), "tag", ops.createString(((class_6862<?>) entry).id().toString()))).toList();
            return encoded.isEmpty() ? DataResult.error(() -> "Item array cannot be empty, at least one item must be defined")
                    : DataResult.success(encoded.size() == 1 ? encoded.getFirst() : ops.createList(encoded.stream()));
        }

        private <T> DataResult<Object> decodeEntry(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                T item = map.get("item");
                // A map that has both "item" and "tag" is read here as the item alone, and its tag
                // is ignored; the game instead rejects an entry that has both keys.
                if (item != null) {
                    return ops.getStringValue(item).flatMap(id -> {
                        class_2960 parsed = class_2960.method_12829(id);
                        class_1792 found = parsed == null ? null : class_7923.field_41178.method_17966(parsed).orElse(null);
                        return found == null || found == class_1802.field_8162 ? DataResult.error(() -> "Unknown item: " + id)
                                : DataResult.success(new class_1799(found));
                    });
                }
                return tag(ops, map);
            });
        }

        private <T> DataResult<Object> tag(DynamicOps<T> ops, MapLike<T> map) {
            T tag = map.get("tag");
            if (tag == null) {
                return DataResult.error(() -> "Ingredient needs an \"item\" or a \"tag\"");
            }
            return ops.getStringValue(tag).flatMap(id -> {
                class_2960 parsed = class_2960.method_12829(id);
                return parsed == null ? DataResult.error(() -> "Not a valid tag id: " + id)
                        : DataResult.success(class_6862.method_40092(class_7924.field_41197, parsed));
            });
        }
    }; // DISALLOW_EMPTY_CODEC

    /** The matching stacks, count-prefixed. */
    public static final class_9139<class_9129, class_1856> field_48355 = class_9139.method_56437((buf, ingredient) -> {
        class_1799[] stacks = ingredient.method_8105();
        buf.method_10804(stacks.length);
        for (class_1799 stack : stacks) {
            class_1799.field_48349.encode(buf, stack);
        }
    }, buf -> {
        List<Object> stacks = new ArrayList<>();
        for (int size = buf.method_10816(); size > 0; size--) {
            stacks.add(class_1799.field_48349.decode(buf));
        }
        return new class_1856(stacks);
    }); // PACKET_CODEC

    /** Each entry is a class_1799 (that item) or an item class_6862 (any item in the tag). */
    private final List<Object> entries;

    private class_1856(List<Object> entries) {
        this.entries = List.copyOf(entries);
    }

    public static class_1856 method_8091(class_1935... items) { // ofItems
        return method_26964(Stream.of(items).map(class_1799::new));
    }

    public static class_1856 method_26964(Stream<class_1799> stacks) { // ofStacks
        return new class_1856(stacks.filter(stack -> !stack.method_7960()).map(Object.class::cast).toList());
    }

    /** getMatchingStacks: the entries' stacks, a tag giving one stack per item in it (registry order). */
    @SuppressWarnings("unchecked")
    public class_1799[] method_8105() {
        // Unlike the game's Ingredient, which builds this array on its first call and keeps
        // returning that same array, this stub rebuilds it on every call, so each call makes new
        // stack objects.
        List<class_1799> stacks = new ArrayList<>();
        for (Object entry : entries) {
            if (entry instanceof class_1799 stack) {
                stacks.add(stack);
            } else {
                class_7923.field_41178.method_10220().filter(((class_6862<class_1792>) entry)::contains)
                        .forEach(item -> stacks.add(new class_1799(item)));
            }
        }
        return stacks.toArray(class_1799[]::new);
    }

    /** test: a stack of any matching item (the empty ingredient takes only the empty stack). */
    public boolean method_8093(class_1799 stack) {
        if (stack == null) {
            return false;
        }
        if (method_8103()) {
            return stack.method_7960();
        }
        for (class_1799 matching : method_8105()) {
            if (matching.method_31574(stack.method_7909())) {
                return true;
            }
        }
        return false;
    }

    public boolean method_8103() { // isEmpty
        return entries.isEmpty();
    }
}
