package net.minecraft;

import com.google.common.collect.ImmutableMap;
import com.mojang.serialization.MapCodec;
import java.util.function.Function;

/**
 * Stand-in for Minecraft's Block (class_2248): a block type with its states, name and item. Its id is the one it was
 * registered under in the block registry (Registries.BLOCK).
 */
public class class_2248 extends class_4970 implements class_1935 {
    private static final MapCodec<class_2248> CODEC = method_54094(class_2248::new);
    protected final class_2689<class_2248, class_2680> field_10647; // stateManager
    private class_2680 defaultState;
    private String translationKey;
    private class_1792 item;

    public class_2248(class_4970.class_2251 settings) {
        super(settings);
        class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>(this);
        method_9515(builder);
        field_10647 = builder.build(class_2680::new);
        defaultState = field_10647.method_11664();
    }

    @Override
    protected MapCodec<? extends class_2248> method_53969() { // getCodec
        return CODEC;
    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { // appendProperties
    }

    public final class_2680 method_9564() { // getDefaultState
        return defaultState;
    }

    protected final void method_9590(class_2680 state) { // setDefaultState
        defaultState = state;
    }

    /** getPlacementState: the state an item places; null cancels the placement. */
    public class_2680 method_9605(class_1750 context) {
        return method_9564();
    }

    /** onPlaced: after a placer put this block down with {@code stack}. */
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
    }

    /** getTranslationKey: "block.namespace.path" from the registry id. */
    public String method_9539() {
        if (translationKey == null) {
            class_2960 id = class_7923.field_41175.method_10221(this);
            translationKey = "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
        return translationKey;
    }

    public class_5250 method_9518() { // getName
        return class_2561.method_43471(method_9539());
    }

    /** asItem: the registered BlockItem that places this block, or air when there is none. */
    @Override
    public class_1792 method_8389() {
        if (item == null) {
            for (class_1792 candidate : class_7923.field_41178) {
                if (candidate instanceof class_1747 blockItem && blockItem.method_7711() == this) {
                    return item = candidate;
                }
            }
            return class_1802.field_8162;
        }
        return item;
    }

    /** createCuboidShape: a box given in sixteenths of a block. */
    public static class_265 method_9541(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return class_259.method_1081(minX / 16, minY / 16, minZ / 16, maxX / 16, maxY / 16, maxZ / 16);
    }

    /** getShapesForStates: the shape of every state of this block. */
    protected ImmutableMap<class_2680, class_265> method_33615(Function<class_2680, class_265> stateToShape) {
        return field_10647.getStates().stream().collect(ImmutableMap.toImmutableMap(Function.identity(), stateToShape));
    }

    /** dropStack: on the server, an item entity with {@code stack} appears in the middle of the block. */
    public static void method_9577(class_1937 world, class_2338 pos, class_1799 stack) {
        // This stub drops the item at the exact centre of the block. Minecraft also checks the
        // doTileDrops game rule and adds a small random offset to where the item appears.
        if (!world.field_9236 && !stack.method_7960()) {
            world.method_8649(new class_1542(world, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, stack));
        }
    }

    @Override
    public String toString() {
        return "Block{" + class_7923.field_41175.method_10221(this) + "}";
    }
}
