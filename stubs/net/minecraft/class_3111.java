package net.minecraft;

import com.mojang.serialization.Codec;

/** Stand-in for Minecraft's DefaultFeatureConfig: the empty configuration. */
public class class_3111 {
    public static final Codec<class_3111> field_24893 = Codec.unit(class_3111::new); // CODEC
}
