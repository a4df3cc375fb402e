/*
 * Defines the logic processor, a menu block whose state tracks power, a visual mode, links to
 * adjacent processors and the axis of any column they form. Placement and neighbour updates set a
 * side flag when that neighbour is another processor, then recompute the column axis. Placing from
 * an item copies the SBPU tier and allocation data from the stack's data components into the block
 * entity. Dropping writes the same values back onto the processor item, so its configuration
 * survives being mined and placed again.
 */
package dev.ralnenex.block;

import dev.ralnenex.blockentity.LogicProcessorBlockEntity;
import dev.ralnenex.network.compute.LpuAllocation;
import dev.ralnenex.network.compute.SbpuTier;
import dev.ralnenex.registry.RalnenexDataComponents;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_181;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_2754;
import net.minecraft.class_3542;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_8567;
import net.minecraft.class_9062;

public final class LogicProcessorBlock extends RalnenexMenuBlock {
    public static final class_2746 POWERED = class_2746.method_11825("powered");
    public static final class_2754<VisualState> VISUAL_STATE = class_2754.method_11850("visual_state", VisualState.class);
    public static final class_2754<ColumnAxis> COLUMN_AXIS = class_2754.method_11850("column_axis", ColumnAxis.class);
    public static final class_2746 NORTH = class_2746.method_11825("north");
    public static final class_2746 SOUTH = class_2746.method_11825("south");
    public static final class_2746 EAST = class_2746.method_11825("east");
    public static final class_2746 WEST = class_2746.method_11825("west");
    public static final class_2746 UP = class_2746.method_11825("up");
    public static final class_2746 DOWN = class_2746.method_11825("down");

    public LogicProcessorBlock(class_4970.class_2251 properties) {
        super(properties);
        // Starts from the default state the parent set, so any parent property keeps its default,
        // then fixes every property declared here.
        this.method_9590(this.method_9564()
                .method_11657(POWERED, false)
                .method_11657(VISUAL_STATE, VisualState.OFF)
                .method_11657(COLUMN_AXIS, ColumnAxis.NONE)
                .method_11657(NORTH, false)
                .method_11657(SOUTH, false)
                .method_11657(EAST, false)
                .method_11657(WEST, false)
                .method_11657(UP, false)
                .method_11657(DOWN, false));
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        // Builds on the parent's placement state, then overwrites all six side flags and derives
        // the column axis from them.
        class_2680 state = super.method_9605(context);
        for (class_2350 direction : class_2350.values()) {
            state = state.method_11657(propertyFor(direction), connectsToLpu(
                    context.method_8045().method_8320(context.method_8037().method_10093(direction))));
        }
        return updateColumnAxis(state);
    }

    @Override
    protected class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState,
                                     class_1936 level, class_2338 pos, class_2338 neighborPos) {
        // Only the changed side is updated, but the axis is recomputed from all six flags, since a
        // single change can make or break a column.
        return updateColumnAxis(state.method_11657(propertyFor(direction), connectsToLpu(neighborState)));
    }

    @Override
    public class_2586 method_10123(class_2338 position, class_2680 state) {
        return new LogicProcessorBlockEntity(position, state);
    }

    @Override
    public void method_9567(class_1937 level, class_2338 position, class_2680 state, class_1309 placer, class_1799 stack) {
        super.method_9567(level, position, state, placer, stack);
        // Nothing is copied when no processor block entity is found at the position.
        if (level.method_8321(position) instanceof LogicProcessorBlockEntity processor) {
            // Passes the raw component values from the stack; SbpuTier.fromComponent and the
            // setters decide how absent values are treated.
            processor.setSbpuTier(SbpuTier.fromComponent(stack.method_57824(RalnenexDataComponents.SBPU_TIER)));
            processor.setPlacedAllocation(
                    stack.method_57824(RalnenexDataComponents.LPU_ALLOCATION_VERSION),
                    stack.method_57824(RalnenexDataComponents.LPU_ROUTES),
                    stack.method_57824(RalnenexDataComponents.LPU_USABLE_THREADS),
                    stack.method_57824(RalnenexDataComponents.LPU_THROUGHPUT));
            processor.setPlacedAutomaticAllocation(stack.method_57824(RalnenexDataComponents.LPU_AUTO_ALLOCATION));
        }
    }

    @Override
    protected List<class_1799> method_9560(class_2680 state, class_8567.class_8568 builder) {
        // The parent builds the drops first; only stacks of this block's own item receive the
        // stored data, and other drops are left unchanged.
        List<class_1799> drops = super.method_9560(state, builder);
        // Needs the block entity from the loot context; without it, the drops are returned exactly
        // as the parent built them.
        if (builder.method_51876(class_181.field_1228) instanceof LogicProcessorBlockEntity processor) {
            drops.forEach(stack -> {
                if (stack.method_31574(this.method_8389())) {
                    stack.method_57379(RalnenexDataComponents.SBPU_TIER, processor.getSbpuTier().componentValue());
                    LpuAllocation allocation = processor.getAllocation();
                    // Tags the data with the current LpuAllocation.FORMAT_VERSION, which the
                    // placement path passes back together with the routes, threads and throughput.
                    stack.method_57379(RalnenexDataComponents.LPU_ALLOCATION_VERSION, LpuAllocation.FORMAT_VERSION);
                    stack.method_57379(RalnenexDataComponents.LPU_ROUTES, allocation.routes());
                    stack.method_57379(RalnenexDataComponents.LPU_USABLE_THREADS, allocation.usableThreads());
                    stack.method_57379(RalnenexDataComponents.LPU_THROUGHPUT, allocation.throughput());
                    stack.method_57379(RalnenexDataComponents.LPU_AUTO_ALLOCATION, processor.isAutomaticAllocation());
                }
            });
        }
        return drops;
    }

    @Override
    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 level, class_2338 position,
                                      class_1657 player, class_1268 hand, class_3965 hitResult) {
        // Returns a fixed result without looking at the item, player, position or hit.
        return class_9062.field_47732;
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 position,
                                      class_1657 player, class_3965 hitResult) {
        // Use with an empty hand likewise returns a fixed result.
        return class_1269.field_5811;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // FACING is not declared in this class; it is registered alongside the processor's own
        // properties.
        builder.method_11667(FACING, POWERED, VISUAL_STATE, COLUMN_AXIS, NORTH, SOUTH, EAST, WEST, UP, DOWN);
    }

    private static boolean connectsToLpu(class_2680 state) {
        // Only other processors count, so cables and other machines never set these flags.
        return state.method_26204() instanceof LogicProcessorBlock;
    }

    /**
     * Public and static, so it works on any processor state; it recomputes all six flags from the
     * level and returns the new state without placing it.
     */
    public static class_2680 refreshLpuConnections(class_2680 state, class_1936 level, class_2338 position) {
        for (class_2350 direction : class_2350.values()) {
            state = state.method_11657(propertyFor(direction), connectsToLpu(level.method_8320(position.method_10093(direction))));
        }
        return updateColumnAxis(state);
    }

    // A processor forms a column only when it has exactly two opposite neighbours
    private static class_2680 updateColumnAxis(class_2680 state) {
        // Examples: east and west set gives X; east and north also count 2 but are not opposite,
        // so the result is NONE; three linked sides give NONE even when two of them are opposite.
        int connections = 0;
        connections += state.method_11654(NORTH) ? 1 : 0;
        connections += state.method_11654(SOUTH) ? 1 : 0;
        connections += state.method_11654(EAST) ? 1 : 0;
        connections += state.method_11654(WEST) ? 1 : 0;
        connections += state.method_11654(UP) ? 1 : 0;
        connections += state.method_11654(DOWN) ? 1 : 0;
        // The checks run X, then Y, then Z; with exactly two flags set, at most one opposite pair
        // can hold, so the order does not change the result.
        ColumnAxis axis = connections != 2
                ? ColumnAxis.NONE
                : state.method_11654(EAST) && state.method_11654(WEST)
                ? ColumnAxis.X
                : state.method_11654(UP) && state.method_11654(DOWN)
                ? ColumnAxis.Y
                : state.method_11654(NORTH) && state.method_11654(SOUTH)
                ? ColumnAxis.Z
                : ColumnAxis.NONE;
        return state.method_11657(COLUMN_AXIS, axis);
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
     * The serialized names are the values the visual_state property stores; this class itself only
     * ever sets OFF.
     */
    public enum VisualState implements class_3542 {
        OFF("off"),
        IDLE("idle"),
        PROCESSING_1("processing_1"),
        PROCESSING_2("processing_2"),
        PROCESSING_3("processing_3"),
        PROCESSING_4("processing_4");

        private final String serializedName;

        VisualState(String serializedName) {
            this.serializedName = serializedName;
        }

        @Override
        public String method_15434() {
            return this.serializedName;
        }
    }

    /**
     * NONE means no column; X, Y and Z name the axis of the opposite pair found by
     * updateColumnAxis.
     */
    public enum ColumnAxis implements class_3542 {
        NONE("none"),
        X("x"),
        Y("y"),
        Z("z");

        private final String serializedName;

        ColumnAxis(String serializedName) {
            this.serializedName = serializedName;
        }

        @Override
        public String method_15434() {
            return this.serializedName;
        }
    }
}
