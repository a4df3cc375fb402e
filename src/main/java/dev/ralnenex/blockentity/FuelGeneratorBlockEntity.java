/*
 * Runs a fuel-burning generator whose GeneratorSpec is read from its block. On each tick,
 * serverTick first checks the charging slot for copper wire on a coal generator. If that does not
 * end the tick, it burns fuel into the energy network at this position and then moves network
 * energy into a battery. Stored energy is not kept in this object: it is read from the network,
 * clamped to the spec's capacity, and cached once per game tick for the menu. Only the energy left
 * over from the current fuel item is saved.
 */
package dev.ralnenex.blockentity;

import dev.ralnenex.block.GeneratorBlockAccess;
import dev.ralnenex.energy.EnergyComponent;
import dev.ralnenex.energy.GeneratorSpec;
import dev.ralnenex.energy.RedstoneGenerationLogic;
import dev.ralnenex.item.BatteryItem;
import dev.ralnenex.network.RalnenexNetwork;
import dev.ralnenex.network.RalnenexNetworks;
import dev.ralnenex.registry.RalnenexBlockEntities;
import dev.ralnenex.registry.RalnenexDataComponents;
import dev.ralnenex.registry.RalnenexItems;
import dev.ralnenex.screenhandler.FuelGeneratorScreenData;
import dev.ralnenex.screenhandler.FuelGeneratorScreenHandler;
import dev.ralnenex.util.SplitLong;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3913;

public final class FuelGeneratorBlockEntity extends InventoryBlockEntity
        implements RalnenexGeneratorBlockEntity, ExtendedScreenHandlerFactory<FuelGeneratorScreenData> {
    /**
     * NBT key for fuelEnergyRemaining, the only value written by saveSupplementalData.
     */
    private static final String FUEL_ENERGY_KEY = "fuel_energy_remaining_w";
    /**
     * Upper bound on what chargeBattery moves per tick; a battery with only 40 free gets 40.
     */
    private static final long BATTERY_CHARGE_PER_TICK_W = 100L;

    private final GeneratorSpec spec;
    /**
     * Energy still owed by the fuel item already consumed; while above zero, currentFuel draws no
     * new item.
     */
    private long fuelEnergyRemaining;
    private long synchronizedEnergyW;
    /**
     * Long.MIN_VALUE marks "never read", so the first menu read from a live world queries the
     * network.
     */
    private long synchronizedEnergyTick = Long.MIN_VALUE;
    /**
     * Incremented each time the cached energy changes, so the menu can see a change even when the
     * value repeats after wrapping.
     */
    private int synchronizedEnergyVersion;

    /**
     * Five read-only menu values: indices 0 to 3 are the 16-bit pieces of the cached energy from
     * SplitLong.word16, 4 is the version's low 16 bits, and anything else reads 0.
     */
    private final class_3913 data = new class_3913() {
        @Override
        public int method_17390(int index) {
            // Every index read goes through the per-tick cache, so reading all five values in one
            // tick queries the network at most once.
            long energy = energyForMenuSync();
            if (index >= 0 && index < 4) {
                return SplitLong.word16(energy, index);
            }
            return index == 4 ? (synchronizedEnergyVersion & 0xFFFF) : 0;
        }

        @Override
        public void method_17391(int index, int value) {
        }

        public int method_17389() {
            return 5;
        }
    };

    /**
     * spec(state) is evaluated twice because the slot count must reach super before the field can
     * be set; a block without GeneratorBlockAccess throws IllegalArgumentException here.
     */
    public FuelGeneratorBlockEntity(class_2338 position, class_2680 state) {
        super(RalnenexBlockEntities.FUEL_GENERATOR, position, state, spec(state).slotCount());
        this.spec = spec(state);
    }

    private static GeneratorSpec spec(class_2680 state) {
        if (state.method_26204() instanceof GeneratorBlockAccess generator) {
            return generator.generatorSpec();
        }
        throw new IllegalArgumentException("Fuel Generator block is missing its GeneratorSpec");
    }

    @Override
    public GeneratorSpec generatorSpec() {
        return spec;
    }

    @Override
    public long fuelEnergyRemaining() {
        return fuelEnergyRemaining;
    }

    @Override
    public long getStoredEnergyW() {
        // Outside a class_3218 world this reports 0; otherwise the network's figure is clamped to
        // 0..capacityW.
        return field_11863 instanceof class_3218 serverWorld
                ? Math.clamp(RalnenexNetworks.generatorStoredEnergy(serverWorld, field_11867), 0L, spec.capacityW())
                : 0L;
    }

    @Override
    public long getMaxStoredEnergyW() {
        return spec.capacityW();
    }

    @Override
    public long takeLegacyEnergyW() {
        return 0L;
    }

    /**
     * Refreshes the cache at most once per game tick. With no world the tick is Long.MIN_VALUE,
     * equal to the initial marker, so the cached 0 is returned without a read.
     */
    private long energyForMenuSync() {
        long tick = field_11863 == null ? Long.MIN_VALUE : field_11863.method_8510();
        if (tick != synchronizedEnergyTick) {
            long updatedEnergy = getStoredEnergyW();
            if (updatedEnergy != synchronizedEnergyW) {
                synchronizedEnergyVersion++;
            }
            synchronizedEnergyW = updatedEnergy;
            synchronizedEnergyTick = tick;
        }
        return synchronizedEnergyW;
    }

    @Override
    public boolean method_5437(int slot, class_1799 stack) {
        // Slots below fuelSlots take fuel; slots from fuelSlots up to slotCount take a BatteryItem
        // or copper wire. With 1 fuel slot and 2 slots in total, slot 1 is the charging slot.
        if (slot >= 0 && slot < spec.fuelSlots()) {
            return spec.acceptsFuel(stack);
        }
        return slot >= spec.fuelSlots()
                && slot < spec.slotCount()
                && (stack.method_7909() instanceof BatteryItem || stack.method_31574(RalnenexItems.COPPER_WIRE));
    }

    public class_2561 method_5476() {
        return method_11010().method_26204().method_9518();
    }

    @Override
    public FuelGeneratorScreenData getScreenOpeningData(class_3222 player) {
        return new FuelGeneratorScreenData(spec);
    }

    public class_1703 createMenu(int syncId, class_1661 inventory, class_1657 player) {
        return new FuelGeneratorScreenHandler(syncId, inventory, this, data, spec);
    }

    /**
     * Order matters: a wire trigger ends the tick before generation or charging. method_5431 runs
     * once if either later step changed anything.
     */
    public static void serverTick(class_1937 level, class_2338 position, class_2680 state,
            FuelGeneratorBlockEntity generator) {
        if (!(level instanceof class_3218 server)) {
            return;
        }
        if (generator.triggerCoalOvercharge(server)) {
            return;
        }
        boolean changed = generator.generateTick(server);
        changed |= generator.chargeBattery(server);
        if (changed) {
            generator.method_5431();
        }
    }

    /**
     * Returns true only when the network accepted energy. The amount is capped by the spec rate
     * and the free space. For example, rate 20 with space 5 gives possible 5, and
     * RedstoneGenerationLogic.plan decides how much to generate and whether to take a new fuel
     * item.
     */
    private boolean generateTick(class_3218 server) {
        RalnenexNetwork network = RalnenexNetworks.networkAt(server, field_11867).orElse(null);
        if (network == null) {
            return false;
        }
        long possible = Math.min(spec.generationPerTickW(), network.availableGeneratorSpaceW(field_11867));
        if (possible <= 0L) {
            return false;
        }
        class_1799 fuel = currentFuel();
        long fuelValue = spec.fuelEnergy(fuel);
        RedstoneGenerationLogic.GenerationStep step = RedstoneGenerationLogic.plan(
                getStoredEnergyW(),
                spec.capacityW(),
                fuelEnergyRemaining,
                fuelValue > 0L ? fuel.method_7947() : 0,
                Math.max(1L, fuelValue),
                possible);
        if (step.generatedW() <= 0L) {
            return false;
        }
        long inserted = RalnenexNetworks.insertEnergy(server, field_11867, step.generatedW());
        if (inserted <= 0L) {
            return false;
        }
        // The network may accept less than planned, so remaining fuel falls by what was actually
        // inserted. Example: a new item worth 1600 with 20 inserted leaves 1580, and the result is
        // floored at 0.
        long availableFuel = fuelEnergyRemaining;
        if (step.consumeDust()) {
            fuel.method_7934(1);
            availableFuel = fuelValue;
        }
        fuelEnergyRemaining = Math.max(0L, availableFuel - inserted);
        return true;
    }

    /**
     * Returns an empty stack while earlier fuel remains; otherwise returns the first acceptable
     * stack in fuel-slot order.
     */
    private class_1799 currentFuel() {
        if (fuelEnergyRemaining > 0L) {
            return class_1799.field_8037;
        }
        for (int slot = 0; slot < spec.fuelSlots(); slot++) {
            if (spec.acceptsFuel(method_5438(slot))) {
                return method_5438(slot);
            }
        }
        return class_1799.field_8037;
    }

    /**
     * Only the first charging slot, at index fuelSlots, is charged. Example: capacity 1000 and
     * stored 950 gives a request of 50, and the battery grows by what extractGeneratorEnergy
     * returns.
     */
    private boolean chargeBattery(class_3218 server) {
        if (spec.chargingSlots() == 0) {
            return false;
        }
        class_1799 stack = method_5438(spec.fuelSlots());
        if (!(stack.method_7909() instanceof BatteryItem)) {
            return false;
        }
        EnergyComponent energy = BatteryItem.energy(stack);
        long accepted = Math.min(BATTERY_CHARGE_PER_TICK_W, energy.capacity() - energy.stored());
        if (accepted <= 0L) {
            return false;
        }
        long extracted = RalnenexNetworks.extractGeneratorEnergy(server, field_11867, accepted);
        if (extracted <= 0L) {
            return false;
        }
        stack.method_57379(RalnenexDataComponents.ENERGY, new EnergyComponent(EnergyComponent.CURRENT_DATA_VERSION, energy.capacity(), energy.stored() + extracted));
        return true;
    }

    /**
     * Applies only to COAL generators that have a charging slot holding copper wire. One wire is
     * used, the inventory's method_5431 is called, and method_8437 fires at the block centre with
     * strength 3.0. It returns true, so serverTick skips the rest of the tick.
     */
    private boolean triggerCoalOvercharge(class_3218 server) {
        if (spec.family() != GeneratorSpec.Family.COAL || spec.chargingSlots() == 0) {
            return false;
        }
        class_1799 stack = method_5438(spec.fuelSlots());
        if (!stack.method_31574(RalnenexItems.COPPER_WIRE)) {
            return false;
        }
        stack.method_7934(1);
        super.method_5431();
        server.method_8437(
                null,
                field_11867.method_10263() + 0.5,
                field_11867.method_10264() + 0.5,
                field_11867.method_10260() + 0.5,
                3.0F,
                class_1937.class_7867.field_40889);
        return true;
    }

    @Override
    protected void saveSupplementalData(class_2487 tag) {
        tag.method_10544(FUEL_ENERGY_KEY, fuelEnergyRemaining);
    }

    @Override
    protected void loadSupplementalData(class_2487 tag) {
        // Loaded fuel energy is bounded to 0..energyPerFuelW*9; with 1600 per item, the bound is
        // 14400.
        fuelEnergyRemaining = Math.clamp(tag.method_10537(FUEL_ENERGY_KEY), 0L, spec.energyPerFuelW() * 9L);
    }
}
