package net.minecraft;

/** Stand-in for Minecraft's Util. */
public final class class_156 {
    private class_156() {
    }

    public static long method_658() { // getMeasuringTimeMs
        return System.nanoTime() / 1_000_000L;
    }
}
