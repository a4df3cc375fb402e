package dev.ralnenex.network.unit;

/** Tracks recent NDL demand per tick over a rolling window. */
public final class NetworkWorkloadTracker {
    private static final int TICKS_PER_SECOND = 20;
    /**
     * 200 one-tick slots covering 10 seconds.
     */
    private static final int WINDOW_TICKS = 10 * TICKS_PER_SECOND;
    private static final int MINIMUM_AVERAGE_TICKS = 3 * TICKS_PER_SECOND;
    private static final int DOWNGRADE_HYSTERESIS_TICKS = 5 * TICKS_PER_SECOND;

    private final long[] requestedByTick = new long[WINDOW_TICKS];
    private int cursor;
    private int samples;
    private long currentTickDemand;
    private int stableRecommendation = NetworkDataLoad.NDL_PER_PROCESSOR;
    private int lowerRecommendationTicks;

    /** Records demand enqueued during the current tick. */
    void recordRequested(int items) {
        // Negative amounts count as zero; the sum throws on overflow instead of wrapping.
        currentTickDemand = Math.addExact(currentTickDemand, Math.max(0, items));
    }

    /** Commits the completed tick and advances the ring buffer exactly once. */
    public void advanceTick() {
        requestedByTick[cursor] = currentTickDemand;
        currentTickDemand = 0;
        cursor = (cursor + 1) % requestedByTick.length;
        samples = Math.min(samples + 1, requestedByTick.length);
    }

    /** The average includes idle samples and is taken over at least MINIMUM_AVERAGE_TICKS ticks. */
    public double recentAverageItemsPerSecond() {
        if (samples == 0) return 0;
        long total = 0;
        // Summing slots 0..samples-1 is order-independent, and once the buffer is full it covers
        // every slot.
        for (int index = 0; index < samples; index++) total = saturatedAdd(total, requestedByTick[index]);
        // The divisor is at least 60 ticks, so a single early burst is diluted: 60 items over 5
        // samples give 20 per second, not 240.
        return total * (double) TICKS_PER_SECOND / Math.max(samples, MINIMUM_AVERAGE_TICKS);
    }

    /** Returns the highest one-second demand within the recorded window. */
    public double recentPeakItemsPerSecond() {
        if (samples == 0) return 0;
        // Before one full second of samples is recorded, this falls back to the damped average.
        if (samples < TICKS_PER_SECOND) return recentAverageItemsPerSecond();

        int window = Math.min(TICKS_PER_SECOND, samples);
        long peak = 0;
        for (int endOffset = 0; endOffset + window <= samples; endOffset++) {
            long total = 0;
            for (int back = 0; back < window; back++) {
                // Walks back from the most recently written slot; floorMod wraps negative indices
                // into the ring.
                int index = Math.floorMod(cursor - 1 - endOffset - back, requestedByTick.length);
                total = saturatedAdd(total, requestedByTick[index]);
            }
            // Only whole one-second windows are taken, so a window's total is its rate.
            peak = Math.max(peak, total);
        }
        return peak;
    }

    /** Increases immediately but decreases only after sustained lower samples. */
    public int recommend(int rawRecommendation) {
        // Never recommends less than one processor's NDL, which is 16.
        int bounded = Math.max(NetworkDataLoad.NDL_PER_PROCESSOR, rawRecommendation);
        if (bounded >= stableRecommendation) {
            stableRecommendation = bounded;
            lowerRecommendationTicks = 0;
        } else if (++lowerRecommendationTicks >= DOWNGRADE_HYSTERESIS_TICKS) {
            stableRecommendation = bounded;
            lowerRecommendationTicks = 0;
        }
        return stableRecommendation;
    }

    /** Caps the recommendation immediately without waiting for downgrade hysteresis. */
    public int constrainRecommendation(int maximumRecommendation) {
        // Only lowers, never raises, the stable value, and it is still kept at 16 or more.
        stableRecommendation = Math.min(stableRecommendation, Math.max(NetworkDataLoad.NDL_PER_PROCESSOR, maximumRecommendation));
        lowerRecommendationTicks = 0;
        return stableRecommendation;
    }

    private static long saturatedAdd(long left, long right) {
        if (Long.MAX_VALUE - left < right) return Long.MAX_VALUE;
        return left + right;
    }
}
