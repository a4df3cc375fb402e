/*
 * Defines an interface block that attaches to a chest, inventory or fluid tank behind it and owns
 * a block entity that ticks on the server. Its facing is taken from the clicked face, so the
 * storage sits on the opposite side, and if that storage stops qualifying the block turns to air.
 * Using a glass protected fiber item on it swaps it for a fiber block and hands the storage side
 * to that fiber's block entity. If the fiber refuses, the interface is restored. Placement and
 * removal are reported to the network registry.
 */
package dev.ralnenex.block;

import dev.ralnenex.blockentity.FluidTankBlockEntity;
import dev.ralnenex.blockentity.NetworkFiberBlockEntity;
import dev.ralnenex.blockentity.VscInterfaceBlockEntity;
import dev.ralnenex.network.RalnenexNetworks;
import dev.ralnenex.registry.RalnenexBlockEntities;
import dev.ralnenex.registry.RalnenexBlocks;

import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_9062;

public final class VscInterfaceBlock extends class_2248 implements class_2343 {
    public static final class_2753 FACING = class_2741.field_12525;

    public VscInterfaceBlock(class_4970.class_2251 properties) {
        super(properties);
        this.method_9590(this.field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
    }

    public class_2680 method_9605(class_1750 context) {
        return this.method_9564().method_11657(FACING, context.method_8038());
    }

    protected boolean method_9558(class_2680 state, class_4538 level, class_2338 pos) {
        // FACING is the clicked side, so its opposite points back at the block that was clicked.
        // That block must be a chest, or its block entity an inventory or a fluid tank.
        class_2338 storagePos = pos.method_10093(state.method_11654(FACING).method_10153());
        return level.method_8320(storagePos).method_26204() instanceof class_2281 || level.method_8321(storagePos) instanceof class_1263 || level.method_8321(storagePos) instanceof FluidTankBlockEntity;
    }

    protected class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 level, class_2338 pos, class_2338 neighborPos) {
        // Only updates from the storage side can remove the block. Updates from every other side
        // fall through to the inherited handling.
        return direction == state.method_11654(FACING).method_10153() && !this.method_9558(state, level, pos) ? class_2246.field_10124.method_9564() : super.method_9559(state, direction, neighborState, level, pos, neighborPos);
    }

    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        // Any other item skips the fiber swap and returns at once.
        if (!stack.method_31574(RalnenexBlocks.GLASS_PROTECTED_FIBER.method_8389())) {
            return class_9062.field_47731;
        } else if (level.field_9236) {
            return class_9062.field_47728;
        } else {
            // This is the storage side, which the fiber receives so it knows where the interface
            // points.
            class_2350 face = state.method_11654(FACING).method_10153();
            class_2680 fiberState = RalnenexBlocks.GLASS_PROTECTED_FIBER.method_9564();
            // Flag 3 notifies neighbours and sends the change to clients. Replacing this block
            // runs its own removal hook, so the network has already dropped the interface by the
            // time this returns.
            if (!level.method_8652(pos, fiberState, 3)) {
                return class_9062.field_47733;
            } else if (level.method_8321(pos) instanceof NetworkFiberBlockEntity fiber && fiber.addVsc(face)) {
                // Creative players keep the item.
                if (!player.method_31549().field_7477) {
                    stack.method_7934(1);
                }

                level.method_8396(null, pos, class_3417.field_15167, class_3419.field_15245, 0.8F, 1.1F);
                return class_9062.field_47728;
            } else {
                // Fiber could not take the interface: put the original block back.
                level.method_8652(pos, state, 3);
                // The restore ran this block's placement hook again, so the network once more
                // holds the interface.
                return class_9062.field_47733;
            }
        }
    }

    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new VscInterfaceBlockEntity(pos, state);
    }

    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        // Ticks only on the server and only for the interface block entity type, and null means no
        // ticker. The cast holds because the type was just compared.
        return level.field_9236 || type != RalnenexBlockEntities.VSC_INTERFACE ? null
                : (tickedLevel, tickedPos, ticked, blockEntity) -> VscInterfaceBlockEntity.serverTick(tickedLevel, tickedPos, ticked, (VscInterfaceBlockEntity) blockEntity);
    }

    protected void method_9615(class_2680 state, class_1937 level, class_2338 pos, class_2680 oldState, boolean movedByPiston) {
        super.method_9615(state, level, pos, oldState, movedByPiston);
        // Same-block state changes are ignored, so only a real placement reaches the network.
        if (!oldState.method_27852(state.method_26204())) {
            RalnenexNetworks.blockPlaced(level, pos, state);
        }

    }

    protected void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState, boolean movedByPiston) {
        // Removal is reported only on a real block change, and before the inherited teardown runs.
        if (!state.method_27852(newState.method_26204())) {
            RalnenexNetworks.blockRemoved(level, pos, state);
        }

        super.method_9536(state, level, pos, newState, movedByPiston);
    }

    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // The outline and collision shapes share the same plate, so what the player targets
        // matches what blocks movement.
        return shape(state.method_11654(FACING));
    }

    protected class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return shape(state.method_11654(FACING));
    }

    // Thin plate on the side opposite the facing, where the attached storage sits.
    private static class_265 shape(class_2350 facing) {
        class_265 box;
        // Example: FACING UP (ordinal 1) puts the storage below, so the plate spans y 0 to 5 of 16
        // units. Each box keeps a one-unit inset on the other two axes.
        switch (facing.ordinal()) {
            case 0 -> box = class_2248.method_9541(1.0, 11.0, 1.0, 15.0, 16.0, 15.0);
            case 1 -> box = class_2248.method_9541(1.0, 0.0, 1.0, 15.0, 5.0, 15.0);
            case 2 -> box = class_2248.method_9541(1.0, 1.0, 11.0, 15.0, 15.0, 16.0);
            case 3 -> box = class_2248.method_9541(1.0, 1.0, 0.0, 15.0, 15.0, 5.0);
            case 4 -> box = class_2248.method_9541(11.0, 1.0, 1.0, 16.0, 15.0, 15.0);
            case 5 -> box = class_2248.method_9541(0.0, 1.0, 1.0, 5.0, 15.0, 15.0);
            default -> throw new MatchException(null, null);
        }

        return box;
    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }
}
