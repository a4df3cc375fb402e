/*
 * Builds a small powered storage network at its own z for each test, opens its terminal and stores
 * materials in the terminal's first 27 slots. A ghost pattern is set by carrying an item on the
 * cursor into a pattern slot. A left click on the pattern crafts within 45 ticks, using stored
 * planks or first crafting planks from logs, and reports the result as messages. A right click
 * clears the pattern, and too few materials leave the grid untouched.
 */
package dev.ralnenex.crafting;

import static org.junit.jupiter.api.Assertions.*;

import dev.ralnenex.Ralnenex;
import dev.ralnenex.TestGame;
import java.util.Set;
import java.util.stream.Collectors;
import net.fabricmc.loader.impl.launch.Game;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Crafts the terminal's ghost patterns (slots 171 to 174) from planks or logs stored in a powered network. */
class GhostCraftingTest {
    private static final Game G = TestGame.game();

    @AfterEach
    void close() {
        // Closes the open screen after each test, so the next one starts with none open.
        G.player.method_7346();
    }

    @Test
    void leftClickSetsAndCraftsThePatternRightClickClearsIt() {
        // Each test builds at its own z (10, 20 or 30), so the networks in the shared world stay
        // apart.
        terminalWith(10, "minecraft:oak_planks", 10);
        setPattern(171, "minecraft:chest");
        // setPattern puts the chest back into inventory slot 10, so setting the pattern uses up no
        // chest.
        assertEquals("1 minecraft:chest", G.player.method_31548().method_5438(10).toString());
        G.clickSlot(171, 0, class_1713.field_7790);
        G.tick(45);
        // Eight of the ten planks become one chest. Comparing a set of stack strings makes slot
        // order irrelevant.
        assertEquals(Set.of("2 minecraft:oak_planks", "1 minecraft:chest"), grid());
        assertEquals("Crafted block.minecraft.chest using 8× block.minecraft.oak_planks", G.messages(true).getLast());
        G.clickSlot(171, 1, class_1713.field_7790);
        // Button 1, the right click, empties the pattern slot.
        assertTrue(G.clientPlayer.field_7512.field_7761.get(171).method_7677().method_7960());
    }

    @Test
    void intermediatePlanksAreCraftedFromLogsFirst() {
        terminalWith(20, "minecraft:oak_log", 3);
        setPattern(172, "minecraft:chest");
        G.clickSlot(172, 0, class_1713.field_7790);
        G.tick(45);
        // Two of the three logs give four planks each, and the eight planks make the chest. That
        // leaves one log and no spare planks, matching the two 4× plank steps in the message.
        assertEquals(Set.of("1 minecraft:oak_log", "1 minecraft:chest"), grid());
        assertEquals("Steps: 4× block.minecraft.oak_planks → 4× block.minecraft.oak_planks → 1× block.minecraft.chest",
                G.messages(false).getLast());
    }

    @Test
    void tooFewPlanksTakeNothing() {
        terminalWith(30, "minecraft:oak_planks", 7);
        setPattern(171, "minecraft:chest");
        G.clickSlot(171, 0, class_1713.field_7790);
        G.tick(45);
        // Seven planks are one short of the eight a chest needs, so nothing is taken and the
        // screen draws Missing materials.
        assertEquals(Set.of("7 minecraft:oak_planks"), grid());
        assertTrue(G.render(0, 0).stream().anyMatch(drawn -> drawn.value().equals("Missing materials")));
    }

    /**
     * A powered network (generator, LPU with a thread module, terminal, rack with a drive), its terminal open, the
     * materials shift-clicked in.
     */
    private static void terminalWith(int z, String id, int count) {
        // Lays seven blocks along x from 11000: generator at 11000, processor at 11002, terminal
        // at 11004 and rack at 11006, with a wire between each pair.
        String[] row = {"redstone_generator", "glass_wire", "logic_processor", "glass_wire", "storage_terminal", "glass_wire", "idd_rack"};
        for (int i = 0; i < row.length; i++) {
            G.place(stack(row[i], 1), new class_2338(11000 + i, 64, z), class_2350.field_11036);
        }
        // The thread module goes beside the processor, one step lower in z.
        G.place(stack("thread_module", 1), new class_2338(11002, 64, z - 1), class_2350.field_11036);
        G.stand(11003.5, 64, z + 2.5, 0);
        // The shift-click index is the screen index of inventory slot 9, which equals the
        // machine's own slot count: 3 for the generator, 10 for the rack and 175 for the terminal.
        shiftIn(11000, z, "minecraft:redstone", 64, 3);
        shiftIn(11006, z, "item_data_drive_64", 1, 10);
        // A hundred ticks pass so the network is up before the terminal is used.
        G.tick(100);
        shiftIn(11004, z, id, count, 175);
        G.tick(45);
    }

    /** Opens the block's screen and shift-clicks the stack in from inventory slot 9 (screen slot given); the terminal stays open. */
    private static void shiftIn(int x, int z, String id, int count, int slot) {
        // Closing first makes useBlock open a fresh screen, so the slot index refers to this
        // block's handler.
        G.player.method_7346();
        G.hold(class_1799.field_8037);
        G.useBlock(new class_2338(x, 64, z), class_2350.field_11036);
        G.player.method_31548().method_5447(9, stack(id, count));
        G.clickSlot(slot, 0, class_1713.field_7794);
    }

    /** Picks the item up from inventory slot 10, left-clicks the ghost slot with it and puts it back. */
    private static void setPattern(int slot, String id) {
        G.player.method_31548().method_5447(10, stack(id, 1));
        // Slot 176 is inventory slot 10 in the terminal, since 175 machine slots come first. The
        // three clicks pick the item up, drop a ghost of it into the pattern slot and put the item
        // back.
        G.clickSlot(176, 0, class_1713.field_7790);
        G.clickSlot(slot, 0, class_1713.field_7790);
        G.clickSlot(176, 0, class_1713.field_7790);
    }

    private static Set<String> grid() {
        // The terminal's first 27 slots are its storage grid; empty stacks are dropped from the
        // set.
        return G.clientPlayer.field_7512.field_7761.subList(0, 27).stream().map(slot -> slot.method_7677())
                .filter(stack -> !stack.method_7960()).map(Object::toString).collect(Collectors.toSet());
    }

    private static class_1799 stack(String id, int count) {
        // Ids with a namespace are parsed as written, and bare ids are taken as the mod's own.
        class_2960 key = id.contains(":") ? class_2960.method_12829(id) : Ralnenex.id(id);
        return new class_1799(class_7923.field_41178.method_10223(key), count);
    }
}
