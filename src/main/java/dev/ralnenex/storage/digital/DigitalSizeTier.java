/*
 * Names ten fixed kilobyte sizes, each double the one before, from 64 KB up to 32768 KB, and
 * exposes each one as a DigitalSize.
 */
package dev.ralnenex.storage.digital;

/** Fixed digital sizes, from smallest to largest. */
public enum DigitalSizeTier {
    ABUNDANT(64), COMMON(128), STANDARD(256), UNCOMMON(512), SCARCE(1024),
    RARE(2048), VERY_RARE(4096), EPIC(8192), LEGENDARY(16384), UNIQUE(32768);

    private final DigitalSize size;
    DigitalSizeTier(long kilobytes) { this.size = DigitalSize.ofKilobytes(kilobytes); }
    public DigitalSize size() { return size; }
}
