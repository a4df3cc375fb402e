/*
 * Renders a kilobyte count as a short readable string, switching to MB from 1,000 KB and to GB
 * from 1,024,000 KB, with at most one decimal place.
 */
package dev.ralnenex.storage;

import dev.ralnenex.storage.digital.DigitalSize;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class DigitalSizeFormatting {
	private DigitalSizeFormatting() {
	}

	public static String format(long kilobytes) {
		if (kilobytes >= 1_024_000L)
			return compact(kilobytes, DigitalSize.KB_PER_GB) + " GB";

		if (kilobytes >= 1_000L)
			return compact(kilobytes, DigitalSize.KB_PER_MB) + " MB";

		return kilobytes + " KB";
	}

	private static String compact(long kilobytes, long unit) {
		// toPlainString keeps a stripped value such as 10.0 as "10" rather than "1E+1"; a quotient
		// of 2.46 prints as "2.5".
		return BigDecimal.valueOf(kilobytes).divide(BigDecimal.valueOf(unit), 1, RoundingMode.HALF_UP)
				.stripTrailingZeros().toPlainString();
	}
}
