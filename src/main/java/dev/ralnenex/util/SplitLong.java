/*
 * Packs and unpacks a 64-bit long as two 32-bit halves or four 16-bit words; word 0 is always the
 * least significant part.
 */
package dev.ralnenex.util;

/**
 * Splits a long into primitive int or 16-bit words and combines such words
 * back into a long.
 */
public final class SplitLong {
    private SplitLong() {}

    public static int low(long value) {
        return (int) value;
    }

    public static int high(long value) {
        return (int) (value >>> 32);
    }

    public static long combine(int low, int high) {
        // Masking low to 32 bits stops sign extension from filling the upper half; for example,
        // low -1 with high 0 gives 0xffffffff, not -1.
        return ((long) high << 32) | (low & 0xffff_ffffL);
    }

    public static int word16(long value, int word) {
        if (word < 0 || word > 3) {
            throw new IllegalArgumentException("word must be in [0, 3]");
        }
        // word << 4 equals word * 16, so word 2 shifts right by 32 bits before the low 16 bits are
        // kept.
        return (int) ((value >>> (word << 4)) & 0xffffL);
    }

    public static long combine16(int word0, int word1, int word2, int word3) {
        // Each argument keeps only its low 16 bits, so larger ints lose their upper bits instead
        // of spilling into neighbouring words.
        return (word0 & 0xffffL)
            | ((word1 & 0xffffL) << 16)
            | ((word2 & 0xffffL) << 32)
            | ((word3 & 0xffffL) << 48);
    }
}
