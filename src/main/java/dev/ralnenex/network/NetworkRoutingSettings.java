/*
 * Immutable routing options for a network, with DEFAULT as the starting set. The compact
 * constructor clamps distributionCount to the range 1 to 9 and replaces a null generatorUsageMode
 * with SIMULTANEOUS, so every instance, DEFAULT included, holds a usable value. Two accessors give
 * extra names to existing flags.
 */
package dev.ralnenex.network;

public record NetworkRoutingSettings(
        boolean siim,
        boolean dim,
        int distributionCount,
        boolean automatic,
        boolean air,
        boolean itemPartitioning,
        boolean adaptSpeedToConsumption,
        NetworkRoutingSettings.GeneratorUsageMode generatorUsageMode,
        boolean powerOffWhileIdle
) {
    public static final NetworkRoutingSettings DEFAULT = new NetworkRoutingSettings(
            false,
            false,
            1,
            true,
            false,
            false,
            false,
            GeneratorUsageMode.SIMULTANEOUS,
            false
    );

    public NetworkRoutingSettings {
        // For example, 0 becomes 1, 12 becomes 9, and 4 stays 4.
        distributionCount = Math.clamp(distributionCount, 1, 9);
        generatorUsageMode = generatorUsageMode == null
                ? GeneratorUsageMode.SIMULTANEOUS
                : generatorUsageMode;
    }

    /**
     * This returns the dim flag under another name, and cooperativeThreads below does the same for
     * itemPartitioning.
     */
    public boolean secureDataFromCorruption() {
        return dim;
    }

    public boolean cooperativeThreads() {
        return itemPartitioning;
    }

    public enum GeneratorUsageMode {
        SIMULTANEOUS,
        PROGRESSIVE
    }
}
