/*
 * Runs three machines through the test game and checks their inventories, rendered tooltips and
 * block state. The alloy forge and fluid combiner are placed and opened by the open helper, which
 * shift-clicks stacks in from inventory slots 9 and up. Each machine is then ticked until its job
 * is done, with progress read from tooltips partway through. The glass fluid tank is filled and
 * emptied one item at a time by using held items on it, and its saved NBT is read into a fresh
 * block entity. Copies from game.clientWorld check that server state also reaches the client side.
 */
package dev.ralnenex.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ralnenex.TestGame;
import dev.ralnenex.block.AlloyForgeBlock;
import dev.ralnenex.blockentity.FluidCombinerBlockEntity;
import dev.ralnenex.blockentity.FluidTankBlockEntity;
import dev.ralnenex.registry.RalnenexBlocks;
import dev.ralnenex.registry.RalnenexItems;
import java.util.List;
import net.fabricmc.loader.impl.launch.Game;
import net.minecraft.class_1263;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2741;
import net.minecraft.class_2960;
import net.minecraft.class_3612;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;

class MachineTest {
    private final Game game = TestGame.game();

    /** Places a machine at x, opens it and shift-clicks the stacks in from the inventory; answers its inventory. */
    private class_1263 open(class_2248 block, int x, class_1799... stacks) {
        // The standing spot is the same for every x used here, 1000 and 1002.
        game.stand(1002.5, 64, 3.5, 180);
        class_2338 pos = new class_2338(x, 64, 0);
        game.place(new class_1799(block), pos, class_2350.field_11036);
        game.useBlock(pos, class_2350.field_11035);
        for (int i = 0; i < stacks.length; i++) {
            // Stack i goes to inventory slot 9 + i and is shift-clicked from screen slot 4 + i, so
            // screen slot 4 shows inventory slot 9 and the slots after it follow in order.
            game.player.method_31548().method_5447(9 + i, stacks[i]);
            game.clickSlot(4 + i, 0, class_1713.field_7794);
        }
        return (class_1263) game.world.method_8321(pos);
    }

    private String tooltip(int mouseX, int mouseY) {
        // The helper returns the first drawn element whose text starts with "tooltip", or an empty
        // string so that a contains check fails instead of throwing.
        return game.render(mouseX, mouseY).stream().map(Object::toString).filter(s -> s.startsWith("tooltip")).findFirst().orElse("");
    }

    @Test
    void alloyForgeBurnsCopperAndTinIntoBronze() {
        class_1799 copper = new class_1799(class_7923.field_41178.method_10223(class_2960.method_60655("minecraft", "copper_ingot")));
        class_1263 forge = open(RalnenexBlocks.ALLOY_FORGE, 1000, new class_1799(RalnenexItems.TIN_INGOT), copper,
                new class_1799(class_1802.field_8477));
        class_2338 pos = new class_2338(1000, 64, 0);
        // The placed forge's property class_2741.field_12481 is compared with the same direction
        // passed to useBlock.
        assertEquals(class_2350.field_11035, game.world.method_8320(pos).method_11654(class_2741.field_12481));
        // The third shifted stack landed in screen slot 6. Moving it to slot 2 fails, so it stays
        // on the cursor and is put back in slot 6. The coal is then shifted in from slot 4.
        game.clickSlot(6, 0, class_1713.field_7790);
        game.clickSlot(2, 0, class_1713.field_7790);
        assertEquals(class_1802.field_8477, game.player.field_7512.method_34255().method_7909(), "a diamond is no fuel");
        game.clickSlot(6, 0, class_1713.field_7790);
        game.player.method_31548().method_5447(9, new class_1799(class_1802.field_8713));
        game.clickSlot(4, 0, class_1713.field_7794);
        // The tooltip reads 50% after 100 ticks, and a bronze ingot is in slot 3 after 200 ticks.
        game.tick(100);
        assertTrue(game.clientWorld.method_8320(pos).method_11654(AlloyForgeBlock.LIT));
        assertTrue(tooltip(260, 80).contains("Progress: 50%"));
        game.tick(100);
        assertEquals(RalnenexItems.BRONZE_INGOT, forge.method_5438(3).method_7909());
        // A further 1 401 ticks, 1 601 in all since the coal went in, let LIT turn false.
        game.tick(1401);
        assertFalse(game.world.method_8320(pos).method_11654(AlloyForgeBlock.LIT));
        // The screen is closed and inventory slot 11, where the third stack was put, is cleared.
        game.player.method_7346();
        game.player.method_31548().method_5447(11, class_1799.field_8037);
    }

    @Test
    void fluidCombinerTurnsLavaDiamondAndQuartzIntoDiamondQuartz() {
        class_1263 combiner = open(RalnenexBlocks.FLUID_COMBINER, 1002, new class_1799(class_1802.field_8187),
                new class_1799(class_1802.field_8477), new class_1799(class_1802.field_8155));
        FluidCombinerBlockEntity client = (FluidCombinerBlockEntity) game.clientWorld.method_8321(new class_2338(1002, 64, 0));
        assertEquals(1, game.render(0, 0).stream().filter(d -> d.color() == 0xC0101010).count(), "the background is drawn once");
        // The tooltip reads 50% after 1 200 ticks, and the outputs are checked after 2 400.
        game.tick(1200);
        assertTrue(client.isProcessing());
        assertTrue(tooltip(261, 75).contains("Progress: 50%"));
        game.tick(1200);
        List<class_1792> after = List.of(class_1802.field_8550, class_1802.field_8162, class_1802.field_8162, RalnenexItems.DIAMOND_QUARTZ);
        // Slot by slot, 0 ends with field_8550, slots 1 and 2 with field_8162, and slot 3 holds
        // DIAMOND_QUARTZ, on both the server and the client copy.
        assertEquals(after, List.of(0, 1, 2, 3).stream().map(i -> combiner.method_5438(i).method_7909()).toList());
        assertEquals(after, List.of(0, 1, 2, 3).stream().map(i -> client.method_5438(i).method_7909()).toList(), "the client copy empties too");
        assertFalse(client.isProcessing());
        game.player.method_7346();
    }

    @Test
    void fluidTankTakesAndGivesOneBucketAtATime() {
        class_2338 pos = new class_2338(1004, 64, 0);
        game.place(new class_1799(RalnenexBlocks.GLASS_FLUID_TANK), pos, class_2350.field_11036);
        FluidTankBlockEntity tank = (FluidTankBlockEntity) game.world.method_8321(pos);
        for (int i = 0; i < 6; i++) {
            game.hold(new class_1799(class_1802.field_8705));
            game.useBlock(pos, class_2350.field_11036);
            // The first five uses hand back field_8550 and the sixth leaves field_8705 in hand, so
            // the tank takes five and then reports that it is full.
            assertEquals(i < 5 ? class_1802.field_8550 : class_1802.field_8705, game.player.method_6047().method_7909());
        }
        assertEquals("The tank is full", game.messages(true).getLast());
        game.hold(new class_1799(class_1802.field_8187));
        game.useBlock(pos, class_2350.field_11036);
        assertEquals("The tank holds a different fluid", game.messages(true).getLast());
        // One use with field_8550 draws one unit back out, leaving four.
        game.hold(new class_1799(class_1802.field_8550));
        game.useBlock(pos, class_2350.field_11036);
        assertEquals(class_1802.field_8705, game.player.method_6047().method_7909());
        // A fresh block entity reads the NBT written by method_38244, which checks that the amount
        // and the fluid survive a save.
        FluidTankBlockEntity loaded = new FluidTankBlockEntity(pos, game.world.method_8320(pos));
        loaded.read(tank.method_38244(game.world.method_30349()), game.world.method_30349());
        assertEquals(4, loaded.storedCubicMeters());
        assertSame(class_3612.field_15910, loaded.storedVariant().getFluid());
        game.hold(class_1799.field_8037);
    }
}
