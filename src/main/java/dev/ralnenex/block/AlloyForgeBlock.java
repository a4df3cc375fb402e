package dev.ralnenex.block;

import dev.ralnenex.blockentity.AlloyForgeBlockEntity;
import dev.ralnenex.registry.RalnenexBlockEntities;

import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

/** The alloy forge: a menu machine whose LIT state follows its block entity's burning fuel. */
public final class AlloyForgeBlock extends RalnenexMenuBlock {
	/**
	 * Added to the state in method_9515 below; the constructor sets its default to false.
	 */
	public static final class_2746 LIT = class_2746.method_11825("lit");

	public AlloyForgeBlock(class_4970.class_2251 properties) {
		super(properties);
		// A boolean property's first value is true, so the unlit default is set explicitly.
		this.method_9590(this.method_9564().method_11657(LIT, false));
	}

	@Override
	public class_2586 method_10123(class_2338 position, class_2680 state) {
		return new AlloyForgeBlockEntity(position, state);
	}

	@Override
	public <T extends class_2586> class_5558<T> method_31645(
		class_1937 level,
		class_2680 state,
		class_2591<T> type
	) {
		// Server-only ticker, restricted to the alloy forge entity type.
		if (level.field_9236 || type != RalnenexBlockEntities.ALLOY_FORGE) {
			return null;
		}
		// The cast is unchecked; the type test above ensures only alloy forge entities reach it.
		return (tickerLevel, position, tickerState, blockEntity) -> AlloyForgeBlockEntity.serverTick(
			(AlloyForgeBlockEntity) blockEntity
		);
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		super.method_9515(builder);
		// The constructor's default state sets LIT, so LIT must be added to the builder here.
		builder.method_11667(LIT);
	}
}
