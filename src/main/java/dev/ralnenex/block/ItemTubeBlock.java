/*
 * Provides an item tube whose six side flags mark links to other tubes, DiHose blocks or any block
 * that has a block entity, with the shape adding an arm for each linked side. Placement reads all
 * six neighbours, and neighbour updates refresh only the side that changed. Adding or removing a
 * tube on a server level invalidates the ItemTubeTopology cache for that level. Unlike the fiber,
 * a tube has no sneaking mode and links to every qualifying neighbour.
 */
package dev.ralnenex.block;

import dev.ralnenex.network.tube.ItemTubeTopology;

import java.util.Map;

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
import net.minecraft.class_3218;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

public final class ItemTubeBlock extends class_2248 {
    public static final class_2746 NORTH = class_2746.method_11825("north");
    public static final class_2746 SOUTH = class_2746.method_11825("south");
    public static final class_2746 EAST = class_2746.method_11825("east");
    public static final class_2746 WEST = class_2746.method_11825("west");
    public static final class_2746 UP = class_2746.method_11825("up");
    public static final class_2746 DOWN = class_2746.method_11825("down");

    /**
     * Precomputed in the constructor, with one entry for each combination of the six flags.
     */
    private final Map<class_2680, class_265> shapes;

    public ItemTubeBlock(class_4970.class_2251 properties) {
        super(properties);
        this.method_9590(this.field_10647.method_11664()
                .method_11657(NORTH, false)
                .method_11657(SOUTH, false)
                .method_11657(EAST, false)
                .method_11657(WEST, false)
                .method_11657(UP, false)
                .method_11657(DOWN, false));
        this.shapes = this.method_33615(ItemTubeBlock::shape);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        class_2680 state = this.method_9564();
        for (class_2350 direction : class_2350.values()) {
            // Each side is set on its own from the block currently at that neighbour position.
            state = state.method_11657(property(direction),
                    connects(context.method_8045().method_8320(context.method_8037().method_10093(direction))));
        }
        return state;
    }

    @Override
    protected class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighbor,
                                     class_1936 level, class_2338 pos, class_2338 neighborPos) {
        // Only the side facing the changed neighbour is recomputed; the other five keep their
        // values.
        return state.method_11657(property(direction), connects(neighbor));
    }

    @Override
    protected void method_9615(class_2680 state, class_1937 level, class_2338 pos, class_2680 oldState, boolean isMoving) {
        super.method_9615(state, level, pos, oldState, isMoving);
        // Client levels are skipped, and a state change of an existing tube does not invalidate,
        // so flag updates never trigger a rebuild.
        if (level instanceof class_3218 serverLevel && !oldState.method_27852(state.method_26204())) {
            ItemTubeTopology.invalidate(serverLevel);
        }
    }

    @Override
    protected void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState, boolean isMoving) {
        // Invalidates before super, and only when a different block replaces the tube.
        if (level instanceof class_3218 serverLevel && !state.method_27852(newState.method_26204())) {
            ItemTubeTopology.invalidate(serverLevel);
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
        builder.method_11667(NORTH, SOUTH, EAST, WEST, UP, DOWN);
    }

    private static boolean connects(class_2680 state) {
        // Any neighbour with a block entity counts, so tubes also link toward containers and
        // machines.
        return state.method_26204() instanceof ItemTubeBlock || state.method_26204() instanceof DiHoseBlock || state.method_31709();
    }

    private static class_2746 property(class_2350 direction) {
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
     * The core is fixed from 2.5 to 13.5 pixels, 11 wide, and each arm runs from the core face to
     * the block edge, so an arm is only 2.5 pixels long; for example, north spans z 0 to 2.5.
     */
    private static class_265 shape(class_2680 state) {
        double low = 2.5;
        double high = 13.5;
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
