package dev.ralnenex.network.unit;

/**
 * Advances a deterministic fixed-point NDL budget over server ticks. Spare power is not banked
 * while idle, and the fractional remainder is retained across ticks without floating-point drift.
 */
public final class NetworkProcessingBudget {
    public static final int TICKS_PER_SECOND = 20;
    private static final int FULL_EFFICIENCY_PERCENT = 100;
    /**
     * One item needs 2000 quanta: a rate of 1 item per second at 100% adds 100 quanta per tick, so
     * one item arrives every 20 ticks.
     */
    private static final long QUANTA_PER_ITEM = (long) FULL_EFFICIENCY_PERCENT * TICKS_PER_SECOND;
    private long creditQuanta;

    public int advance(int itemsPerSecond, int energyEfficiencyPercent, boolean hasPendingWork) {
        if (!hasPendingWork) {
            // Leftover fractional credit is discarded while the queue is idle.
            creditQuanta = 0;
            return 0;
        }

        int throughput = Math.max(0, itemsPerSecond);
        int efficiency = Math.clamp(energyEfficiencyPercent, 0, FULL_EFFICIENCY_PERCENT);
        if (throughput == 0 || efficiency == 0) return 0;

        // For example, 30 items per second at 50% adds 1500 quanta per tick; on the second tick
        // 3000 yields 1 item and carries 1000.
        creditQuanta = Math.addExact(creditQuanta, (long) throughput * efficiency);
        long wholeItems = creditQuanta / QUANTA_PER_ITEM;
        creditQuanta %= QUANTA_PER_ITEM;
        return (int) Math.min(Integer.MAX_VALUE, wholeItems);
    }

    public long fractionalCreditQuanta() {
        return creditQuanta;
    }

    public void reset() {
        creditQuanta = 0;
    }
}
