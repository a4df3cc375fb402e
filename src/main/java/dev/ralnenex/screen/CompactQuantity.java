/*
 * Formats a count with a thousands suffix, truncating to three significant digits below the
 * largest suffix; negative input prints as 0.
 */
package dev.ralnenex.screen;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class CompactQuantity {
    private static final String[] SUFFIXES = {"", "K", "M", "B", "T", "Q"};

    private CompactQuantity() {
    }

    public static String format(long value) {
        long safe = Math.max(0L, value);
        if (safe < 1_000L) {
            return Long.toString(safe);
        }

        double scaled = safe;
        int suffix = 0;
        while (scaled >= 1_000D && suffix < SUFFIXES.length - 1) {
            scaled /= 1_000D;
            suffix++;
        }

        // For 1,234,567 the loop stops at 1.234567 with suffix M, and two decimals truncate to
        // 1.23, giving 1.23M. For 1,000 the value 1.00 becomes 1K once trailing zeros are
        // stripped.
        int decimals = scaled >= 100D ? 0 : scaled >= 10D ? 1 : 2;
        String number = BigDecimal.valueOf(scaled)
                .setScale(decimals, RoundingMode.DOWN)
                .stripTrailingZeros()
                .toPlainString();
        return number + SUFFIXES[suffix];
    }
}
