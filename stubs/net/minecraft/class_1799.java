/*
 * Imitates the game's item stack, but stack size and rarity come from the item's settings rather
 * than from the stack's components, and packets carry item and component types as identifiers.
 */
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;

/**
 * Stand-in for Minecraft's ItemStack: an item, a count and the stack's components (the item's
 * defaults as changed on this stack). Saved and sent as the changes against the item's defaults.
 */
public final class class_1799 implements class_9322 {
    public static final class_1799 field_8037 = new class_1799(null, 0, new LinkedHashMap<>()); // EMPTY

    private static final Codec<class_1792> ITEM_CODEC = class_2960.field_25139.comapFlatMap(
            id -> class_7923.field_41178.method_17966(id).filter(item -> item != class_1802.field_8162)
                    .map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Unknown item: " + id)),
            item -> class_7923.field_41178.method_10221(item));

    /** Component changes: a value set on the stack, or empty for a default removed from it. */
    private static final Codec<Map<class_9331<?>, Optional<?>>> CHANGES_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Pair<Map<class_9331<?>, Optional<?>>, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                Map<class_9331<?>, Optional<?>> changes = new LinkedHashMap<>();
                // Only keys naming registered component types are read and any other key is
                // ignored, where Minecraft fails on an unknown component type.
                for (class_9331<?> type : class_7923.field_49658) {
                    String id = class_7923.field_49658.method_10221(type).toString();
                    T raw = map.get(id);
                    if (raw != null && type.getCodec() != null) {
                        DataResult<?> value = type.getCodec().parse(ops, raw);
                        if (value.error().isPresent()) {
                            return DataResult.error(() -> id + ": " + value.error().get().message());
                        }
                        changes.put(type, value.result());
                    } else if (map.get("!" + id) != null) {
                        changes.put(type, Optional.empty());
                    }
                }
                return DataResult.success(Pair.of(changes, ops.empty()));
            });
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encode(Map<class_9331<?>, Optional<?>> changes, DynamicOps<T> ops, T prefix) {
            T map = ops.emptyMap();
            for (Map.Entry<class_9331<?>, Optional<?>> change : changes.entrySet()) {
                Codec<Object> codec = (Codec<Object>) change.getKey().getCodec();
                String id = class_7923.field_49658.method_10221(change.getKey()).toString();
                if (change.getValue().isEmpty()) {
                    map = ops.set(map, "!" + id, ops.emptyMap());
                } else if (codec != null) {
                    DataResult<T> value = codec.encodeStart(ops, change.getValue().get());
                    if (value.error().isPresent()) {
                        return value;
                    }
                    map = ops.set(map, id, value.getOrThrow());
                }
            }
            return DataResult.success(map);
        }
    };

    /** {"id": item, "count": 1..99 (default 1), "components": {...changes}}; the stack is never empty. */
    public static final Codec<class_1799> field_24671 = RecordCodecBuilder.create(instance -> instance.group(
            ITEM_CODEC.fieldOf("id").forGetter(class_1799::method_7909),
            Codec.intRange(1, 99).optionalFieldOf("count", 1).forGetter(class_1799::method_7947),
            CHANGES_CODEC.optionalFieldOf("components", Map.of()).forGetter(class_1799::changes)
    ).apply(instance, (item, count, changes) -> {
        class_1799 stack = new class_1799(item, count);
        changes.forEach((type, value) -> {
            if (value.isPresent()) {
                stack.components.put(type, value.get());
            } else {
                stack.components.remove(type);
            }
        });
        return stack;
    })); // CODEC

    /** CODEC, also refusing more items than the stack may hold. */
    public static final Codec<class_1799> field_51397 = field_24671.validate(stack -> stack.method_7947() <= stack.method_7914()
            ? DataResult.success(stack)
            : DataResult.error(() -> "Item stack with stack size of " + stack.method_7947() + " was larger than maximum: " + stack.method_7914())); // VALIDATED_CODEC

    /** Count, then (if not empty) item id, set components and removed components; empty stacks allowed. */
    @SuppressWarnings("unchecked")
    public static final class_9139<class_9129, class_1799> field_48349 = class_9139.method_56437((buf, stack) -> {
        // Item and component types are written as identifiers, and the count of set components
        // comes just before those components, unlike Minecraft, which writes registry ids and both
        // counts ahead of the entries.
        buf.method_10804(stack.method_7960() ? 0 : stack.count);
        if (stack.method_7960()) {
            return;
        }
        buf.method_10812(class_7923.field_41178.method_10221(stack.item));
        Map<class_9331<?>, Optional<?>> changes = new LinkedHashMap<>(stack.changes());
        changes.keySet().removeIf(type -> type.getPacketCodec() == null);
        List<class_9331<?>> removed = changes.keySet().stream().filter(type -> changes.get(type).isEmpty()).toList();
        buf.method_10804(changes.size() - removed.size());
        changes.forEach((type, value) -> value.ifPresent(present -> {
            buf.method_10812(class_7923.field_49658.method_10221(type));
            ((class_9139<? super class_9129, Object>) type.getPacketCodec()).encode(buf, present);
        }));
        buf.method_10804(removed.size());
        removed.forEach(type -> buf.method_10812(class_7923.field_49658.method_10221(type)));
    }, buf -> {
        int count = buf.method_10816();
        if (count <= 0) {
            return field_8037;
        }
        class_1799 stack = new class_1799(class_7923.field_41178.method_10223(buf.method_10810()), count);
        for (int set = buf.method_10816(); set > 0; set--) {
            class_9331<?> type = class_7923.field_49658.method_10223(buf.method_10810());
            stack.components.put(type, type.getPacketCodec().decode(buf));
        }
        for (int removed = buf.method_10816(); removed > 0; removed--) {
            stack.components.remove(class_7923.field_49658.method_10223(buf.method_10810()));
        }
        return stack;
    }); // PACKET_CODEC

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components;

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this(item.method_8389(), count, new LinkedHashMap<>(item.method_8389().components));
    }

    private class_1799(class_1792 item, int count, Map<class_9331<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public boolean method_7960() { // isEmpty
        return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0;
    }

    public class_1792 method_7909() { // getItem
        return method_7960() ? class_1802.field_8162 : item;
    }

    public boolean method_31574(class_1792 item) { // isOf
        return method_7909() == item;
    }

    public boolean method_31573(class_6862<class_1792> tag) { // isIn
        return tag.contains(method_7909());
    }

    public int method_7947() { // getCount
        return method_7960() ? 0 : count;
    }

    public void method_7939(int count) { // setCount
        this.count = count;
    }

    public void method_7933(int amount) { // increment
        method_7939(count + amount);
    }

    public void method_7934(int amount) { // decrement
        method_7933(-amount);
    }

    /** capCount: lowers the count to at most max. */
    public void method_58408(int max) {
        if (!method_7960() && count > max) {
            method_7939(max);
        }
    }

    public int method_7914() { // getMaxCount
        // The limit is the item's setting, so a stack-size component set on the stack has no
        // effect, unlike Minecraft, which reads the limit from the stack's components.
        return method_7909().maxCount;
    }

    public boolean method_7946() { // isStackable
        return method_7914() > 1;
    }

    public class_1814 method_7932() { // getRarity
        // Rarity comes from the item alone; Minecraft reads the stack's rarity component and
        // raises it for enchanted stacks.
        return method_7909().rarity;
    }

    public class_1799 method_7972() { // copy
        return method_7960() ? field_8037 : new class_1799(item, count, new LinkedHashMap<>(components));
    }

    public class_1799 method_46651(int count) { // copyWithCount
        if (method_7960()) {
            return field_8037;
        }
        class_1799 copy = method_7972();
        copy.method_7939(count);
        return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) { // get
        return (T) components.get(type);
    }

    /** set: stores the value (null removes it) and returns the one it replaced; EMPTY stays unchanged. */
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        if (this == field_8037) {
            return null;
        }
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57381(class_9331<? extends T> type) { // remove
        return this == field_8037 ? null : (T) components.remove(type);
    }

    public class_2561 method_7964() { // getName
        // A custom name set on the stack is not consulted, unlike Minecraft, where it takes the
        // place of the item's name.
        return method_7909().method_7864(this);
    }

    /** getTooltip: the name, the item's own lines, the lore, then what Fabric's tooltip listeners add. */
    public List<class_2561> method_7950(class_1792.class_9635 context, class_1657 player, class_1836 type) {
        List<class_2561> lines = new ArrayList<>();
        // Only these sources give lines; Minecraft also styles the name by rarity and adds lines
        // such as enchantments and attribute modifiers.
        lines.add(method_7964());
        method_7909().method_7851(this, context, lines, type);
        class_9290 lore = method_57824(class_9334.field_49632);
        if (lore != null) {
            lines.addAll(lore.lines());
        }
        ItemTooltipCallback.EVENT.invoker().getTooltip(this, context, type, lines);
        return lines;
    }

    /** areItemsAndComponentsEqual: same item and same components, counts aside. */
    public static boolean method_31577(class_1799 stack, class_1799 other) {
        return stack.method_31574(other.method_7909())
                && (stack.method_7960() && other.method_7960() || stack.components.equals(other.components));
    }

    /** areEqual: same item, components and count. */
    public static boolean method_7973(class_1799 stack, class_1799 other) {
        return stack.method_7947() == other.method_7947() && method_31577(stack, other);
    }

    /** hashCode of item and components, consistent with areItemsAndComponentsEqual. */
    public static int method_57355(class_1799 stack) {
        return stack.method_7960() ? 0 : 31 * stack.item.hashCode() + stack.components.hashCode();
    }

    /** The components as changed from the item's defaults (empty for a removed default). */
    private Map<class_9331<?>, Optional<?>> changes() {
        Map<class_9331<?>, Optional<?>> changes = new LinkedHashMap<>();
        if (method_7960()) {
            return changes;
        }
        components.forEach((type, value) -> {
            if (!value.equals(item.components.get(type))) {
                changes.put(type, Optional.of(value));
            }
        });
        item.components.keySet().stream().filter(type -> !components.containsKey(type))
                .forEach(type -> changes.put(type, Optional.empty()));
        return changes;
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }
}
