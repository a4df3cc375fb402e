/*
 * Console block that keeps the parent menu block's use behaviour and additionally awards the
 * "datacenter_operator" advancement whenever a server player uses it. Its outline and collision
 * shapes are the same thin four-pixel panel. The panel sits against the block edge opposite the
 * FACING direction, and any vertical facing throws.
 */
package dev.ralnenex.block;

import dev.ralnenex.advancement.RalnenexAdvancements;
import dev.ralnenex.blockentity.DermConsoleBlockEntity;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

public final class DermConsoleBlock extends RalnenexMenuBlock {
	public DermConsoleBlock(class_4970.class_2251 properties) {
		super(properties);
	}

	@Override
	public class_2586 method_10123(class_2338 position, class_2680 state) {
		return new DermConsoleBlockEntity(position, state);
	}

	@Override
	protected class_1269 method_55766(
		class_2680 state,
		class_1937 level,
		class_2338 position,
		class_1657 player,
		class_3965 hitResult
	) {
		// The parent result is computed first and returned unchanged; the award adds a side effect
		// and never alters the interaction outcome.
		class_1269 result = super.method_55766(state, level, position, player, hitResult);
		// Only on a server level with a server player, since advancements are tracked server-side.
		if (level instanceof class_3218 && player instanceof class_3222 serverPlayer) {
			RalnenexAdvancements.award(serverPlayer, "datacenter_operator");
		}
		return result;
	}

	@Override
	protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 position, class_3726 context) {
		return shapeFor(state.method_11654(FACING));
	}

	@Override
	protected class_265 method_9549(class_2680 state, class_1922 level, class_2338 position, class_3726 context) {
		return shapeFor(state.method_11654(FACING));
	}

	/**
	 * Facing east puts the panel at x 0..4, the west edge, and facing north puts it at z 12..16,
	 * the south edge. The panel therefore always backs onto the side opposite its facing.
	 */
	private static class_265 shapeFor(class_2350 facing) {
		return switch (facing) {
			case field_11034 -> method_9541(0.0, 0.0, 0.0, 4.0, 16.0, 16.0);
			case field_11039 -> method_9541(12.0, 0.0, 0.0, 16.0, 16.0, 16.0);
			case field_11035 -> method_9541(0.0, 0.0, 0.0, 16.0, 16.0, 4.0);
			case field_11043 -> method_9541(0.0, 0.0, 12.0, 16.0, 16.0, 16.0);
			default -> throw new IllegalStateException("DERM Console must face horizontally");
		};
	}
}
