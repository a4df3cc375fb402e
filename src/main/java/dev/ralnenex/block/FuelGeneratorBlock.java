/*
 * Menu block backed by a FuelGeneratorBlockEntity that ticks on the server only. It holds a
 * GeneratorSpec fixed at construction and exposes it through GeneratorBlockAccess, so code holding
 * just the block can read the generator's parameters. The ticker passes the level, position, state
 * and the cast block entity to FuelGeneratorBlockEntity.serverTick.
 */
package dev.ralnenex.block;

import dev.ralnenex.blockentity.FuelGeneratorBlockEntity;
import dev.ralnenex.energy.GeneratorSpec;
import dev.ralnenex.registry.RalnenexBlockEntities;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

public final class FuelGeneratorBlock extends RalnenexMenuBlock implements GeneratorBlockAccess {
	private final GeneratorSpec spec;

	public FuelGeneratorBlock(class_4970.class_2251 properties, GeneratorSpec spec) {
		super(properties);
		this.spec = spec;
	}

	@Override
	public GeneratorSpec generatorSpec() {
		return this.spec;
	}

	@Override
	public class_2586 method_10123(class_2338 position, class_2680 state) {
		return new FuelGeneratorBlockEntity(position, state);
	}

	@Override
	public <T extends class_2586> class_5558<T> method_31645(
		class_1937 level,
		class_2680 state,
		class_2591<T> type
	) {
		// A null ticker on the client or for other types means the server alone runs generation
		// and the cast always holds.
		if (level.field_9236 || type != RalnenexBlockEntities.FUEL_GENERATOR) {
			return null;
		}
		return (tickerLevel, position, tickerState, blockEntity) -> FuelGeneratorBlockEntity.serverTick(
			tickerLevel,
			position,
			tickerState,
			(FuelGeneratorBlockEntity) blockEntity
		);
	}
}
