/*
 * Boots the shared test game and checks the start-up result: the alloy forge block and the WTA
 * device item are found in their registries under the mod's ids, and the chest's digital size
 * comes out as eight oak planks, which holds only once the recipe-derived sizes have been rebuilt.
 */
package dev.ralnenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import dev.ralnenex.registry.RalnenexBlocks;
import dev.ralnenex.registry.RalnenexItems;
import dev.ralnenex.storage.DigitalSizeResolver;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void startRegistersTheModAndServerStartedRebuildsRecipeCaches() {
        TestGame.game();
        assertSame(RalnenexBlocks.ALLOY_FORGE, class_7923.field_41175.method_10223(Ralnenex.id("alloy_forge")));
        assertSame(RalnenexItems.WTA_DEVICE, class_7923.field_41178.method_10223(Ralnenex.id("wta_device")));
        // The test pack's chest recipe takes eight planks, so the chest's size is derived from it.
        assertEquals(8 * DigitalSizeResolver.kilobytes(vanilla("oak_planks")), DigitalSizeResolver.kilobytes(vanilla("chest")));
    }

    /**
     * Looks up an item by path in the minecraft namespace and makes a stack of it, so sizes can be
     * asked for by item id.
     */
    private static class_1799 vanilla(String path) {
        return class_7923.field_41178.method_10223(class_2960.method_60655("minecraft", path)).method_7854();
    }
}
