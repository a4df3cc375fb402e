/*
 * Redstone generator machine that inherits menu, facing and network behaviour from
 * RalnenexMenuBlock. It exposes the GeneratorSpec given at construction through
 * GeneratorBlockAccess. It creates a RedstoneGeneratorBlockEntity, whose serverTick is attached as
 * a ticker on the server only.
 */
package dev.ralnenex.block;

import dev.ralnenex.blockentity.RedstoneGeneratorBlockEntity;
import dev.ralnenex.energy.GeneratorSpec;
import dev.ralnenex.registry.RalnenexBlockEntities;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

/** Generator machine that opens its block entity's menu. */
public final class RedstoneGeneratorBlock extends RalnenexMenuBlock implements GeneratorBlockAccess {
	/**
	 * Set once at construction and returned unchanged by generatorSpec.
	 */
	private final GeneratorSpec spec;

	public RedstoneGeneratorBlock(class_4970.class_2251 properties, GeneratorSpec spec) {
		super(properties);
		this.spec = spec;
	}

	@Override
	public GeneratorSpec generatorSpec() {
		return this.spec;
	}

	@Override
	public class_2586 method_10123(class_2338 pos, class_2680 state) {
		return new RedstoneGeneratorBlockEntity(pos, state);
	}

	@Override
	public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
		// The client gets no ticker, and neither do other block-entity types. The type check is
		// what makes the cast in the lambda valid.
		if (level.field_9236 || type != RalnenexBlockEntities.REDSTONE_GENERATOR) {
			return null;
		}
		return (tickedLevel, pos, tickedState, blockEntity) -> RedstoneGeneratorBlockEntity.serverTick(tickedLevel, pos,
				tickedState, (RedstoneGeneratorBlockEntity) blockEntity);
	}
}
