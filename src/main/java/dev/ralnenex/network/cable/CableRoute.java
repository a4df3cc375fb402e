/*
 * An immutable path between two positions, with the lowest throughput along it, its combined
 * efficiency in parts per million and its weakest cable tier.
 */
package dev.ralnenex.network.cable;

import java.util.List;

import net.minecraft.class_2338;

public record CableRoute(List<class_2338> positions, int bottleneckDts, int efficiencyPpm,
        CableTier weakestTier) {
    /**
     * Copies the path list and clamps bottleneckDts to at least 0 and efficiencyPpm to the range 0
     * to EFFICIENCY_SCALE.
     */
    public CableRoute {
        positions = List.copyOf(positions);
        bottleneckDts = Math.max(0, bottleneckDts);
        efficiencyPpm = Math.clamp(efficiencyPpm, 0, CableTier.EFFICIENCY_SCALE);
    }
    /**
     * Usable only with at least two positions and a positive bottleneck and efficiency.
     */
    public boolean available() {
        return positions.size() >= 2 && bottleneckDts > 0 && efficiencyPpm > 0;
    }
    /** Sentinel used when no usable path exists. */
    public static CableRoute unavailable() {
        return new CableRoute(List.of(), 0, 0, null);
    }
}
