/*
 * Generator menu that puts its three machine slots first, then the player's 36 slots, and syncs
 * four ints that carry stored energy and capacity as split pairs. The server passes the real
 * generator inventory and data. The client constructor builds a plain three-slot inventory and a
 * four-int holder that synchronisation fills. Quick-move routes stacks by the same item tests the
 * slot filters use.
 */
package dev.ralnenex.screenhandler;

import dev.ralnenex.blockentity.RedstoneGeneratorBlockEntity;
import dev.ralnenex.registry.RalnenexItems;
import dev.ralnenex.registry.RalnenexScreenHandlers;
import dev.ralnenex.util.SplitLong;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3913;
import net.minecraft.class_3919;

/**
 * Menu du Générateur de Redstone : 3 slots machine + 36 du joueur, avec Shift-clic
 * (carburant vers le slot 0, accumulateurs et fil de cuivre vers les slots 1 et 2, le reste refusé)
 * et données d'énergie synchronisées via {@link #method_17360}.
 */
public final class RedstoneGeneratorScreenHandler extends RalnenexScreenHandler {
	private static final int MACHINE_SLOT_COUNT = 3;
	private static final int PLAYER_SLOT_START = MACHINE_SLOT_COUNT;
	/**
	 * Exclusive end: player slots are indexes 3 to 38.
	 */
	private static final int PLAYER_SLOT_END = PLAYER_SLOT_START + 36;

	static final int FUEL_X = 44;
	static final int FUEL_Y = 33;
	static final int CHARGING_1_X = 116;
	static final int CHARGING_1_Y = 16;
	static final int CHARGING_2_X = 116;
	static final int CHARGING_2_Y = 50;

	private final class_1263 generatorInventory;
	private final class_3913 energyData;

	public RedstoneGeneratorScreenHandler(int syncId, class_1661 playerInventory) {
		this(syncId, playerInventory, new class_1277(MACHINE_SLOT_COUNT), new class_3919(4));
	}

	public RedstoneGeneratorScreenHandler(
			int syncId,
			class_1661 playerInventory,
			class_1263 generatorInventory,
			class_3913 energyData
	) {
		super(RalnenexScreenHandlers.REDSTONE_GENERATOR, syncId);
		method_17359(generatorInventory, MACHINE_SLOT_COUNT);
		method_17361(energyData, 4);
		this.generatorInventory = generatorInventory;
		this.energyData = energyData;
		// Paired with the close hook that method_7595 calls on the same inventory for this player.
		generatorInventory.method_5435(playerInventory.field_7546);

		// Slot 0 accepts only the two fuel items that quick-move also sends there.
		this.method_7621(new FilteredSlot(
				generatorInventory,
				0,
				FUEL_X,
				FUEL_Y,
				stack -> stack.method_31574(class_1802.field_8725) || stack.method_31574(class_1802.field_8793)
		));
		this.method_7621(new FilteredSlot(generatorInventory, 1, CHARGING_1_X, CHARGING_1_Y,
				stack -> RedstoneGeneratorBlockEntity.isRechargeable(stack)
						|| stack.method_31574(RalnenexItems.COPPER_WIRE)));
		this.method_7621(new FilteredSlot(generatorInventory, 2, CHARGING_2_X, CHARGING_2_Y,
				stack -> RedstoneGeneratorBlockEntity.isRechargeable(stack)
						|| stack.method_31574(RalnenexItems.COPPER_WIRE)));
		this.addPlayerInventory(playerInventory);
		// Registering the data keeps indexes 0 to 3 in sync for storedEnergyW and capacityW.
		this.method_17360(energyData);
	}

	/** Énergie stockée, en Watts. Combinée depuis les deux valeurs fournies par les données d'énergie. */
	public long storedEnergyW() {
		return SplitLong.combine(this.energyData.method_17390(0), this.energyData.method_17390(1));
	}

	/** Capacité totale, en Watts. Combinée comme {@link #storedEnergyW()}. */
	public long capacityW() {
		return SplitLong.combine(this.energyData.method_17390(2), this.energyData.method_17390(3));
	}

	@Override
	public boolean method_7597(class_1657 player) {
		return this.generatorInventory.method_5443(player);
	}

	@Override
	public void method_7595(class_1657 player) {
		super.method_7595(player);
		this.generatorInventory.method_5432(player);
	}

	@Override
	public class_1799 method_7601(class_1657 player, int slotIndex) {
		class_1735 slot = this.field_7761.get(slotIndex);
		if (!slot.method_7681()) {
			return class_1799.field_8037;
		}

		var existing = slot.method_7677();
		var original = existing.method_7972();
		// Machine slots unload into the player range, filling from its end first.
		if (slotIndex < PLAYER_SLOT_START) {
			if (!this.method_7616(existing, PLAYER_SLOT_START, PLAYER_SLOT_END, true)) {
				return class_1799.field_8037;
			}
		} else if (existing.method_31574(class_1802.field_8725) || existing.method_31574(class_1802.field_8793)) {
			// Fuel may only go to slot 0; if it does not fit, nothing moves.
			if (!this.method_7616(existing, 0, 1, false)) {
				return class_1799.field_8037;
			}
		} else if (RedstoneGeneratorBlockEntity.isRechargeable(existing)
				|| existing.method_31574(RalnenexItems.COPPER_WIRE)) {
			// Rechargeables and copper wire are spread over slots 1 and 2 only.
			if (!this.method_7616(existing, 1, MACHINE_SLOT_COUNT, false)) {
				return class_1799.field_8037;
			}
		} else {
			// Stacks matching no machine slot are refused, so shift-click never moves them between
			// player slots either.
			return class_1799.field_8037;
		}

		// A fully moved stack leaves the slot EMPTY; a partial move marks the slot changed so the
		// remainder is synced.
		if (existing.method_7960()) {
			slot.method_7673(class_1799.field_8037);
		} else {
			slot.method_7668();
		}
		return original;
	}
}
