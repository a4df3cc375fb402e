/*
 * Thin storage-terminal panel that takes menu opening, facing and network hookup from
 * RalnenexMenuBlock and creates a StorageTerminalBlockEntity. Both shape queries return the same
 * full-face slab, 4 units deep, placed against the side opposite its facing. For example, a
 * terminal facing north occupies z 12..16. No ticker is supplied here.
 */
package dev.ralnenex.block;

import dev.ralnenex.blockentity.StorageTerminalBlockEntity;

import net.minecraft.class_1922;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

/** Wall-mounted storage terminal that opens its block entity's menu. */
public final class StorageTerminalBlock extends RalnenexMenuBlock {
	public StorageTerminalBlock(class_4970.class_2251 properties) {
		super(properties);
	}

	@Override
	public class_2586 method_10123(class_2338 pos, class_2680 state) {
		return new StorageTerminalBlockEntity(pos, state);
	}

	@Override
	protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
		return shapeFor(state.method_11654(FACING));
	}

	@Override
	protected class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
		return shapeFor(state.method_11654(FACING));
	}

	/**
	 * FACING is taken from a horizontal property, so the throwing branch can only match UP or
	 * DOWN.
	 */
	private static class_265 shapeFor(class_2350 facing) {
		return switch (facing) {
			case field_11043 -> method_9541(0, 0, 12, 16, 16, 16);
			case field_11035 -> method_9541(0, 0, 0, 16, 16, 4);
			case field_11034 -> method_9541(0, 0, 0, 4, 16, 16);
			case field_11039 -> method_9541(12, 0, 0, 16, 16, 16);
			default -> throw new IllegalStateException("Data Terminal must face horizontally");
		};
	}
}
