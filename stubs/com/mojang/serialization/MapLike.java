package com.mojang.serialization;

/**
 * Stand-in for DataFixerUpper's MapLike: read access to a map-shaped encoded value, so field
 * codecs can tell a missing key (null) from a present one.
 */
public interface MapLike<T> {
    /** The value under {@code key}, or null when the key is absent (or holds an explicit null). */
    T get(String key);
}
