/*
 * Base for machine blocks that keep a horizontal FACING property and report to RalnenexNetworks
 * when they appear or disappear. On placement the block faces the player, which is the opposite of
 * the player's horizontal facing. Rotation and mirroring transform FACING. Network notices fire
 * only when the block type itself changes, not on a state-only update.
 */
package dev.ralnenex.block;

import dev.ralnenex.network.RalnenexNetworks;

import net.minecraft.class_1750;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2415;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_2769;
import net.minecraft.class_4970;

/** Shared horizontal facing and network hookup for machine blocks. */
abstract class RalnenexMachineBlock extends class_2248 implements class_2343 {
	public static final class_2753 FACING = class_2741.field_12481;

	protected RalnenexMachineBlock(class_4970.class_2251 properties) {
		super(properties);
		// The default state faces north until placement sets the real facing.
		this.method_9590(this.field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
	}

	@Override
	public class_2680 method_9605(class_1750 ctx) {
		return this.method_9564().method_11657(FACING, ctx.method_8042().method_10153());
	}

	@Override
	protected class_2464 method_9604(class_2680 state) {
		return class_2464.field_11458;
	}

	@Override
	protected void method_9615(class_2680 state, class_1937 level, class_2338 pos, class_2680 oldState, boolean moved) {
		super.method_9615(state, level, pos, oldState, moved);
		// Skips the notice when the old state was already this block, so a FACING change does not
		// register the block with its network a second time.
		if (!oldState.method_27852(state.method_26204())) {
			RalnenexNetworks.blockPlaced(level, pos, state);
		}
	}

	@Override
	protected void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState, boolean moved) {
		if (!state.method_27852(newState.method_26204())) {
			RalnenexNetworks.blockRemoved(level, pos, state);
		}
		super.method_9536(state, level, pos, newState, moved);
	}

	@Override
	protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
		return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
	}

	@Override
	protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
		// Mirroring is done as a rotation: method_10345 gives the rotation that takes the current
		// facing to its mirror image, and method_9598 applies it.
		return this.method_9598(state, mirror.method_10345(state.method_11654(FACING)));
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(FACING);
	}
}
