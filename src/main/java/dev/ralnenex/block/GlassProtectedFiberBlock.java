/*
 * Defines a network cable block: six side flags record whether each neighbour is a fiber, a listed
 * machine or a generator, and the outline and collision shapes grow an arm toward each linked
 * side. Placement sets every side from the neighbours, and neighbour updates recompute one side at
 * a time. SHIFT_LOCKED carries the sneaking choice forward, so later updates keep the restricted
 * rule. Adding or removing the block is reported to RalnenexNetworks, but a change of its own
 * state is not.
 */
package dev.ralnenex.block;

import dev.ralnenex.config.RalnenexConfig;
import dev.ralnenex.network.RalnenexNetworks;
import dev.ralnenex.network.cable.CableTier;
import dev.ralnenex.registry.RalnenexBlocks;

import java.util.Map;
import java.util.Objects;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

public class GlassProtectedFiberBlock extends class_2248 {
    public static final class_2746 NORTH = class_2746.method_11825("north");
    public static final class_2746 SOUTH = class_2746.method_11825("south");
    public static final class_2746 EAST = class_2746.method_11825("east");
    public static final class_2746 WEST = class_2746.method_11825("west");
    public static final class_2746 UP = class_2746.method_11825("up");
    public static final class_2746 DOWN = class_2746.method_11825("down");
    /**
     * Set at placement when the sneaking rule applied; afterwards updates can add links to
     * machines but never to new fibers.
     */
    public static final class_2746 SHIFT_LOCKED = class_2746.method_11825("shift_locked");

    /**
     * Holds one precomputed shape per block state, filled in the constructor so each lookup is a
     * map read; SHIFT_LOCKED doubles the states but not the distinct shapes.
     */
    private final Map<class_2680, class_265> shapes;
    private final CableTier tier;

    public GlassProtectedFiberBlock(class_4970.class_2251 properties, CableTier tier) {
        // The default half width of 2.0 gives a core box from 6 to 10 pixels on each axis.
        this(properties, tier, 2.0);
    }

    public GlassProtectedFiberBlock(class_4970.class_2251 properties, CableTier tier, double halfWidth) {
        super(properties);
        this.tier = Objects.requireNonNull(tier, "tier");
        this.method_9590(this.field_10647.method_11664()
                .method_11657(NORTH, false)
                .method_11657(SOUTH, false)
                .method_11657(EAST, false)
                .method_11657(WEST, false)
                .method_11657(UP, false)
                .method_11657(DOWN, false)
                .method_11657(SHIFT_LOCKED, false));
        // Built after the default state is set; the lambda captures halfWidth, so every state of
        // one block instance shares a single width.
        this.shapes = this.method_33615(state -> createShape(state, halfWidth));
    }

    public CableTier tier() {
        return this.tier;
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        class_2680 state = this.method_9564();
        class_2338 pos = context.method_8037();
        var level = context.method_8045();
        // Sneaking placement only links to machines and the block that was clicked
        boolean selective = context.method_8036() != null
                && context.method_8036().method_5715()
                && RalnenexConfig.shiftCablePlacement();
        for (class_2350 dir : class_2350.values()) {
            class_2680 neighbor = level.method_8320(pos.method_10093(dir));
            class_2746 prop = propertyFor(dir);
            // Because && binds tighter than ||, a selective side links to a machine on any side,
            // but to a fiber only on the side facing the clicked block. Example: clicking the top
            // of a block below gives clicked face up, whose opposite is down, so only the down
            // side may join a fiber there.
            boolean connect = selective
                    ? canConnectMachine(level, pos.method_10093(dir), dir, neighbor) || dir == context.method_8038().method_10153()
                    && canConnectTo(level, pos.method_10093(dir), dir, neighbor)
                    : canConnectTo(level, pos.method_10093(dir), dir, neighbor);
            state = state.method_11657(prop, connect);
        }
        // Stores the mode so that method_9559 keeps applying it after placement.
        return state.method_11657(SHIFT_LOCKED, selective);
    }

    @Override
    protected class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState,
                                     class_1936 level, class_2338 pos, class_2338 neighborPos) {
        class_2746 prop = propertyFor(direction);
        // When locked, a machine neighbour always links, while a fiber neighbour stays linked only
        // if the side was already set; once such a link drops, updates never restore it. When
        // unlocked, the side simply follows whether the neighbour is connectable.
        boolean connect = state.method_11654(SHIFT_LOCKED)
                ? canConnectMachine(level, neighborPos, direction, neighborState)
                || state.method_11654(prop) && canConnectTo(level, neighborPos, direction, neighborState)
                : canConnectTo(level, neighborPos, direction, neighborState);
        return state.method_11657(prop, connect);
    }

    @Override
    protected void method_9615(class_2680 state, class_1937 level, class_2338 pos, class_2680 oldState, boolean isMoving) {
        super.method_9615(state, level, pos, oldState, isMoving);
        // Skipped when the old state was already this block, so flag changes on an existing cable
        // are not reported as a new placement.
        if (!oldState.method_27852(state.method_26204())) {
            RalnenexNetworks.blockPlaced(level, pos, state);
        }
    }

    @Override
    protected void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState, boolean isMoving) {
        // Reported before delegating to super, and only when a different block replaces this one,
        // not when just its state changes.
        if (!state.method_27852(newState.method_26204())) {
            RalnenexNetworks.blockRemoved(level, pos, state);
        }
        super.method_9536(state, level, pos, newState, isMoving);
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 getter, class_2338 pos, class_3726 context) {
        return this.shapes.get(state);
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 getter, class_2338 pos, class_3726 context) {
        return this.shapes.get(state);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(NORTH, SOUTH, EAST, WEST, UP, DOWN, SHIFT_LOCKED);
    }

    /**
     * Fibers of any subclass, including the wider backbone cable, count as connectable, along with
     * the listed blocks and anything RalnenexBlocks reports as a generator.
     */
    private static boolean canConnectTo(class_2680 state) {
        return state.method_26204() instanceof GlassProtectedFiberBlock
                || state.method_27852(RalnenexBlocks.LOGIC_PROCESSOR)
                || state.method_27852(RalnenexBlocks.THREAD_MODULE)
                || state.method_27852(RalnenexBlocks.THREAD_RAMIFICATION_POINT)
                || state.method_27852(RalnenexBlocks.STORAGE_TERMINAL)
                || state.method_27852(RalnenexBlocks.IDD_RACK)
                || state.method_27852(RalnenexBlocks.DERM_CONSOLE)
                || RalnenexBlocks.isGenerator(state.method_26204());
    }

    private static boolean canConnectMachine(class_2680 state) {
        // A machine is anything connectable that is not a fiber block.
        return !(state.method_26204() instanceof GlassProtectedFiberBlock) && canConnectTo(state);
    }

    /**
     * Decides from the neighbour's state alone; the level, position and direction do not affect
     * the result.
     */
    private static boolean canConnectTo(class_1936 level, class_2338 pos, class_2350 direction, class_2680 state) {
        return canConnectTo(state);
    }

    private static boolean canConnectMachine(class_1936 level, class_2338 pos, class_2350 direction, class_2680 state) {
        return !(state.method_26204() instanceof GlassProtectedFiberBlock)
                && canConnectTo(level, pos, direction, state);
    }

    private static class_2746 propertyFor(class_2350 direction) {
        return switch (direction) {
            case field_11043 -> NORTH;
            case field_11035 -> SOUTH;
            case field_11034 -> EAST;
            case field_11039 -> WEST;
            case field_11036 -> UP;
            case field_11033 -> DOWN;
        };
    }

    /**
     * Coordinates are in sixteenths of a block, centred on 8. Example: halfWidth 2.0 gives low 6
     * and high 10, so the north arm spans z 0 to 6 and the south arm z 10 to 16; each set flag
     * adds one arm by union.
     */
    private static class_265 createShape(class_2680 state, double halfWidth) {
        double low = 8.0 - halfWidth;
        double high = 8.0 + halfWidth;
        class_265 shape = class_2248.method_9541(low, low, low, high, high, high);
        if (state.method_11654(NORTH)) {
            shape = class_259.method_1084(shape, class_2248.method_9541(low, low, 0.0, high, high, low));
        }
        if (state.method_11654(SOUTH)) {
            shape = class_259.method_1084(shape, class_2248.method_9541(low, low, high, high, high, 16.0));
        }
        if (state.method_11654(EAST)) {
            shape = class_259.method_1084(shape, class_2248.method_9541(high, low, low, 16.0, high, high));
        }
        if (state.method_11654(WEST)) {
            shape = class_259.method_1084(shape, class_2248.method_9541(0.0, low, low, low, high, high));
        }
        if (state.method_11654(UP)) {
            shape = class_259.method_1084(shape, class_2248.method_9541(low, high, low, high, 16.0, high));
        }
        if (state.method_11654(DOWN)) {
            shape = class_259.method_1084(shape, class_2248.method_9541(low, 0.0, low, high, low, high));
        }
        return shape;
    }
}
