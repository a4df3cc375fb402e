/*
 * Fixed set of cable grades, each with a serialized name, a throughput in dts, an efficiency in
 * parts per million and a pulse speed. Route code combines these values along a path.
 */
package dev.ralnenex.network.cable;

public enum CableTier {
    COPPER("copper", 64, 950_000, 1.0f),
    GOLD("gold", 256, 985_000, 1.6f),
    NEUTRIX("neutrix", 1_024, 997_500, 2.5f),
    BACKBONE("backbone", Integer.MAX_VALUE, 1_000_000, 3.0f);

    /**
     * Efficiency values use this as 100 percent, so 950_000 means 95 percent.
     */
    public static final int EFFICIENCY_SCALE = 1_000_000;

    private final String serializedName;
    private final int dts;
    private final int efficiencyPpm;
    private final float pulseSpeed;

    CableTier(String serializedName, int dts, int efficiencyPpm, float pulseSpeed) {
        this.serializedName = serializedName;
        this.dts = dts;
        this.efficiencyPpm = efficiencyPpm;
        this.pulseSpeed = pulseSpeed;
    }

    public String serializedName() { return serializedName; }
    public int dts() { return dts; }
    public int efficiencyPpm() { return efficiencyPpm; }
    public float pulseSpeed() { return pulseSpeed; }
    /**
     * For example, GOLD gives 985_000 / 10_000 = 98.5 percent, and lossPercent then gives 1.5.
     */
    public double efficiencyPercent() { return efficiencyPpm / 10_000.0; }
    public double lossPercent() { return 100.0 - efficiencyPercent(); }
}
