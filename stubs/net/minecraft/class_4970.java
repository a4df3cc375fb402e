package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for Minecraft's AbstractBlock (class_4970): block settings and the overridable block behaviour with the
 * game's defaults; AbstractBlockState exposes them per state, as in the game.
 */
public abstract class class_4970 {
    protected final class_4970.class_2251 settings;

    protected class_4970(class_4970.class_2251 settings) {
        this.settings = settings;
    }

    protected abstract MapCodec<? extends class_2248> method_53969(); // getCodec

    /** createCodec: a block codec whose only field is the settings. */
    protected static <B extends class_2248> MapCodec<B> method_54094(Function<class_4970.class_2251, B> blockFromSettings) {
        return RecordCodecBuilder.mapCodec(instance -> instance.group(method_54096()).apply(instance, blockFromSettings));
    }

    /** createSettingsCodec: the "properties" field; settings are not data, so it encodes empty and decodes fresh settings, as in the game. */
    protected static <B extends class_2248> RecordCodecBuilder<B, class_4970.class_2251> method_54096() {
        return class_2251.CODEC.fieldOf("properties").forGetter(block -> block.settings);
    }

    public abstract class_1792 method_8389(); // asItem

    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand,
            class_3965 hit) { // onUseWithItem
        return class_9062.field_47731;
    }

    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) { // onUse
        return class_1269.field_5811;
    }

    /** onStateReplaced: a block that changes to another block loses its block entity. */
    protected void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        if (state.method_31709() && !state.method_27852(newState.method_26204())) {
            world.method_8544(pos);
        }
    }

    protected void method_9615(class_2680 state, class_1937 world, class_2338 pos, class_2680 oldState, boolean notify) { // onBlockAdded
    }

    protected void method_9612(class_2680 state, class_1937 world, class_2338 pos, class_2248 sourceBlock, class_2338 sourcePos,
            boolean notify) { // neighborUpdate
    }

    protected class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos,
            class_2338 neighborPos) { // getStateForNeighborUpdate
        return state;
    }

    protected boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) { // canPlaceAt
        return true;
    }

    /**
     * getDroppedStacks: what the block's loot table ({@code <namespace>:blocks/<path>}, from the server's data packs)
     * names, one roll per pool's rolls, its item entries one each; a block without a table drops nothing. The game's
     * own blocks drop their item, as their tables (which come with the game and are not shipped here) say. Pool
     * conditions are not evaluated: blocks break here by hand or by code, never in an explosion, so the
     * survives_explosion condition always holds.
     */
    protected List<class_1799> method_9560(class_2680 state, class_8567.class_8568 builder) {
        class_2960 id = class_7923.field_41175.method_10221((class_2248) this);
        List<class_1799> drops = new ArrayList<>();
        if (id.getNamespace().equals("minecraft")) {
            if (method_8389() != class_1802.field_8162) {
                drops.add(new class_1799(method_8389()));
            }
            return drops;
        }
        JsonObject table = builder.world.method_8503().lootTables.get(class_2960.method_60655(id.getNamespace(), "blocks/" + id.getPath()));
        if (table == null) {
            return drops;
        }
        for (JsonElement pool : table.getAsJsonArray("pools")) {
            // Rolls are read as a plain integer. The game also allows a number provider object
            // here, and getAsInt throws on one.
            for (int roll = 0; roll < pool.getAsJsonObject().get("rolls").getAsInt(); roll++) {
                // Each roll adds every item entry, where the game draws one entry by weight. Entry
                // functions such as set_count are skipped.
                for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries")) {
                    // Other entry types (tags, alternatives, nested tables) give nothing here,
                    // unlike the game.
                    if (entry.getAsJsonObject().get("type").getAsString().equals("minecraft:item")) {
                        drops.add(new class_1799(class_7923.field_41178.method_10223(
                                class_2960.method_12829(entry.getAsJsonObject().get("name").getAsString()))));
                    }
                }
            }
        }
        return drops;
    }

    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { // getOutlineShape
        return class_259.method_1077();
    }

    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { // getCollisionShape
        // The game gives an empty shape for settings without collision; this stub always uses the
        // outline shape.
        return method_9530(state, world, pos, context);
    }

    protected class_265 method_9584(class_2680 state, class_1922 world, class_2338 pos) { // getRaycastShape
        return class_259.method_1073();
    }

    protected class_2464 method_9604(class_2680 state) { // getRenderType
        return class_2464.field_11458;
    }

    protected class_2680 method_9598(class_2680 state, class_2470 rotation) { // rotate
        return state;
    }

    protected class_2680 method_9569(class_2680 state, class_2415 mirror) { // mirror
        return state;
    }

    /** Stand-in for Minecraft's AbstractBlock.Settings (class_2251): what a block is made of. */
    public static class class_2251 {
        static final Codec<class_2251> CODEC = Codec.unit(class_2251::method_9637);
        float hardness;
        float resistance;
        class_2498 sounds = class_2498.field_11544;
        boolean opaque = true;
        boolean toolRequired;
        boolean dynamicBounds;

        private class_2251() {
        }

        public static class_4970.class_2251 method_9637() { // create
            return new class_2251();
        }

        /** copy: the settings {@code block} was made with. */
        public static class_4970.class_2251 method_9630(class_4970 block) {
            class_2251 from = block.settings, copy = new class_2251();
            copy.hardness = from.hardness;
            copy.resistance = from.resistance;
            copy.sounds = from.sounds;
            copy.opaque = from.opaque;
            copy.toolRequired = from.toolRequired;
            copy.dynamicBounds = from.dynamicBounds;
            return copy;
        }

        public class_4970.class_2251 method_9629(float hardness, float resistance) { // strength
            this.hardness = hardness;
            this.resistance = Math.max(0, resistance);
            return this;
        }

        public class_4970.class_2251 method_9632(float strength) { // strength
            return method_9629(strength, strength);
        }

        public class_4970.class_2251 method_9626(class_2498 sounds) { // sounds
            this.sounds = sounds;
            return this;
        }

        public class_4970.class_2251 method_22488() { // nonOpaque
            opaque = false;
            return this;
        }

        public class_4970.class_2251 method_29292() { // requiresTool
            toolRequired = true;
            return this;
        }

        public class_4970.class_2251 method_9624() { // dynamicBounds
            dynamicBounds = true;
            return this;
        }
    }

    /**
     * Stand-in for Minecraft's AbstractBlock.AbstractBlockState (class_4971): the public face of the block's behaviour
     * for one state. onUse and onUseWithItem are the game's host-side entry points for a player using the block.
     */
    public abstract static class class_4971 extends class_2688<class_2248, class_2680> {
        protected class_4971(class_2248 block, Map<class_2769<?>, Comparable<?>> entries) {
            super(block, entries);
        }

        private class_2680 self() {
            return (class_2680) this;
        }

        public class_2248 method_26204() { // getBlock
            return owner;
        }

        public boolean method_27852(class_2248 block) { // isOf
            return owner == block;
        }

        public boolean method_26215() { // isAir
            // Only plain air counts here; in the game, cave air and void air are air too.
            return owner == class_2246.field_10124;
        }

        public boolean method_31709() { // hasBlockEntity
            return owner instanceof class_2343;
        }

        /** isIn: membership as recorded in BlockTags (filled by the data pack load). */
        public boolean method_26164(class_6862<class_2248> tag) {
            return tag.contains(owner);
        }

        public boolean method_26184(class_4538 world, class_2338 pos) { // canPlaceAt
            return owner.method_9558(self(), world, pos);
        }

        public class_2680 method_26191(class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos,
                class_2338 neighborPos) { // getStateForNeighborUpdate
            return owner.method_9559(self(), direction, neighborState, world, pos, neighborPos);
        }

        public class_9062 onUseWithItem(class_1799 stack, class_1937 world, class_1657 player, class_1268 hand, class_3965 hit) {
            return owner.method_55765(stack, self(), world, hit.method_17777(), player, hand, hit);
        }

        public class_1269 onUse(class_1937 world, class_1657 player, class_3965 hit) {
            return owner.method_55766(self(), world, hit.method_17777(), player, hit);
        }
    }
}
