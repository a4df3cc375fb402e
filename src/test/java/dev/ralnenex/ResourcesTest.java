package dev.ralnenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import dev.ralnenex.recipe.AlloyForgeRecipe;
import dev.ralnenex.registry.RalnenexBlocks;
import dev.ralnenex.registry.RalnenexItems;
import dev.ralnenex.registry.RalnenexRecipeSerializers;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;

class ResourcesTest {
    @Test
    void shippedBronzeRecipeDecodesThroughTheAlloyForgeSerializerAndNamesReadAsEnglish() throws Exception {
        TestGame.game();
        try (var reader = new InputStreamReader(getClass().getResourceAsStream("/data/ralnenex/recipe/bronze_ingot.json"),
                StandardCharsets.UTF_8)) {
            AlloyForgeRecipe recipe = RalnenexRecipeSerializers.ALLOY_FORGE.method_53736().codec()
                    .parse(JsonOps.INSTANCE, JsonParser.parseReader(reader)).getOrThrow();
            assertTrue(recipe.first().method_8093(
                    class_7923.field_41178.method_10223(class_2960.method_60655("minecraft", "copper_ingot")).method_7854()));
            assertTrue(recipe.second().method_8093(RalnenexItems.TIN_INGOT.method_7854()));
            assertSame(RalnenexItems.BRONZE_INGOT, recipe.result().method_7909());
        }
        assertEquals("Alloy Forge", RalnenexBlocks.ALLOY_FORGE.method_9518().getString());
    }
}
