/*
 * Overclock menu backed by six synced ints: index 0 is the selected multiplier, index 1 a bitmask
 * of supported multipliers, and indexes 2 to 5 hold stored energy and capacity as low and high
 * halves. Button clicks go to the processor, which is present only when the handler is built with
 * one.
 */
package dev.ralnenex.screenhandler;

import dev.ralnenex.blockentity.LogicProcessorBlockEntity;
import dev.ralnenex.registry.RalnenexScreenHandlers;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_3913;
import net.minecraft.class_3919;

public final class LpuOverclockScreenHandler extends RalnenexScreenHandler {
	private final LogicProcessorBlockEntity processor;
	private final class_3913 data;

	public LpuOverclockScreenHandler(int id, class_1661 inventory) {
		// Without a processor, clicks are refused and the use check never fails.
		this(id, inventory, null, new class_3919(6));
	}

	public LpuOverclockScreenHandler(
			int id,
			class_1661 inventory,
			LogicProcessorBlockEntity processor,
			class_3913 data
	) {
		super(RalnenexScreenHandlers.LPU_OVERCLOCK, id);
		this.method_17361(data, 6);
		this.processor = processor;
		this.data = data;
		this.method_17360(data);
		this.addPlayerInventory(inventory, 51, 109);
	}

	public int selectedMultiplier() {
		return this.data.method_17390(0);
	}

	public boolean canSupport(int multiplier) {
		// Bits 0 to 3 of value 1 stand for multipliers 2, 4, 8 and 16; any other multiplier is
		// reported unsupported.
		int index = switch (multiplier) {
			case 2 -> 0;
			case 4 -> 1;
			case 8 -> 2;
			case 16 -> 3;
			default -> -1;
		};
		return index >= 0 && (this.data.method_17390(1) & (1 << index)) != 0;
	}

	public long storedEnergy() {
		return combine(this.data.method_17390(2), this.data.method_17390(3));
	}

	public long energyCapacity() {
		return combine(this.data.method_17390(4), this.data.method_17390(5));
	}

	@Override
	public boolean method_7604(class_1657 player, int id) {
		// The button id is the requested multiplier; 1 is rejected here even if
		// isAllowedMultiplier accepts it.
		return this.processor != null
				&& LogicProcessorBlockEntity.isAllowedMultiplier(id)
				&& id != 1
				&& this.processor.trySetOverclock(id);
	}

	@Override
	public boolean method_7597(class_1657 player) {
		return this.processor == null || class_1263.method_49105(this.processor, player);
	}

	@Override
	public class_1799 method_7601(class_1657 player, int slot) {
		return class_1799.field_8037;
	}

	/**
	 * Both halves are read unsigned, so low -1 and high 1 combine to 8589934591.
	 */
	private static long combine(int low, int high) {
		return Integer.toUnsignedLong(high) << 32 | Integer.toUnsignedLong(low);
	}
}
