package net.minecraft;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/** Stand-in for Minecraft's SpecialRecipeSerializer: a code-only crafting recipe read from its "category". */
public class class_1866<T extends class_3955> implements class_1865<T> {
    private final MapCodec<T> codec;
    private final class_9139<class_9129, T> packetCodec;

    public class_1866(class_1866.Factory<T> factory) {
        codec = RecordCodecBuilder.mapCodec(instance -> instance.group(
                class_7710.CODEC.optionalFieldOf("category", class_7710.MISC).forGetter(class_3955::method_45441)
        ).apply(instance, factory::create));
        packetCodec = class_9139.method_56437((buf, recipe) -> buf.method_10817(recipe.method_45441()),
                buf -> factory.create(buf.method_10818(class_7710.class)));
    }

    @Override
    public MapCodec<T> method_53736() { // codec
        return codec;
    }

    @Override
    public class_9139<class_9129, T> method_56104() { // packetCodec
        return packetCodec;
    }

    /** Stand-in for SpecialRecipeSerializer.Factory: makes the recipe for a category. */
    @FunctionalInterface
    public interface Factory<T extends class_3955> {
        T create(class_7710 category);
    }
}
