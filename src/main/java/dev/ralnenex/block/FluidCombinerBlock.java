/*
 * Menu block backed by a FluidCombinerBlockEntity. It supplies a ticker on the server only, and
 * that ticker hands just the block entity to FluidCombinerBlockEntity.serverTick.
 */
package dev.ralnenex.block;

import dev.ralnenex.blockentity.FluidCombinerBlockEntity;
import dev.ralnenex.registry.RalnenexBlockEntities;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

public final class FluidCombinerBlock extends RalnenexMenuBlock {
	public FluidCombinerBlock(class_4970.class_2251 properties) {
		super(properties);
	}

	@Override
	public class_2586 method_10123(class_2338 position, class_2680 state) {
		return new FluidCombinerBlockEntity(position, state);
	}

	@Override
	public <T extends class_2586> class_5558<T> method_31645(
		class_1937 level,
		class_2680 state,
		class_2591<T> type
	) {
		// A null ticker on the client or for other types means no client ticking and keeps the
		// cast safe.
		if (level.field_9236 || type != RalnenexBlockEntities.FLUID_COMBINER) {
			return null;
		}
		return (tickerLevel, position, tickerState, blockEntity) -> FluidCombinerBlockEntity.serverTick(
			(FluidCombinerBlockEntity) blockEntity
		);
	}
}
