/*
 * Defines a thread segment block that lies along one axis and uses six boolean state flags to
 * record which of its faces join a neighbour. On placement it first picks the axis from nearby
 * connectable blocks, then computes the flag for every face. After that, each neighbour change
 * recomputes only the flag for that side. A face connects only along the segment's own axis, and
 * only to a logic processor, a ramification point, or another segment on the same axis. Adding or
 * removing the block is reported to the network registry, but mere state changes are not.
 */
package dev.ralnenex.block;

import dev.ralnenex.network.RalnenexNetworks;

import net.minecraft.class_1750;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2465;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_4970;

public final class ThreadModuleBlock extends class_2465 {
    /**
     * One flag per face, where true means that face is joined to the neighbour on that side.
     */
    public static final class_2746 NORTH = class_2746.method_11825("north");
    public static final class_2746 SOUTH = class_2746.method_11825("south");
    public static final class_2746 EAST = class_2746.method_11825("east");
    public static final class_2746 WEST = class_2746.method_11825("west");
    public static final class_2746 UP = class_2746.method_11825("up");
    public static final class_2746 DOWN = class_2746.method_11825("down");

    public ThreadModuleBlock(class_4970.class_2251 properties) {
        super(properties);
        // All six flags start false, and the axis keeps whatever value the inherited default state
        // already holds.
        this.method_9590(this.method_9564().method_11657(NORTH, false).method_11657(SOUTH, false).method_11657(EAST, false).method_11657(WEST, false).method_11657(UP, false).method_11657(DOWN, false));
    }

    public class_2680 method_9605(class_1750 context) {
        class_2350.class_2351 axis = preferredAdjacentAxis(context);
        // The axis must be set before the flags, because connectsCompute reads it from this state
        // to reject off-axis faces.
        class_2680 state = this.method_9564().method_11657(field_11459, axis);

        for(class_2350 direction : class_2350.values()) {
            // Example: a Y-axis segment placed with a logic processor below sets DOWN to true,
            // while its four horizontal flags stay false whatever lies beside it.
            state = state.method_11657(propertyFor(direction), connectsCompute(state, context.method_8045().method_8320(context.method_8037().method_10093(direction)), direction));
        }

        return state;
    }

    // Prefers the clicked face's axis when a connectable neighbour lies on it, otherwise the axis of the first connectable neighbour.
    private static class_2350.class_2351 preferredAdjacentAxis(class_1750 context) {
        class_2338 position = context.method_8037();
        class_2350.class_2351 clickedAxis = context.method_8038().method_10166();

        // Only the two directions on the clicked axis pass this test, so clicking a top face
        // checks just the blocks below and above.
        for(class_2350 direction : class_2350.values()) {
            if (direction.method_10166() == clickedAxis) {
                class_2680 neighbour = context.method_8045().method_8320(position.method_10093(direction));
                if (neighbour.method_26204() instanceof LogicProcessorBlock || neighbour.method_26204() instanceof ThreadRamificationPointBlock || neighbour.method_26204() instanceof ThreadModuleBlock && neighbour.method_11654(field_11459) == clickedAxis) {
                    return clickedAxis;
                }
            }
        }

        // The fallback scans in enum order DOWN, UP, NORTH, SOUTH, WEST, EAST. So with processors
        // both north and east, the Z axis wins.
        for(class_2350 direction : class_2350.values()) {
            class_2680 neighbour = context.method_8045().method_8320(position.method_10093(direction));
            if (neighbour.method_26204() instanceof LogicProcessorBlock) {
                return direction.method_10166();
            }

            if (neighbour.method_26204() instanceof ThreadRamificationPointBlock) {
                return direction.method_10166();
            }

            if (neighbour.method_26204() instanceof ThreadModuleBlock && neighbour.method_11654(field_11459) == direction.method_10166()) {
                return direction.method_10166();
            }
        }

        // With no connectable neighbour at all, the clicked face's axis is used, as a plain pillar
        // would.
        return clickedAxis;
    }

    protected class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighbourState, class_1936 level, class_2338 pos, class_2338 neighbourPos) {
        // Only the flag for the side that changed is recomputed, and the axis is never altered
        // here, so an existing segment never turns to follow new neighbours.
        return state.method_11657(propertyFor(direction), connectsCompute(state, neighbourState, direction));
    }

    protected void method_9615(class_2680 state, class_1937 level, class_2338 pos, class_2680 oldState, boolean movedByPiston) {
        super.method_9615(state, level, pos, oldState, movedByPiston);
        // Flag updates replace the state with one of the same block, and this type check keeps
        // them from being reported as fresh placements.
        if (!oldState.method_27852(state.method_26204())) {
            RalnenexNetworks.blockPlaced(level, pos, state);
        }

    }

    protected void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState, boolean movedByPiston) {
        // The same filter applies on removal, and the network is told before the inherited
        // teardown runs.
        if (!state.method_27852(newState.method_26204())) {
            RalnenexNetworks.blockRemoved(level, pos, state);
        }

        super.method_9536(state, level, pos, newState, movedByPiston);
    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // super adds the axis property, and the six flags must also be registered, or setting them
        // on a state fails.
        super.method_9515(builder);
        builder.method_11667(NORTH, SOUTH, EAST, WEST, UP, DOWN);
    }

    private static boolean connectsCompute(class_2680 ownState, class_2680 neighbourState, class_2350 direction) {
        class_2350.class_2351 axis = ownState.method_11654(field_11459);
        // Example: a Y-axis segment returns false for NORTH even when another Y-axis segment sits
        // there.
        if (direction.method_10166() != axis) {
            return false;
        } else if (neighbourState.method_26204() instanceof LogicProcessorBlock) {
            return true;
        } else if (neighbourState.method_26204() instanceof ThreadRamificationPointBlock) {
            return true;
        } else {
            // A neighbouring segment must share this axis, so two crossing segments side by side
            // stay unjoined.
            return neighbourState.method_26204() instanceof ThreadModuleBlock && neighbourState.method_11654(field_11459) == axis;
        }
    }

    private static class_2746 propertyFor(class_2350 direction) {
        class_2746 property;
        // Ordinals follow the enum order DOWN, UP, NORTH, SOUTH, WEST, EAST, so the default branch
        // cannot be reached by these six values.
        switch (direction.ordinal()) {
            case 0:
                property = DOWN;
                break;
            case 1:
                property = UP;
                break;
            case 2:
                property = NORTH;
                break;
            case 3:
                property = SOUTH;
                break;
            case 4:
                property = WEST;
                break;
            case 5:
                property = EAST;
                break;
            default:
                throw new MatchException(null, null);
        }

        return property;
    }
}
