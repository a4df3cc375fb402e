package dev.ralnenex.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ralnenex.TestGame;
import dev.ralnenex.registry.RalnenexBlocks;
import net.fabricmc.loader.impl.launch.Game;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import org.junit.jupiter.api.Test;

class TooltipTest {
    private final Game game = TestGame.game();

    @Test
    void hoveredStackTooltipShowsItsDigitalSizeAndTheStackTotal() {
        game.stand(7004.5, 64, 2.5, 180);
        class_2338 forge = new class_2338(7004, 64, 0);
        game.place(new class_1799(RalnenexBlocks.ALLOY_FORGE), forge, class_2350.field_11036);
        // Five chests in slot 9, which the render at 140,128 hovers.
        game.player.method_31548().method_5447(9, new class_1799(class_2246.field_10034, 5));
        game.useBlock(forge, class_2350.field_11035);
        String tooltip = game.render(140, 128).stream().filter(d -> d.kind().equals("tooltip")).findFirst().orElseThrow().value();
        game.pressKey(256);
        // Empties slot 9 again for the other tests that share the game.
        game.player.method_31548().method_5447(9, class_1799.field_8037);
        // From the test pack's recipes: a log is 171 KB (two thirds of the standard 256 KB), each of its 4 planks 43 KB,
        // a chest of 8 planks 344 KB; five chests are 1720 KB, shown as 1.7 MB.
        assertTrue(tooltip.contains("Digital size: 344 KB") && tooltip.endsWith("Stack digital size: 1.7 MB"), tooltip);
    }
}
