package dev.ralnenex.network.compute;

import java.util.Arrays;

/**
 * Compute tiers found inside the SBPU, each with its parameter capacity. Routes and
 * processing threads are the player's choice.
 */
public enum SbpuTier {
    K3(3, 6),
    K5(5, 10),
    K7(7, 24),
    K9(9, 84);

    private final int model;
    private final int parameters;

    SbpuTier(int model, int parameters) {
        this.model = model;
        this.parameters = parameters;
    }

    public int model() { return model; }
    public int parameters() { return parameters; }

    /** Opening split: most capacity to routes, minimal execution. */
    public int defaultRoutes() { return Math.max(0, parameters - 2); }
    public int defaultUsableThreads() { return 1; }
    public int defaultThroughput() { return 1; }

    /** Legacy names for the default split. */
    @Deprecated(forRemoval = false)
    public int routes() { return defaultRoutes(); }
    @Deprecated(forRemoval = false)
    public int parallelRequests() { return defaultUsableThreads(); }
    @Deprecated(forRemoval = false)
    public int splitThreads() { return defaultThroughput(); }

    /**
     * The ordinal is what is stored, so reordering the constants changes what saved values mean.
     */
    public int componentValue() { return ordinal(); }

    public static SbpuTier fromComponent(Integer value) {
        // A null or out-of-range value falls back to K3.
        return value != null && value >= 0 && value < values().length ? values()[value] : K3;
    }

    /**
     * An unknown model number falls back to K3.
     */
    public static SbpuTier fromModel(int model) {
        return Arrays.stream(values())
                .filter(tier -> tier.model == model)
                .findFirst()
                .orElse(K3);
    }
}
