/*
 * Holds one mutable set of diagnostic readings for a network. update replaces every field in a
 * single call, and the accessors return whatever was last written. Only code in this package can
 * call update, so readers outside it can only look. NO_NETWORK is one shared object that keeps the
 * defaults: both strings "no_network" and every number zero.
 */
package dev.ralnenex.network;

/** Snapshot of a network's diagnostic counters. */
public final class NetworkDiagnostics {
    /**
     * This one object is handed to every holder, so an update call on it would change what all of
     * them see.
     */
    public static final NetworkDiagnostics NO_NETWORK = new NetworkDiagnostics();

    /**
     * Both text fields start as "no_network". Together with the zeroed numbers, this is what
     * NO_NETWORK reports.
     */
    private String status = "no_network";
    private String bottleneck = "no_network";
    private int totalIP;
    private int usedIP;
    private int freeIP;
    private int dts;
    private int ndl;
    private int recommendedNDL;
    private int processingLoadPercent;
    private int estimatedQueueTicks;
    /**
     * Production is a whole long, while consumption and balance are doubles, so callers comparing
     * them mix integer and floating-point values.
     */
    private long productionW;
    private double consumptionW;
    private double balanceW;
    private int idds;
    private int racks;
    private int processors;
    private int boosters;
    private int terminals;
    private int generators;
    private long storedEnergyW;
    private long energyCapacityW;
    private int weakestCableTier;
    private int cableDTS;
    private int cableEfficiencyPpm;
    private int copperCables;
    private int goldCables;
    private int neutrixCables;

    /**
     * Every value is stored exactly as passed, with no checks or derived values. For example,
     * freeIP is not computed from totalIP minus usedIP, so the caller must supply numbers that
     * agree with each other. The parameter order matches the field order, and since most are ints,
     * swapping two neighbours still compiles.
     */
    void update(
            String status,
            String bottleneck,
            int totalIP,
            int usedIP,
            int freeIP,
            int dts,
            int ndl,
            int recommendedNDL,
            int processingLoadPercent,
            int estimatedQueueTicks,
            long productionW,
            double consumptionW,
            double balanceW,
            int idds,
            int racks,
            int processors,
            int boosters,
            int terminals,
            int generators,
            long storedEnergyW,
            long energyCapacityW,
            int weakestCableTier,
            int cableDTS,
            int cableEfficiencyPpm,
            int copperCables,
            int goldCables,
            int neutrixCables
    ) {
        this.status = status;
        this.bottleneck = bottleneck;
        this.totalIP = totalIP;
        this.usedIP = usedIP;
        this.freeIP = freeIP;
        this.dts = dts;
        this.ndl = ndl;
        this.recommendedNDL = recommendedNDL;
        this.processingLoadPercent = processingLoadPercent;
        this.estimatedQueueTicks = estimatedQueueTicks;
        this.productionW = productionW;
        this.consumptionW = consumptionW;
        this.balanceW = balanceW;
        this.idds = idds;
        this.racks = racks;
        this.processors = processors;
        this.boosters = boosters;
        this.terminals = terminals;
        this.generators = generators;
        this.storedEnergyW = storedEnergyW;
        this.energyCapacityW = energyCapacityW;
        this.weakestCableTier = weakestCableTier;
        this.cableDTS = cableDTS;
        this.cableEfficiencyPpm = cableEfficiencyPpm;
        this.copperCables = copperCables;
        this.goldCables = goldCables;
        this.neutrixCables = neutrixCables;
    }

    /**
     * Each accessor reads the live field with no copy or locking. A caller that keeps this object
     * sees later updates, and reading several values across an update can mix old and new
     * readings.
     */
    public String status() { return status; }
    public String bottleneck() { return bottleneck; }
    public int totalIP() { return totalIP; }
    public int usedIP() { return usedIP; }
    public int freeIP() { return freeIP; }
    public int dts() { return dts; }
    public int ndl() { return ndl; }
    public int recommendedNDL() { return recommendedNDL; }
    public int processingLoadPercent() { return processingLoadPercent; }
    public int estimatedQueueTicks() { return estimatedQueueTicks; }
    public long productionW() { return productionW; }
    public double consumptionW() { return consumptionW; }
    public double balanceW() { return balanceW; }
    public int idds() { return idds; }
    public int racks() { return racks; }
    public int processors() { return processors; }
    public int boosters() { return boosters; }
    public int terminals() { return terminals; }
    public int generators() { return generators; }
    public long storedEnergyW() { return storedEnergyW; }
    public long energyCapacityW() { return energyCapacityW; }
    public int weakestCableTier() { return weakestCableTier; }
    public int cableDTS() { return cableDTS; }
    public int cableEfficiencyPpm() { return cableEfficiencyPpm; }
    public int copperCables() { return copperCables; }
    public int goldCables() { return goldCables; }
    public int neutrixCables() { return neutrixCables; }
}
