/*
 * Exercises the guide screen behind the guide key binding. A short press opens it at the index,
 * where the test follows links by clicking drawn text, drags the block scene, searches, and closes
 * it. Holding the key instead fills a bar on the HUD and then opens the page of the held item, or
 * of the item in the slot under the mouse. Everything is checked by reading rendered frames back
 * as drawn nodes and filtering them by kind.
 */
package dev.ralnenex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ralnenex.TestGame;
import dev.ralnenex.registry.RalnenexBlocks;
import dev.ralnenex.registry.RalnenexItems;
import java.util.List;
import net.fabricmc.loader.impl.launch.Game;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_304;
import net.minecraft.class_332;
import net.minecraft.class_437;
import org.junit.jupiter.api.Test;

class GuideTest {
    private final Game game = TestGame.game();

    private List<String> texts() {
        // Renders a frame and keeps only the values of text nodes.
        return game.render(0, 0).stream().filter(d -> d.kind().equals("text")).map(class_332.Drawn::value).toList();
    }

    private void clickText(String text) {
        // Clicks one pixel inside the top-left corner of the first node drawn with exactly this
        // value, and fails if no such text is on screen.
        class_332.Drawn node = game.render(0, 0).stream().filter(d -> d.value().equals(text)).findFirst().orElseThrow();
        game.click(node.x() + 1, node.y() + 1, 0);
    }

    private List<class_332.Drawn> blocks() {
        return game.render(0, 0).stream().filter(d -> d.kind().equals("block")).toList();
    }

    @Test
    void shortPressOpensTheGuideToBrowsePagesSearchAndRotateScenes() throws InterruptedException {
        game.hold(class_1799.field_8037);
        game.holdKeyBinding("key.ralnenex.lig", 1);
        assertTrue(texts().containsAll(List.of("Ralnenex Guide", "Getting Started", "Storage")));
        clickText("Getting Started");
        // A wall-clock wait, not game ticks, comes between the two link clicks.
        Thread.sleep(300);
        clickText("First Network");
        List<String> page = texts();
        assertTrue(page.containsAll(List.of("First Network", "Every network is traced from a Logic", "Glossary")), page::toString);
        // No raw key starting with screen.ralnenex may be drawn, so every string on the page has
        // been translated.
        assertTrue(page.stream().noneMatch(text -> text.startsWith("screen.ralnenex")), page::toString);
        List<class_332.Drawn> before = blocks();
        assertEquals(9, before.size());
        // A drag starting at 350,150 must change the nine drawn blocks of the scene.
        game.drag(350, 150, 30, 10);
        assertNotEquals(before, blocks());
        // Clicking near the top of the screen comes before typing the search. In the search,
        // copper wire matches the Progression Materials page and zzz matches nothing.
        game.click(300, 10, 0);
        game.type("copper wire");
        assertTrue(texts().contains("Progression Materials"));
        game.type("zzz");
        assertTrue(texts().contains("No pages found"));
        game.pressKey(256);
        assertNull(game.screen());
    }

    @Test
    void holdingTheKeyOnAnItemOpensItsPageFromTheHandOrAHoveredSlot() {
        game.stand(7000.5, 64, 2.5, 180);
        class_304 key = class_304.byId("key.ralnenex.lig");
        game.hold(new class_1799(RalnenexBlocks.FLUID_COMBINER));
        key.setPressed(true);
        game.tick(5);
        // After five ticks the bar has three of its eight cells filled. The eleven ticks that
        // follow make sixteen in all, the same length as the hover hold below, before a page
        // opens.
        assertEquals("[|||     ]", game.renderHud().getFirst().value());
        game.holdKeyBinding("key.ralnenex.lig", 11);
        assertTrue(texts().contains("Fluid Combiner"));
        game.pressKey(256);

        class_2338 forge = new class_2338(7000, 64, 0);
        game.place(new class_1799(RalnenexBlocks.ALLOY_FORGE), forge, class_2350.field_11036);
        game.player.method_31548().method_5447(9, new class_1799(RalnenexItems.BRONZE_INGOT));
        game.useBlock(forge, class_2350.field_11035);
        class_437 forgeScreen = game.screen();
        key.setPressed(true);
        for (int i = 0; i < 16; i++) {
            // Rendering with the mouse at 140,128 each tick keeps inventory slot 9, which holds
            // the bronze ingot, under the mouse, so the hovered item picks the page.
            game.render(140, 128);
            game.tick(1);
        }
        key.setPressed(false);
        game.tick(1);
        assertTrue(texts().contains("Alloy Forge"));
        game.pressKey(256);
        // The first key press closes the guide and returns to the forge screen it was opened over;
        // the second press closes the forge.
        assertSame(forgeScreen, game.screen());
        game.pressKey(256);
        // Clears the slot and the hand so later tests in the shared game don't start with these
        // items.
        game.player.method_31548().method_5447(9, class_1799.field_8037);
        game.hold(class_1799.field_8037);
    }
}
