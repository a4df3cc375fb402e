/*
 * Wall tap that hangs on the side of a supporting block. Placement is accepted only on horizontal
 * clicked faces, and the tap then faces that clicked face so its back touches the support.
 * Survival requires the block behind it, opposite FACING, to be in the tag class_3481.field_15475.
 * An update from that side replaces the tap once that check fails. Its outline is a one-unit-thick
 * 12x12 plate against the support, and rotation and mirroring transform the facing.
 */
package dev.ralnenex.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2769;
import net.minecraft.class_3481;
import net.minecraft.class_3726;
import net.minecraft.class_4538;
import net.minecraft.class_4970;

/**
 * Wall-mounted tap.
 *
 * It faces away from the block it hangs on, which must be a log; the tap breaks
 * when that support is no longer valid.
 */
public final class ResinTapBlock extends class_2383 {
	/**
	 * Returned from method_53969; it builds the block from its properties through the constructor.
	 */
	public static final MapCodec<ResinTapBlock> CODEC = method_54094(ResinTapBlock::new);

	/**
	 * Each plate lies against the support. A north-facing tap hangs on the block to its south, so
	 * its plate sits at z 15..16.
	 */
	private static final class_265 NORTH_SHAPE = method_9541(2, 2, 15, 14, 14, 16);
	private static final class_265 SOUTH_SHAPE = method_9541(2, 2, 0, 14, 14, 1);
	private static final class_265 WEST_SHAPE = method_9541(15, 2, 2, 16, 14, 14);
	private static final class_265 EAST_SHAPE = method_9541(0, 2, 2, 1, 14, 14);

	public ResinTapBlock(class_4970.class_2251 properties) {
		super(properties);
		this.method_9590(this.field_10647.method_11664().method_11657(field_11177, class_2350.field_11043));
	}

	@Override
	protected MapCodec<? extends class_2383> method_53969() {
		return CODEC;
	}

	@Override
	public class_2680 method_9605(class_1750 context) {
		class_2350 face = context.method_8038();
		// Returning null for an up or down clicked face rejects the placement.
		return face.method_10166().method_10179() ? this.method_9564().method_11657(field_11177, face) : null;
	}

	@Override
	protected boolean method_9558(class_2680 state, class_4538 level, class_2338 pos) {
		// Example: a tap facing EAST checks the block one step west, which must be in the tag.
		return level.method_8320(pos.method_10093(state.method_11654(field_11177).method_10153()))
				.method_26164(class_3481.field_15475);
	}

	@Override
	protected class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 level,
			class_2338 pos, class_2338 neighborPos) {
		// Only updates from the support side are checked, and updates from other neighbours leave
		// the state unchanged. When the support check fails, the tap is replaced with the default
		// state of class_2246.field_10124.
		if (direction == state.method_11654(field_11177).method_10153() && !state.method_26184(level, pos)) {
			return class_2246.field_10124.method_9564();
		}
		return state;
	}

	@Override
	protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
		return switch (state.method_11654(field_11177)) {
			case field_11035 -> SOUTH_SHAPE;
			case field_11039 -> WEST_SHAPE;
			case field_11034 -> EAST_SHAPE;
			// The default branch covers NORTH, and also UP and DOWN, which placement never
			// produces.
			default -> NORTH_SHAPE;
		};
	}

	@Override
	protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
		return state.method_11657(field_11177, rotation.method_10503(state.method_11654(field_11177)));
	}

	@Override
	protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
		return this.method_9598(state, mirror.method_10345(state.method_11654(field_11177)));
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_11177);
	}
}
