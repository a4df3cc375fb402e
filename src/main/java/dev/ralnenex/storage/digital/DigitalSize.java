/*
 * Represents a non-negative storage amount as one kilobyte count, with factories from megabytes
 * and gigabytes and arithmetic that returns new values. Every creation path goes through the
 * compact constructor's sign check. Multiplication and addition use exact arithmetic, so overflow
 * throws ArithmeticException instead of wrapping.
 */
package dev.ralnenex.storage.digital;

/** Digital storage measured in whole kilobytes. */
public record DigitalSize(long kilobytes) implements Comparable<DigitalSize> {
    public static final long KB_PER_MB = 1024L;
    public static final long KB_PER_GB = 1024L * 1024L;
    public static final DigitalSize ZERO = new DigitalSize(0L);

    /**
     * Rejects negatives on every path, including multipliedBy with a negative amount; for example,
     * 4 KB multiplied by -1 throws here.
     */
    public DigitalSize {
        if (kilobytes < 0) {
            throw new IllegalArgumentException("Digital Size cannot be negative");
        }
    }

    public static DigitalSize ofKilobytes(long kilobytes) {
        return new DigitalSize(kilobytes);
    }

    public static DigitalSize ofMegabytes(long megabytes) {
        // For example, 3 MB becomes 3 * 1024 = 3072 KB; a negative megabyte count passes
        // multiplyExact but then fails the sign check.
        return new DigitalSize(Math.multiplyExact(megabytes, KB_PER_MB));
    }

    public static DigitalSize ofGigabytes(long gigabytes) {
        return new DigitalSize(Math.multiplyExact(gigabytes, KB_PER_GB));
    }

    public DigitalSize multipliedBy(long amount) {
        return new DigitalSize(Math.multiplyExact(this.kilobytes, amount));
    }

    public DigitalSize plus(DigitalSize other) {
        return new DigitalSize(Math.addExact(this.kilobytes, other.kilobytes));
    }

    /**
     * Equal sizes fit, so a 1024 KB size fits inside a 1024 KB capacity.
     */
    public boolean fitsInside(DigitalSize capacity) {
        return this.kilobytes <= capacity.kilobytes;
    }

    @Override
    public int compareTo(DigitalSize other) {
        return Long.compare(this.kilobytes, other.kilobytes);
    }
}
