/*
 * Adds menu opening and content dropping to machine blocks. Any use opens the block entity's menu
 * on the server when that block entity provides one. Replacing the block with a different block
 * scatters the items of a container block entity, and only then runs the parent removal, which
 * notifies the network.
 */
package dev.ralnenex.block;

import net.minecraft.class_1263;
import net.minecraft.class_1264;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3908;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

/** Shared menu-opening and content-dropping behaviour for menu machines. */
abstract class RalnenexMenuBlock extends RalnenexMachineBlock {
	protected RalnenexMenuBlock(class_4970.class_2251 properties) {
		super(properties);
	}

	@Override
	protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
		// Only the server opens the menu, but both sides return the same result from method_29236.
		if (!level.field_9236) {
			class_2586 blockEntity = level.method_8321(pos);
			if (blockEntity instanceof class_3908 menuProvider) {
				player.method_17355(menuProvider);
			}
		}
		return class_1269.method_29236(level.field_9236);
	}

	@Override
	protected void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState, boolean moved) {
		// Items are scattered before super runs, so the block entity is still there to be read.
		if (!state.method_27852(newState.method_26204())) {
			class_2586 blockEntity = level.method_8321(pos);
			if (blockEntity instanceof class_1263 container) {
				class_1264.method_5451(level, pos, container);
			}
		}
		super.method_9536(state, level, pos, newState, moved);
	}
}
