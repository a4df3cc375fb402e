/*
 * Lays out a generator's fuel and charging slots from its spec and exposes its stored energy for
 * display. The energy value travels as four 16-bit words plus a version value. On the client,
 * ClientEnergyData holds incoming words aside and publishes them together when the version
 * arrives. storedEnergyW then reassembles them and rejects out-of-range results. Slot counts and
 * positions all come from the spec, which the client learns from the opening payload.
 */
package dev.ralnenex.screenhandler;

import dev.ralnenex.blockentity.RedstoneGeneratorBlockEntity;
import dev.ralnenex.energy.GeneratorSpec;
import dev.ralnenex.registry.RalnenexItems;
import dev.ralnenex.registry.RalnenexScreenHandlers;
import dev.ralnenex.util.SplitLong;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_3913;

public final class FuelGeneratorScreenHandler extends RalnenexScreenHandler {
    /**
     * Four energy words plus the version, which is why the word arrays in ClientEnergyData are one
     * shorter.
     */
    private static final int ENERGY_PROPERTIES = 5;
    // Stored energy is synced as four 16-bit words.
    private static final int STORED_WORD_0 = 0;
    private static final int STORED_WORD_1 = 1;
    private static final int STORED_WORD_2 = 2;
    private static final int STORED_WORD_3 = 3;
    private static final int SYNC_VERSION = 4;

    private final class_1263 generatorInventory;
    private final class_3913 energyData;
    private final GeneratorSpec spec;
    /**
     * Last combined value that fell within 0 to capacity. It starts at 0, and storedEnergyW
     * returns it whenever a fresh value is out of range.
     */
    private long lastValidStoredEnergy;

    public FuelGeneratorScreenHandler(int syncId, class_1661 playerInventory,
                                      FuelGeneratorScreenData openingData) {
        // On the client, the plain inventory is sized to match the spec the server named.
        this(syncId, playerInventory, new class_1277(openingData.spec().slotCount()),
                new ClientEnergyData(), openingData.spec());
    }

    public FuelGeneratorScreenHandler(int syncId, class_1661 playerInventory,
                                      class_1263 inventory, class_3913 energyData, GeneratorSpec spec) {
        super(RalnenexScreenHandlers.FUEL_GENERATOR, syncId);
        method_17359(inventory, spec.slotCount());
        method_17361(energyData, ENERGY_PROPERTIES);
        generatorInventory = inventory;
        this.energyData = energyData;
        this.spec = spec;
        inventory.method_5435(playerInventory.field_7546);

        int[] fuelX = fuelXs(spec);
        int[] fuelY = fuelYs(spec);
        // Fuel slots come first in the inventory. fuelSlots() must not exceed the coordinate array
        // for the spec's family, which holds three entries for COAL and one otherwise, or the
        // lookup throws.
        for (int slot = 0; slot < spec.fuelSlots(); slot++) {
            method_7621(new FilteredSlot(inventory, slot, fuelX[slot], fuelY[slot], spec::acceptsFuel));
        }
        for (int slot = 0; slot < spec.chargingSlots(); slot++) {
            // Charging slots follow the fuel slots and accept rechargeable items or copper wire.
            int inventorySlot = spec.fuelSlots() + slot;
            method_7621(new FilteredSlot(inventory, inventorySlot, 116, 32,
                    stack -> RedstoneGeneratorBlockEntity.isRechargeable(stack)
                            || stack.method_31574(RalnenexItems.COPPER_WIRE)));
        }
        addPlayerInventory(playerInventory);
        method_17360(energyData);
    }

    public GeneratorSpec spec() { return spec; }

    public long storedEnergyW() {
        long synchronizedValue = SplitLong.combine16(energyData.method_17390(STORED_WORD_0),
                energyData.method_17390(STORED_WORD_1), energyData.method_17390(STORED_WORD_2),
                energyData.method_17390(STORED_WORD_3));
        long capacity = capacityW();
        // Example: with a capacity of 1000, a combined value of 1200, or any negative value, is
        // ignored and the previous valid reading is returned.
        if (synchronizedValue >= 0L && synchronizedValue <= capacity) {
            lastValidStoredEnergy = synchronizedValue;
        }
        return lastValidStoredEnergy;
    }

    public long capacityW() { return spec.capacityW(); }

    @Override public boolean method_7597(class_1657 player) { return generatorInventory.method_5443(player); }

    @Override
    public void method_7595(class_1657 player) {
        super.method_7595(player);
        generatorInventory.method_5432(player);
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slotIndex) {
        class_1735 slot = field_7761.get(slotIndex);
        if (!slot.method_7681()) return class_1799.field_8037;
        class_1799 existing = slot.method_7677();
        class_1799 original = existing.method_7972();
        int machineSlots = spec.slotCount();
        int playerStart = machineSlots;
        int playerEnd = playerStart + 36;
        // Machine slots empty into the 36 player slots after them, filling from the end. From the
        // player side, fuel is tried before charging items, so a stack that counts as both goes to
        // the fuel slots.
        if (slotIndex < machineSlots) {
            if (!method_7616(existing, playerStart, playerEnd, true)) return class_1799.field_8037;
        } else if (spec.acceptsFuel(existing)) {
            if (!method_7616(existing, 0, spec.fuelSlots(), false)) return class_1799.field_8037;
        } else if (spec.chargingSlots() > 0
                && (RedstoneGeneratorBlockEntity.isRechargeable(existing) || existing.method_31574(RalnenexItems.COPPER_WIRE))) {
            if (!method_7616(existing, spec.fuelSlots(), spec.slotCount(), false)) return class_1799.field_8037;
        } else {
            return class_1799.field_8037;
        }
        if (existing.method_7960()) slot.method_7673(class_1799.field_8037);
        else slot.method_7668();
        return original;
    }

    private static int[] fuelXs(GeneratorSpec spec) {
        return switch (spec.family()) {
            case COAL -> new int[]{44, 44, 44};
            case NETHER_STAR -> new int[]{79};
            default -> new int[]{80};
        };
    }

    private static int[] fuelYs(GeneratorSpec spec) {
        return switch (spec.family()) {
            case COAL -> new int[]{9, 32, 55};
            case NETHER_STAR -> new int[]{31};
            default -> new int[]{32};
        };
    }

    private static final class ClientEnergyData implements class_3913 {
        private final int[] staged = new int[ENERGY_PROPERTIES - 1];
        private final int[] committed = new int[ENERGY_PROPERTIES - 1];
        private int version;

        @Override
        public int method_17390(int index) {
            // Word indices read the committed copy, the version index reads the version, and any
            // other index reads 0.
            if (index < 0 || index >= ENERGY_PROPERTIES - 1) return index == SYNC_VERSION ? version : 0;
            return committed[index];
        }

        @Override
        public void method_17391(int index, int value) {
            if (index >= 0 && index < ENERGY_PROPERTIES - 1) {
                // Each word is masked to 0 to 65535 and only staged, so the committed words never
                // mix values from two readings.
                staged[index] = value & 0xFFFF;
                return;
            }
            if (index == SYNC_VERSION) {
                // A write to the version index publishes all four staged words at once.
                System.arraycopy(staged, 0, committed, 0, staged.length);
                version = value & 0xFFFF;
            }
        }

        @Override public int method_17389() { return ENERGY_PROPERTIES; }
    }
}
