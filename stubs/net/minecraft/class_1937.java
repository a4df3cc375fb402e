package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Stand-in for Minecraft's World: block states and block entities by position in 16x16 chunk columns (air where
 * nothing is stored), the entities in it and its time. Block changes run the game's callbacks, block-entity
 * creation and neighbour/shape updates; sounds, particles and explosions are only written down.
 */
public abstract class class_1937 implements class_1936 {
    public static final class_5321<class_1937> field_25179 =
            class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("minecraft", "overworld")); // OVERWORLD
    private static final int BOTTOM_Y = -64;
    private static final int TOP_Y = 320;
    /** The game's orders for neighbour updates (west, east, down, up, north, south) and for shape updates. */
    private static final class_2350[] UPDATE_ORDER = {class_2350.field_11039, class_2350.field_11034,
            class_2350.field_11033, class_2350.field_11036, class_2350.field_11043, class_2350.field_11035};
    private static final class_2350[] SHAPE_ORDER = {class_2350.field_11039, class_2350.field_11034,
            class_2350.field_11043, class_2350.field_11035, class_2350.field_11033, class_2350.field_11036};

    public final class_5819 field_9229 = class_5819.method_43049(System.nanoTime()); // random
    public final boolean field_9236; // isClient
    private final class_5321<class_1937> registryKey;
    private final Map<Long, class_2818> chunks = new LinkedHashMap<>();
    private final List<class_1297> entities = new ArrayList<>();
    private final class_8109 damageSources = new class_8109();
    private long time;
    /** Told of each position whose block or block-entity data should reach clients (updateListeners). */
    public final List<Consumer<class_2338>> listeners = new ArrayList<>();
    /** The sounds, particles and explosions asked for, in order, as lines a run can print. */
    public final List<String> effects = new ArrayList<>();

    protected class_1937(class_5321<class_1937> registryKey, boolean isClient) {
        this.registryKey = registryKey;
        this.field_9236 = isClient;
    }

    public abstract class_1863 method_8433(); // getRecipeManager

    public class_5321<class_1937> method_27983() { // getRegistryKey
        return registryKey;
    }

    public class_8109 method_48963() { // getDamageSources
        return damageSources;
    }

    public long method_8510() { // getTime
        return time;
    }

    @Override
    public class_5819 method_8409() { // getRandom
        return field_9229;
    }

    @Override
    public class_5455 method_30349() { // getRegistryManager
        return class_5455.HOST;
    }

    /**
     * Only the height range is checked, while the game also refuses positions more than 30,000,000
     * blocks out horizontally.
     */
    public boolean method_8477(class_2338 pos) { // canSetBlock
        return pos.method_10264() >= BOTTOM_Y && pos.method_10264() < TOP_Y;
    }

    private static long chunkKey(int chunkX, int chunkZ) {
        return (long) chunkX << 32 | chunkZ & 0xFFFFFFFFL;
    }

    private class_2818 chunkAt(class_2338 pos) {
        return chunks.get(chunkKey(pos.method_10263() >> 4, pos.method_10260() >> 4));
    }

    /** getChunk: the chunk column, brought into being (empty) if nothing was there yet. */
    public class_2818 method_8497(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(chunkKey(chunkX, chunkZ), key -> new class_2818(new class_1923(chunkX, chunkZ)));
    }

    @Override
    public boolean method_8393(int chunkX, int chunkZ) { // isChunkLoaded
        return chunks.containsKey(chunkKey(chunkX, chunkZ));
    }

    /**
     * The heightmap type is ignored and any stored block counts, while each of the game's
     * heightmaps counts only some blocks.
     */
    @Override
    public int method_8624(class_2902.class_2903 heightmap, int x, int z) { // getTopY: above the highest stored block
        class_2818 chunk = chunks.get(chunkKey(x >> 4, z >> 4));
        int top = BOTTOM_Y;
        if (chunk != null) {
            for (class_2338 pos : chunk.states.keySet()) {
                if (pos.method_10263() == x && pos.method_10260() == z) {
                    top = Math.max(top, pos.method_10264() + 1);
                }
            }
        }
        return top;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) { // getBlockState
        // Outside the height range this gives plain air, where the game gives void air.
        class_2818 chunk = chunkAt(pos);
        class_2680 state = chunk == null ? null : chunk.states.get(pos);
        return state != null ? state : class_2246.field_10124.method_9564();
    }

    /** getBlockEntity: the one stored, else a new one when the block provides one, as the game creates it on demand. */
    @Override
    public class_2586 method_8321(class_2338 pos) {
        class_2818 chunk = chunkAt(pos);
        if (chunk == null) {
            return null;
        }
        class_2586 blockEntity = chunk.blockEntities.get(pos);
        if (blockEntity == null && method_8320(pos).method_26204() instanceof class_2343 provider) {
            blockEntity = addBlockEntity(chunk, provider.method_10123(pos.method_10062(), method_8320(pos)));
        }
        return blockEntity;
    }

    /** Keeps a new block entity, unless its type does not support the state there (the game refuses it then). */
    private class_2586 addBlockEntity(class_2818 chunk, class_2586 blockEntity) {
        if (blockEntity == null || !blockEntity.method_11017().supports(method_8320(blockEntity.method_11016()))) {
            return null;
        }
        blockEntity.method_31662(this);
        chunk.blockEntities.put(blockEntity.method_11016().method_10062(), blockEntity);
        return blockEntity;
    }

    public void method_8544(class_2338 pos) { // removeBlockEntity
        class_2818 chunk = chunkAt(pos);
        if (chunk != null) {
            chunk.blockEntities.remove(pos);
        }
    }

    public void method_8524(class_2338 pos) { // markDirty: the chunk has changes to save
        class_2818 chunk = chunkAt(pos);
        if (chunk != null) {
            chunk.needsSaving = true;
        }
    }

    @Override
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) { // setBlockState
        return setBlockState(pos, state, flags, 512);
    }

    /**
     * The game's block change: the old block's onStateReplaced, the new one's onBlockAdded, block-entity creation,
     * listeners (flag 2), neighbour updates (flag 1) and shape updates of the six neighbours (unless flag 16).
     */
    private boolean setBlockState(class_2338 pos, class_2680 state, int flags, int depth) {
        if (!method_8477(pos)) {
            return false;
        }
        pos = pos.method_10062();
        class_2818 chunk = method_8497(pos.method_10263() >> 4, pos.method_10260() >> 4);
        class_2680 old = method_8320(pos);
        if (old == state) {
            return false;
        }
        if (state.method_26215()) {
            chunk.states.remove(pos);
        } else {
            chunk.states.put(pos, state);
        }
        class_2248 block = state.method_26204();
        boolean moved = (flags & 64) != 0;
        if (!field_9236) {
            old.method_26204().method_9536(old, this, pos, state, moved);
        } else if (!old.method_27852(block)) {
            method_8544(pos);
        }
        if (!method_8320(pos).method_27852(block)) {
            return false;
        }
        if (!field_9236) {
            block.method_9615(state, this, pos, old, moved);
        }
        if (block instanceof class_2343 provider) {
            class_2586 blockEntity = chunk.blockEntities.get(pos);
            if (blockEntity != null) {
                blockEntity.method_31664(state);
            } else {
                addBlockEntity(chunk, provider.method_10123(pos, state));
            }
        }
        chunk.needsSaving = true;
        if (method_8320(pos) != state) {
            return true;
        }
        if ((flags & 2) != 0 && (!field_9236 || (flags & 4) == 0)) {
            method_8413(pos, old, state, flags);
        }
        // This runs on clients too and updates no comparators, while the game does neighbour
        // updates only on a server and then also updates comparators.
        if ((flags & 1) != 0) {
            for (class_2350 direction : UPDATE_ORDER) {
                class_2338 neighbour = pos.method_10093(direction);
                class_2680 neighbourState = method_8320(neighbour);
                neighbourState.method_26204().method_9612(neighbourState, this, neighbour, old.method_26204(), pos, false);
            }
        }
        if ((flags & 16) == 0 && depth > 0) {
            for (class_2350 direction : SHAPE_ORDER) {
                class_2338 neighbour = pos.method_10093(direction);
                class_2680 neighbourState = method_8320(neighbour);
                class_2680 updated = neighbourState.method_26204().method_9559(neighbourState,
                        direction.method_10153(), state, this, neighbour, pos);
                if (updated != neighbourState) {
                    if (!updated.method_26215()) {
                        setBlockState(neighbour, updated, flags & ~(1 | 32), depth - 1);
                    } else if (!field_9236) {
                        breakBlock(neighbour, true, depth - 1);
                    }
                }
            }
        }
        return true;
    }

    public boolean method_22352(class_2338 pos, boolean drop) { // breakBlock
        return breakBlock(pos, drop, 512);
    }

    /** Breaks a block as the game does: its loot (given the block entity) dropped on a server, then air set. */
    private boolean breakBlock(class_2338 pos, boolean drop, int depth) {
        class_2680 state = method_8320(pos);
        if (state.method_26215()) {
            return false;
        }
        if (drop && this instanceof class_3218 serverWorld) {
            class_8567.class_8568 loot = new class_8567.class_8568(serverWorld).add(class_181.field_1228, method_8321(pos));
            for (class_1799 stack : state.method_26204().method_9560(state, loot)) {
                class_2248.method_9577(this, pos, stack);
            }
        }
        // This always leaves air and plays no break effect, while the game leaves the block's
        // fluid, such as a waterlogged block's water.
        return setBlockState(pos, class_2246.field_10124.method_9564(), 3, depth);
    }

    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) { // updateListeners
        listeners.forEach(listener -> listener.accept(pos));
    }

    public boolean method_8649(class_1297 entity) { // spawnEntity
        return entities.add(entity);
    }

    public class_1297 method_8469(int id) { // getEntityById
        return entities.stream().filter(entity -> entity.method_5628() == id).findFirst().orElse(null);
    }

    public List<? extends class_1657> method_18456() { // getPlayers
        return entities.stream().filter(class_1657.class::isInstance).map(class_1657.class::cast).toList();
    }

    public <T extends class_1297> List<T> method_18467(Class<T> type, class_238 box) { // getNonSpectatingEntities
        // An entity counts when its position lies in the box, while the game tests whether its
        // bounding box meets the box.
        return entities.stream().filter(entity -> type.isInstance(entity) && !entity.method_7325()
                && box.method_1008(entity.method_23317(), entity.method_23318(), entity.method_23321())).map(type::cast).toList();
    }

    /** createExplosion: written down, and living entities within twice the power hurt as the game scales it. */
    public class_1927 method_8437(class_1297 source, double x, double y, double z, float power, class_7867 type) {
        record("explosion " + power, x, y, z);
        double reach = power * 2.0;
        for (class_1297 entity : List.copyOf(entities)) {
            double closeness = 1.0 - Math.sqrt(entity.method_5649(x, y, z)) / reach;
            // Only living entities are hurt, and exposure counts as full, while the game hurts
            // every entity in reach scaled by exposure, pushes them and breaks blocks.
            if (entity instanceof class_1309 && closeness >= 0.0) {
                entity.method_5643(damageSources.method_48830(), (float) ((closeness * closeness + closeness) / 2.0 * 7.0 * reach + 1.0));
            }
        }
        return new class_1927();
    }

    @Override
    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
        record("sound " + sound + " volume " + volume + " pitch " + pitch,
                pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);
    }

    @Override
    public void method_8406(class_2394 effect, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        record("particle " + effect, x, y, z);
    }

    protected void record(String what, double x, double y, double z) {
        effects.add(what + " at " + x + " " + y + " " + z);
    }

    /** The chunk columns held, for the host to load them again. */
    public List<class_2818> chunks() {
        return List.copyOf(chunks.values());
    }

    /** Host side of a world tick, in the game's order: time advances, entities age, block-entity tickers run. */
    public void tick() {
        time++;
        for (class_1297 entity : List.copyOf(entities)) {
            entity.field_6012++;
        }
        for (class_2818 chunk : List.copyOf(chunks.values())) {
            for (class_2586 blockEntity : List.copyOf(chunk.blockEntities.values())) {
                if (chunk.blockEntities.get(blockEntity.method_11016()) == blockEntity) {
                    tickBlockEntity(blockEntity);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends class_2586> void tickBlockEntity(T blockEntity) {
        class_2338 pos = blockEntity.method_11016();
        class_2680 state = method_8320(pos);
        if (state.method_26204() instanceof class_2343 provider) {
            class_5558<T> ticker = provider.method_31645(this, state, (class_2591<T>) blockEntity.method_11017());
            if (ticker != null) {
                ticker.method_31703(this, pos, state, blockEntity);
            }
        }
    }

    /** Stand-in for World.ExplosionSourceType. */
    public enum class_7867 {
        field_40889 // BLOCK
    }
}
