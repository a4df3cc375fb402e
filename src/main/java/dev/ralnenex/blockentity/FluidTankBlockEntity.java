/*
 * Holds one fluid variant in a Fabric single-variant storage whose capacity is the tank block's
 * size in whole buckets, and syncs that storage to clients. Each committed transaction marks the
 * block dirty and sends a block update. Loading rounds the stored amount down to whole buckets
 * within capacity.
 */
package dev.ralnenex.blockentity;

import dev.ralnenex.block.FluidTankBlock;
import dev.ralnenex.registry.RalnenexBlockEntities;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidConstants;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleVariantStorage;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_7225;

public final class FluidTankBlockEntity extends class_2586 {
	private final long capacity;
	/**
	 * onFinalCommit runs only when the outermost transaction commits, so aborted transfers neither
	 * dirty the block nor send updates.
	 */
	private final SingleVariantStorage<FluidVariant> storage = new SingleVariantStorage<>() {
		@Override protected FluidVariant getBlankVariant() { return FluidVariant.blank(); }
		@Override protected long getCapacity(FluidVariant variant) { return capacity; }
		@Override protected void onFinalCommit() {
			method_5431();
			if (field_11863 != null) field_11863.method_8413(field_11867, method_11010(), method_11010(), 2);
		}
	};

	public FluidTankBlockEntity(class_2338 position, class_2680 state) {
		super(RalnenexBlockEntities.FLUID_TANK, position, state);
		// Capacity is fixed at construction from the block's declared size, defaulting to 5 for
		// other blocks; with a bucket of 81000 droplets, 5 gives 405000. multiplyExact throws on
		// overflow instead of wrapping.
		int cubicMeters = state.method_26204() instanceof FluidTankBlock tank ? tank.capacityCubicMeters() : 5;
		capacity = Math.multiplyExact(cubicMeters, FluidConstants.BUCKET);
	}

	public SingleVariantStorage<FluidVariant> fluidStorage() { return storage; }
	/**
	 * Integer division truncates, so 1.5 buckets reports as 1.
	 */
	public int storedCubicMeters() { return (int) (storage.amount / FluidConstants.BUCKET); }
	public int capacityCubicMeters() { return (int) (capacity / FluidConstants.BUCKET); }
	public long storedAmount() { return storage.amount; }
	public long capacityAmount() { return capacity; }
	public FluidVariant storedVariant() { return storage.variant; }

	@Override
	protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
		super.method_11007(nbt, registries);
		SingleVariantStorage.writeNbt(storage, FluidVariant.CODEC, nbt, registries);
	}

	@Override
	protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
		super.method_11014(nbt, registries);
		SingleVariantStorage.readNbt(storage, FluidVariant.CODEC, FluidVariant::blank, nbt, registries);
		// Rounds down to a whole bucket and clamps to capacity: 121500 droplets (1.5 buckets)
		// loads as 81000, and an amount above this tank's capacity is cut to it.
		storage.amount = Math.max(0, Math.min(capacity, storage.amount / FluidConstants.BUCKET * FluidConstants.BUCKET));
		// An empty tank drops its variant so it can accept any fluid again.
		if (storage.amount == 0) storage.variant = FluidVariant.blank();
	}

	public class_2622 getUpdatePacket() { return class_2622.method_38585(this); }
	@Override public class_2596 method_38235() { return getUpdatePacket(); }
	@Override public class_2487 method_16887(class_7225.class_7874 registries) { return method_38244(registries); }
}
