/*
 * Works out one Redstone Generator tick as pure arithmetic. It first drains fuel left over from an
 * earlier dust, and burns a new dust only when that fuel is gone. Output is capped by the per-tick
 * rate and by free capacity, and the returned GenerationStep tells the caller what to apply.
 */
package dev.ralnenex.energy;

/**
 * Side-effect-free plan for one Redstone Generator tick. Inventory changes are
 * left to the caller.
 */
public final class RedstoneGenerationLogic {

    private RedstoneGenerationLogic() {
    }

    public static GenerationStep plan(
            long storedEnergyW,
            long energyCapacityW,
            long fuelEnergyRemainingW,
            int redstoneDustCount,
            long energyPerDustW,
            long generationPerTickW
    ) {
        // Stored energy may equal capacity but not exceed it; zero fuel and zero dust are valid
        // and are handled below.
        if (storedEnergyW < 0 || energyCapacityW <= 0 || storedEnergyW > energyCapacityW
                || fuelEnergyRemainingW < 0 || redstoneDustCount < 0
                || energyPerDustW <= 0 || generationPerTickW <= 0) {
            throw new IllegalArgumentException("Invalid Redstone generation state");
        }
        // A full buffer keeps its fuel untouched and never burns dust, even when no fuel is left.
        if (storedEnergyW == energyCapacityW) {
            return new GenerationStep(0L, fuelEnergyRemainingW, false);
        }

        boolean consumesFuel = fuelEnergyRemainingW == 0L && redstoneDustCount > 0;
        long availableFuel = consumesFuel ? energyPerDustW : fuelEnergyRemainingW;
        if (availableFuel == 0L) {
            // No buffered fuel and no dust: nothing happens.
            return new GenerationStep(0L, 0L, false);
        }

        // Example: rate 40, fuel 100, free room 25 gives 25 generated and 75 fuel carried over to
        // later ticks.
        long generated = Math.min(
                Math.min(generationPerTickW, availableFuel),
                energyCapacityW - storedEnergyW
        );
        return new GenerationStep(generated, availableFuel - generated, consumesFuel);
    }

    /**
     * consumeDust is true only on the tick that starts a new dust, and tells the caller to remove
     * one.
     */
    public record GenerationStep(long generatedW, long remainingFuelW, boolean consumeDust) {
    }
}
