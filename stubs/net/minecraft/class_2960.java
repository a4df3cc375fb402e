package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

/** Stand-in for Minecraft's Identifier: a namespace and a path, written "namespace:path". */
public final class class_2960 implements Comparable<class_2960> {
    public static final Codec<class_2960> field_25139 = Codec.STRING.comapFlatMap(
            text -> {
                class_2960 id = method_12829(text);
                return id != null ? DataResult.success(id) : DataResult.error(() -> "Not a valid identifier: " + text);
            },
            class_2960::toString); // CODEC
    public static final class_9139<class_9129, class_2960> field_48267 =
            class_9139.method_56437((buf, id) -> buf.method_10812(id), buf -> buf.method_10810()); // PACKET_CODEC

    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** of(namespace, path); rejects characters the game does not allow, as the game does. */
    public static class_2960 method_60655(String namespace, String path) {
        // Unlike the game, this stub throws IllegalArgumentException rather than the game's own
        // identifier exception. It also rejects an empty namespace or path, which the game
        // accepts.
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) {
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in identifier: " + namespace + ":" + path);
        }
        return new class_2960(namespace, path);
    }

    /** tryParse: "path" means "minecraft:path"; null when the text is no identifier. */
    public static class_2960 method_12829(String text) {
        int colon = text.indexOf(':');
        String namespace = colon < 0 ? "minecraft" : text.substring(0, colon);
        String path = colon < 0 ? text : text.substring(colon + 1);
        try {
            return method_60655(namespace.isEmpty() ? "minecraft" : namespace, path);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public int compareTo(class_2960 other) {
        int byPath = path.compareTo(other.path);
        return byPath != 0 ? byPath : namespace.compareTo(other.namespace);
    }
}
