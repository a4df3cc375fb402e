package net.minecraft;

import com.mojang.serialization.MapCodec;

/** Stand-in for Minecraft's RecipeSerializer: reads a recipe from data and writes it to packets. */
public interface class_1865<T extends class_1860<?>> {
    /** The game's shaped and shapeless crafting serializers, registered when this interface loads. */
    class_1865<class_1869> SHAPED = register("crafting_shaped", new class_1869.Serializer());
    class_1865<class_1867> SHAPELESS = register("crafting_shapeless", new class_1867.Serializer());

    MapCodec<T> method_53736(); // codec

    class_9139<class_9129, T> method_56104(); // packetCodec

    private static <S extends class_1865<?>> S register(String id, S serializer) {
        return class_2378.method_10230(class_7923.field_41189, class_2960.method_60655("minecraft", id), serializer);
    }
}
