package net.minecraft;

import com.mojang.serialization.Codec;

/** Stand-in for Minecraft's Feature: something placed into the world during generation. */
public abstract class class_3031<FC> {
    /**
     * The codec is dropped here; the game keeps it.
     */
    protected class_3031(Codec<FC> configCodec) {
    }

    public abstract boolean method_13151(class_5821<FC> context); // generate
}
