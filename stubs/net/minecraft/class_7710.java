package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Locale;

/** Stand-in for Minecraft's CraftingRecipeCategory: the recipe book tab, written "building" etc. in data. */
public enum class_7710 implements class_3542 {
    BUILDING,
    REDSTONE,
    EQUIPMENT,
    MISC;

    static final Codec<class_7710> CODEC = Codec.STRING.comapFlatMap(name -> {
        for (class_7710 category : values()) {
            if (category.method_15434().equals(name)) {
                return DataResult.success(category);
            }
        }
        return DataResult.error(() -> "Unknown crafting recipe category: " + name);
    }, class_7710::method_15434);

    @Override
    public String method_15434() { // asString
        return name().toLowerCase(Locale.ROOT);
    }
}
