package net.minecraft;

import com.mojang.serialization.MapCodec;

/**
 * Stand-in for Minecraft's ChestBlock (class_2281): a 27-slot chest; two chests side by side facing the same way join
 * into a double chest (left/right types set on placement and by neighbour updates, as in the game).
 */
public class class_2281 extends class_2248 implements class_2343 {
    public static final class_2754<class_2745> field_10770 = class_2754.method_11850("type", class_2745.class); // CHEST_TYPE
    private static final class_2753 FACING = class_2741.field_12481;
    private static final MapCodec<class_2281> CODEC = method_54094(class_2281::new);

    public class_2281(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected MapCodec<? extends class_2281> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // This stub gives a chest only facing and type; Minecraft's chest also has a waterlogged
        // property.
        builder.method_11667(FACING, field_10770);
    }

    /** Faces the player; joins a lone chest beside it that faces the same way. */
    @Override
    public class_2680 method_9605(class_1750 context) {
        // This stub ignores sneaking. In Minecraft, a sneaking player joins only the chest whose
        // side was clicked, or places a lone chest.
        class_2350 facing = context.method_8042().method_10153();
        class_2745 type = facing == loneChestFacing(context, facing.rotateY(1)) ? class_2745.field_12574
                : facing == loneChestFacing(context, facing.rotateY(3)) ? class_2745.field_12571 : class_2745.field_12569;
        return method_9564().method_11657(FACING, facing).method_11657(field_10770, type);
    }

    private class_2350 loneChestFacing(class_1750 context, class_2350 side) {
        class_2680 state = context.method_8045().method_8320(context.method_8037().method_10093(side));
        return state.method_27852(this) && state.method_11654(field_10770) == class_2745.field_12569 ? state.method_11654(FACING) : null;
    }

    /** A lone chest takes the other half when a chest joins it; a half whose partner went becomes lone. */
    @Override
    protected class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos,
            class_2338 neighborPos) {
        if (neighborState.method_27852(this) && direction.method_10166().method_10179()) {
            class_2745 neighborType = neighborState.method_11654(field_10770);
            if (state.method_11654(field_10770) == class_2745.field_12569 && neighborType != class_2745.field_12569
                    && state.method_11654(FACING) == neighborState.method_11654(FACING) && method_9758(neighborState) == direction.method_10153()) {
                return state.method_11657(field_10770, neighborType == class_2745.field_12574 ? class_2745.field_12571 : class_2745.field_12574);
            }
        } else if (method_9758(state) == direction) {
            return state.method_11657(field_10770, class_2745.field_12569);
        }
        return state;
    }

    /** Breaking the chest spills its contents. */
    @Override
    protected void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        if (!state.method_27852(newState.method_26204()) && world.method_8321(pos) instanceof class_1263 inventory) {
            class_1264.method_5451(world, pos, inventory);
        }
        super.method_9536(state, world, pos, newState, moved);
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new class_2595(pos, state);
    }

    /** getFacing: the side the other half of a double chest is on. */
    public static class_2350 method_9758(class_2680 state) {
        return state.method_11654(FACING).rotateY(state.method_11654(field_10770) == class_2745.field_12574 ? 1 : 3);
    }

    /**
     * getInventory: the chest's inventory, joined with its other half for a double chest (right half first, as in the
     * game). A chest is never blocked here (no solid blocks or cats are modelled), so {@code ignoreBlocked} changes nothing.
     */
    public static class_1263 method_17458(class_2281 chest, class_2680 state, class_1937 world, class_2338 pos, boolean ignoreBlocked) {
        if (!(world.method_8321(pos) instanceof class_2595 first)) {
            return null;
        }
        class_2745 type = state.method_11654(field_10770);
        if (type == class_2745.field_12569) {
            return first;
        }
        class_2338 otherPos = pos.method_10093(method_9758(state));
        class_2680 other = world.method_8320(otherPos);
        if (other.method_27852(chest) && other.method_11654(field_10770) != class_2745.field_12569 && other.method_11654(field_10770) != type
                && other.method_11654(FACING) == state.method_11654(FACING) && world.method_8321(otherPos) instanceof class_2595 second) {
            return type == class_2745.field_12571 ? new class_1258(first, second) : new class_1258(second, first);
        }
        return first;
    }
}
