/*
 * Turns a value measured against a reference into a whole number of bar pixels, floored and kept
 * within 0 to maximumPixels.
 */
package dev.ralnenex.screen;

public final class GuiProgressMath {
    private GuiProgressMath() {}

    public static int clampedPixels(long current, long reference, int maximumPixels) {
        if (reference <= 0 || maximumPixels <= 0 || current <= 0) return 0;
        return clampedPixels((double) current / reference, maximumPixels);
    }

    public static int clampedPixels(double rawRatio, int maximumPixels) {
        // NaN, zero or negative ratios, or a non-positive maximum, give 0. Positive infinity gives
        // the full maximum, never below 0.
        if (maximumPixels <= 0 || !Double.isFinite(rawRatio) || rawRatio <= 0) return rawRatio == Double.POSITIVE_INFINITY ? Math.max(0, maximumPixels) : 0;
        double visualRatio = Math.clamp(rawRatio, 0, 1);
        return Math.clamp((int) Math.floor(maximumPixels * visualRatio), 0, maximumPixels);
    }
}
