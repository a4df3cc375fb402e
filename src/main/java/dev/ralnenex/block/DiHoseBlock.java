/*
 * Horizontal, directional hose block holding a DiHoseBlockEntity that ticks on the server only.
 * Whenever a hose appears or disappears, as opposed to merely changing state, it invalidates the
 * level's ItemTubeTopology so item tube routing is rebuilt. When broken, it drops the contents of
 * its block entity if that entity is a container. Its outline is a six-pixel-thick rod running
 * along the facing axis.
 */
package dev.ralnenex.block;

import dev.ralnenex.blockentity.DiHoseBlockEntity;
import dev.ralnenex.network.tube.ItemTubeTopology;
import dev.ralnenex.registry.RalnenexBlockEntities;

import net.minecraft.class_1263;
import net.minecraft.class_1264;
import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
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
import net.minecraft.class_3218;
import net.minecraft.class_3726;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

public final class DiHoseBlock extends class_2248 implements class_2343 {
	public static final class_2753 FACING = class_2741.field_12481;

	public DiHoseBlock(class_4970.class_2251 properties) {
		super(properties);
		// Default orientation is north; placement overrides it through the placement handler
		// below.
		this.method_9590(this.field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
	}

	@Override
	public class_2680 method_9605(class_1750 context) {
		class_2350 clickedFace = context.method_8038();
		// Side faces orient the hose directly; top/bottom clicks use the player's facing
		class_2350 facing = clickedFace.method_10166().method_10179()
			? clickedFace
			: context.method_8042().method_10153();
		return this.method_9564().method_11657(FACING, facing);
	}

	@Override
	public class_2586 method_10123(class_2338 position, class_2680 state) {
		return new DiHoseBlockEntity(position, state);
	}

	@Override
	protected void method_9615(
		class_2680 state,
		class_1937 level,
		class_2338 position,
		class_2680 oldState,
		boolean movedByPiston
	) {
		super.method_9615(state, level, position, oldState, movedByPiston);
		// Comparing block types rather than states means a hose whose state merely changes in
		// place does not trigger a topology rebuild.
		if (level instanceof class_3218 serverLevel && !oldState.method_27852(state.method_26204())) {
			ItemTubeTopology.invalidate(serverLevel);
		}
	}

	@Override
	public <T extends class_2586> class_5558<T> method_31645(
		class_1937 level,
		class_2680 state,
		class_2591<T> type
	) {
		// No ticker on the client or for other block entity types, so the cast in the lambda only
		// ever sees a hose entity.
		if (level.field_9236 || type != RalnenexBlockEntities.DI_HOSE) {
			return null;
		}
		return (tickerLevel, position, tickerState, blockEntity) -> DiHoseBlockEntity.serverTick(
			tickerLevel,
			position,
			tickerState,
			(DiHoseBlockEntity) blockEntity
		);
	}

	@Override
	protected void method_9536(
		class_2680 state,
		class_1937 level,
		class_2338 position,
		class_2680 replacement,
		boolean moved
	) {
		// Same block-type test as on placement: only real removal or replacement by another block
		// invalidates topology.
		if (level instanceof class_3218 serverLevel && !state.method_27852(replacement.method_26204())) {
			ItemTubeTopology.invalidate(serverLevel);
		}
		// Contents are scattered before delegating to super, while the block entity can still be
		// read at this position.
		if (!state.method_27852(replacement.method_26204())
			&& level.method_8321(position) instanceof class_1263 container) {
			class_1264.method_5451(level, position, container);
		}
		super.method_9536(state, level, position, replacement, moved);
	}

	@Override
	protected class_265 method_9530(
		class_2680 state,
		class_1922 level,
		class_2338 position,
		class_3726 context
	) {
		// With horizontal facing, an X-axis hose spans x 0..16 and y,z 5..11; any other facing is
		// Z, spanning z 0..16 instead.
		return state.method_11654(FACING).method_10166() == class_2350.class_2351.field_11048
			? class_2248.method_9541(0.0, 5.0, 5.0, 16.0, 11.0, 11.0)
			: class_2248.method_9541(5.0, 5.0, 0.0, 11.0, 11.0, 16.0);
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(FACING);
	}
}
