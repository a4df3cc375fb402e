/*
 * Drives a storage network built with the StorageWorld helpers through its terminal screen.
 * Results are checked only after G.tick, because the network finishes transfers over later ticks.
 * The first test moves stacks between the player's inventory and the terminal grid, then closes
 * the screen while an import is pending. The second test filters, sorts and resizes the grid. Each
 * test builds its row at its own z, 20 or 30, so the two tests never share blocks.
 */
package dev.ralnenex.storage;

import static dev.ralnenex.storage.StorageWorld.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ralnenex.Ralnenex;
import dev.ralnenex.blockentity.IddRackBlockEntity;
import dev.ralnenex.screen.StorageTerminalScreen;
import dev.ralnenex.screenhandler.StorageTerminalScreenHandler;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1713;
import net.minecraft.class_2350;
import org.junit.jupiter.api.Test;

class StorageTerminalTest {
    @Test
    void depositsWithdrawalsAndImportsRunAsLpuJobsAndClosingCancelsOne() {
        network(20);
        rack(20, stack("item_data_drive_64", 1));
        open(at(3004, 20));
        G.clientWorld.effects.clear();
        // click puts the cobblestone in inventory 9 and clicks terminal slot 166 + 9 = 175; the
        // following click on grid slot 0, with the same action, sends it into the network.
        click(stack("minecraft:cobblestone", 64), 9, 0, class_1713.field_7790);
        G.clickSlot(0, 0, class_1713.field_7790);
        // Unlike the cobblestone, the planks go in through a single field_7794 click on their own
        // terminal slot, 166 + 10 = 176, with no grid click.
        click(stack("minecraft:oak_planks", 20), 10, 0, class_1713.field_7794);
        // Ninety ticks cover both jobs, and the grid then lists the cobblestone first.
        G.tick(90);
        assertEquals(List.of("64 minecraft:cobblestone", "20 minecraft:oak_planks"), grid());
        assertTrue(G.player.method_14236().granted.containsKey(Ralnenex.id("rack_em_up")));
        assertTrue(G.clientWorld.effects.stream().anyMatch(effect -> effect.startsWith("particle dust 0.18 0.68 1.0")));
        // The rack read here is the client's copy of the one that rack(20, ...) placed at (3003,
        // 21).
        assertEquals(IddRackBlockEntity.IndicatorState.TRANSFER,
                ((IddRackBlockEntity) G.clientWorld.method_8321(at(3003, 21))).getIndicatorState(0, 0));
        // The final assertion finds 1 cobblestone in inventory 11, so this button-0 click on grid
        // slot 0 withdraws a single item, which the next click drops into slot 11.
        G.clickSlot(0, 0, class_1713.field_7790);
        G.tick(45);
        G.clickSlot(terminalSlot(11), 0, class_1713.field_7790);
        // Button 1 on the same grid slot takes the remaining 63 onto the cursor, and terminal slot
        // 178 (inventory 12) then receives them.
        G.clickSlot(0, 1, class_1713.field_7790);
        G.tick(45);
        assertEquals("63 minecraft:cobblestone", cursor());
        G.clickSlot(terminalSlot(12), 0, class_1713.field_7790);
        // With the cobblestone gone, grid slot 0 holds the planks, and field_7794 on it moves all
        // 20 into inventory 0, leaving the grid empty.
        G.clickSlot(0, 0, class_1713.field_7794);
        G.tick(45);
        assertEquals(List.of(), grid());
        assertEquals("[20 minecraft:oak_planks, 1 minecraft:cobblestone, 63 minecraft:cobblestone]", List.of(
                G.player.method_31548().method_5438(0), G.player.method_31548().method_5438(11), G.player.method_31548().method_5438(12)).toString());
        click(stack("minecraft:iron_ingot", 40), 14, 0, class_1713.field_7794);
        // Closing right after the import click, before any tick, cancels that job: the network
        // reports the cancellation and the 40 iron ingots stay in slot 14.
        close();
        G.tick(45);
        assertEquals("Import cancelled: terminal closed", G.messages(true).getLast());
        assertEquals("40 minecraft:iron_ingot", G.player.method_31548().method_5438(14).toString());
    }

    @Test
    void searchSortAndSizeButtonsChangeTheGrid() throws Exception {
        network(30);
        chest(at(3001, 31), stack("minecraft:stick", 2), stack("minecraft:diamond", 2), stack("minecraft:oak_planks", 2),
                stack("minecraft:cobblestone", 2));
        G.hold(stack("vsc_interface", 1));
        G.useBlock(at(3001, 30), class_2350.field_11035);
        // The scaled height is 480 for this test only; finally puts back 240 and closes the screen
        // even when an assertion fails, so later tests see the usual height.
        G.client.method_22683().scaledHeight = 480;
        try {
            open(at(3004, 30));
            StorageTerminalScreen screen = (StorageTerminalScreen) G.screen();
            G.click(screen.ralnenexLeft() + 90, screen.ralnenexTop() + 8, 0);
            G.type("dia");
            assertEquals(List.of("2 minecraft:diamond"), grid());
            // After three presses of key 259 the search no longer filters, as the grid assertion
            // below lists all four stacks.
            G.pressKey(259);
            G.pressKey(259);
            G.pressKey(259);
            // Clicks at (5, 50), (5, 50) and (5, 25) from the screen's corner end on By digital
            // size, so all four stacks, each of count 2, come out in the fixed order asserted
            // below.
            G.click(screen.ralnenexLeft() + 5, screen.ralnenexTop() + 50, 0);
            G.click(screen.ralnenexLeft() + 5, screen.ralnenexTop() + 50, 0);
            G.click(screen.ralnenexLeft() + 5, screen.ralnenexTop() + 25, 0);
            assertEquals("Sort mode: By digital size", G.messages(true).getLast());
            assertEquals(List.of("2 minecraft:stick", "2 minecraft:oak_planks", "2 minecraft:cobblestone", "2 minecraft:diamond"),
                    grid());
            List<Integer> rows = new ArrayList<>();
            for (int click = 0; click < 5; click++) {
                // The screen is fetched again on each pass, so the button's position comes from
                // the screen currently shown.
                screen = (StorageTerminalScreen) G.screen();
                G.click(screen.ralnenexLeft() + 230, screen.ralnenexTop() + 20, 0);
                rows.add(((StorageTerminalScreenHandler) G.player.field_7512).getVisibleRows());
            }
            // Five clicks visit five distinct row counts, 3 to 19 in steps of 4, whatever order
            // the button cycles them in.
            assertEquals(Set.of(3, 7, 11, 15, 19), Set.copyOf(rows));
            // Reopening keeps the last size, and the config file names it; the map turns that name
            // back into rows, so file text that is not exactly one of the five names gives null
            // and fails.
            open(at(3004, 30));
            assertEquals(rows.getLast(), ((StorageTerminalScreenHandler) G.player.field_7512).getVisibleRows());
            assertEquals(Map.of("small", 3, "medium", 7, "large", 11, "extra_large", 15, "xx_large", 19).get(Files.readString(
                    FabricLoader.getInstance().getConfigDir().resolve("ralnenex-terminal-size.txt"))), rows.getLast());
        } finally {
            G.client.method_22683().scaledHeight = 240;
            close();
        }
    }
}
