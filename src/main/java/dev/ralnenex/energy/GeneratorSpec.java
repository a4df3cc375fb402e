package dev.ralnenex.energy;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3489;

/** Generator tiers with their capacity, output, fuel value and slot layout. */
public enum GeneratorSpec {
    /**
     * Redstone fuel energy comes from the shared constant, 1,000, so one plain fuel item gives
     * 1,000 and the second item 9,000.
     */
    REDSTONE_I(Family.REDSTONE, 1, 10_000L, 40L, RalnenexEnergyConstants.REDSTONE_DUST_ENERGY_W, 1, 2),
    REDSTONE_II(Family.REDSTONE, 2, 10_000L, 48L, RalnenexEnergyConstants.REDSTONE_DUST_ENERGY_W, 1, 2),
    /**
     * One coal fuel item is worth 6,750,000, far above the 250,000 capacity; divided by COAL_I's
     * generation that is 27,000.
     */
    COAL_I(Family.COAL, 1, 250_000L, 250L, 6_750_000L, 3, 1),
    COAL_II(Family.COAL, 2, 250_000L, 300L, 6_750_000L, 3, 1),
    DIAMOND_I(Family.DIAMOND, 1, 500_000L, 500L, 25_000_000L, 1, 0),
    DIAMOND_II(Family.DIAMOND, 2, 500_000L, 600L, 25_000_000L, 1, 0),
    NETHER_STAR_I(Family.NETHER_STAR, 1, 1_500_000L, 1_500L, 250_000_000L, 1, 0),
    NETHER_STAR_II(Family.NETHER_STAR, 2, 1_500_000L, 1_800L, 250_000_000L, 1, 0);

    public enum Family { REDSTONE, COAL, DIAMOND, NETHER_STAR }

    private final Family family;
    private final int tier;
    private final long capacityW;
    private final long generationPerTickW;
    private final long energyPerFuelW;
    private final int fuelSlots;
    private final int chargingSlots;

    GeneratorSpec(Family family, int tier, long capacityW, long generationPerTickW,
                  long energyPerFuelW, int fuelSlots, int chargingSlots) {
        this.family = family;
        this.tier = tier;
        this.capacityW = capacityW;
        this.generationPerTickW = generationPerTickW;
        this.energyPerFuelW = energyPerFuelW;
        this.fuelSlots = fuelSlots;
        this.chargingSlots = chargingSlots;
    }

    public Family family() { return family; }
    public int tier() { return tier; }
    public long capacityW() { return capacityW; }
    public long generationPerTickW() { return generationPerTickW; }
    public long energyPerFuelW() { return energyPerFuelW; }
    public int fuelSlots() { return fuelSlots; }
    public int chargingSlots() { return chargingSlots; }
    /**
     * REDSTONE has 3 slots, COAL 4, DIAMOND and NETHER_STAR 1 each.
     */
    public int slotCount() { return fuelSlots + chargingSlots; }

    public boolean acceptsFuel(class_1799 stack) {
        return switch (family) {
            case REDSTONE -> stack.method_31574(class_1802.field_8725)
                    || stack.method_31574(class_1802.field_8793);
            // COAL matches any stack that passes method_31573 with class_3489.field_17487, rather
            // than one item.
            case COAL -> stack.method_31573(class_3489.field_17487);
            case DIAMOND -> stack.method_31574(class_1802.field_8477);
            case NETHER_STAR -> stack.method_31574(class_1802.field_8137);
        };
    }

    /** The second redstone fuel item yields nine times the base fuel energy. */
    public long fuelEnergy(class_1799 stack) {
        if (!acceptsFuel(stack)) return 0L;
        // multiplyExact throws instead of wrapping on overflow; with the shipped values the
        // product is 9,000.
        return family == Family.REDSTONE && stack.method_31574(class_1802.field_8793)
                ? Math.multiplyExact(energyPerFuelW, 9L)
                : energyPerFuelW;
    }
}
