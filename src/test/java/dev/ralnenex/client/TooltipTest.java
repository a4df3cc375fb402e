package dev.ralnenex.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ralnenex.TestGame;
import dev.ralnenex.registry.RalnenexBlocks;
import dev.ralnenex.storage.DigitalSizeFormatting;
import dev.ralnenex.storage.DigitalSizeResolver;
import net.fabricmc.loader.impl.launch.Game;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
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
        class_1799 coal = new class_1799(class_1802.field_8713, 5);
        game.player.method_31548().method_5447(9, coal.method_7972());
        game.useBlock(forge, class_2350.field_11035);
        String tooltip = game.render(140, 128).stream().filter(d -> d.kind().equals("tooltip")).findFirst().orElseThrow().value();
        game.pressKey(256);
        game.player.method_31548().method_5447(9, class_1799.field_8037);
        assertTrue(tooltip.contains("Digital size: " + DigitalSizeFormatting.format(DigitalSizeResolver.kilobytes(coal)))
                && tooltip.endsWith("Stack digital size: " + DigitalSizeFormatting.format(DigitalSizeResolver.stackKilobytes(coal))), tooltip);
    }
}
