/*
 * Fluid tank block whose capacity in cubic meters is fixed per block instance and carried in its
 * codec. Its three-argument shape is the fluid column inside the tank, sized from the block
 * entity's stored and capacity amounts; the glass variant uses a narrower, raised column. Using a
 * fluid container item on it moves fluid through FluidBucketTransfer on the server and then
 * notifies networks of the storage change. No ticker is supplied.
 */
package dev.ralnenex.block;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.ralnenex.blockentity.FluidTankBlockEntity;
import dev.ralnenex.fluid.FluidBucketTransfer;
import dev.ralnenex.network.RalnenexNetworks;
import dev.ralnenex.registry.RalnenexBlocks;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_9062;

public final class FluidTankBlock extends class_2248 implements class_2343 {
	/**
	 * Fixed pixel height that a full tank's fluid column reaches.
	 */
	public static final double FLUID_HEIGHT_PIXELS = 14.0;
	/**
	 * The codec pairs the standard block settings with the capacity field, so serialised tank
	 * blocks keep their capacity.
	 */
	public static final MapCodec<FluidTankBlock> CODEC = RecordCodecBuilder.mapCodec(instance ->
		instance.group(
			method_54096(),
			Codec.INT.fieldOf("capacity_cubic_meters")
				.forGetter(FluidTankBlock::capacityCubicMeters)
		).apply(instance, FluidTankBlock::new));
	private final int capacityCubicMeters;

	public FluidTankBlock(class_4970.class_2251 properties, int capacityCubicMeters) {
		super(properties);
		this.capacityCubicMeters = capacityCubicMeters;
	}

	public int capacityCubicMeters() {
		return this.capacityCubicMeters;
	}

	/**
	 * Linear fill between the bottom and 14 pixels, with the ratio clamped to 0..1 so overfill
	 * stops at the top. Example: a half-full glass tank gives 2 + 0.5 * (14 - 2) = 8. Zero or
	 * negative capacity returns 0 early, which avoids dividing by zero.
	 */
	public static double fluidTopPixels(FluidTankBlockEntity tank) {
		if (tank.capacityAmount() <= 0) {
			return 0.0;
		}
		double bottom = fluidBottomPixels(tank);
		return bottom + Math.clamp((double) tank.storedAmount() / tank.capacityAmount(), 0.0, 1.0)
			* (FLUID_HEIGHT_PIXELS - bottom);
	}

	/**
	 * Horizontal inset of the column: glass spans 4..12, every other tank 1..15.
	 */
	public static double fluidMinPixels(FluidTankBlockEntity tank) {
		return tank.method_11010().method_27852(RalnenexBlocks.GLASS_FLUID_TANK) ? 4.0 : 1.0;
	}

	public static double fluidMaxPixels(FluidTankBlockEntity tank) {
		return tank.method_11010().method_27852(RalnenexBlocks.GLASS_FLUID_TANK) ? 12.0 : 15.0;
	}

	/**
	 * Glass raises the column floor to 2 pixels; every other tank starts at 0.
	 */
	public static double fluidBottomPixels(FluidTankBlockEntity tank) {
		return tank.method_11010().method_27852(RalnenexBlocks.GLASS_FLUID_TANK) ? 2.0 : 0.0;
	}

	@Override
	protected MapCodec<? extends class_2248> method_53969() {
		return CODEC;
	}

	@Override
	public class_2586 method_10123(class_2338 position, class_2680 state) {
		return new FluidTankBlockEntity(position, state);
	}

	@Override
	public <T extends class_2586> class_5558<T> method_31645(
		class_1937 level,
		class_2680 state,
		class_2591<T> type
	) {
		// Always null, so the tank block entity never ticks.
		return null;
	}

	@Override
	protected class_265 method_9584(
		class_2680 state,
		class_1922 level,
		class_2338 position
	) {
		// With no tank entity at the position, there is nothing to size the column from, so the
		// shape is empty.
		if (!(level.method_8321(position) instanceof FluidTankBlockEntity tank)) {
			return class_259.method_1073();
		}
		double top = fluidTopPixels(tank);
		double bottom = fluidBottomPixels(tank);
		// An empty tank, or one with no capacity, yields top <= bottom and thus no box. Example: a
		// non-glass tank a quarter full gives a box spanning 1..15 horizontally and 0..3.5
		// vertically.
		return top <= bottom
			? class_259.method_1073()
			: class_2248.method_9541(fluidMinPixels(tank), bottom, fluidMinPixels(tank), fluidMaxPixels(tank), top,
				fluidMaxPixels(tank));
	}

	@Override
	protected class_9062 method_55765(
		class_1799 stack,
		class_2680 state,
		class_1937 level,
		class_2338 position,
		class_1657 player,
		class_1268 hand,
		class_3965 hit
	) {
		// Items that are not fluid containers, or a missing tank entity, return early without any
		// transfer.
		if (!(level.method_8321(position) instanceof FluidTankBlockEntity tank)
			|| !FluidBucketTransfer.isFluidContainer(stack)) {
			return class_9062.field_47731;
		}
		// The client reports the same result as a successful transfer without moving fluid; only
		// the server transfers.
		if (level.field_9236) return class_9062.field_47728;
		FluidBucketTransfer.Result result = FluidBucketTransfer.transferHand(player, hand, tank);
		// On failure the transfer's own translation key is shown on the action bar and no network
		// update is sent.
		if (!result.success()) {
			player.method_7353(class_2561.method_43471(result.translationKey()), true);
			return class_9062.field_47733;
		}
		// Only a successful transfer notifies the networks at this position.
		RalnenexNetworks.storageChanged((class_3218) level, position);
		return class_9062.field_47728;
	}
}
