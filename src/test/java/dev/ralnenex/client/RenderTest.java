/*
 * Places machines in the shared test world and checks what their block entity renderers draw from
 * the state synced to the client. The checks cover the glass fluid tank's fluid height, the drive
 * texture in a rack, the fluid combiner's parts and a VSC interface on a fiber. A helper fills
 * machines through their screens by shift-clicking from the inventory, as a player would.
 */
package dev.ralnenex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ralnenex.TestGame;
import dev.ralnenex.registry.RalnenexBlocks;
import dev.ralnenex.registry.RalnenexItems;
import java.util.List;
import net.fabricmc.loader.impl.launch.Game;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_332;
import org.junit.jupiter.api.Test;

class RenderTest {
    private final Game game = TestGame.game();

    /** Places a block at x, opens it and shift-clicks the stacks in from the inventory, then closes it. */
    private class_2338 fill(class_2248 block, int x, class_1799... stacks) {
        class_2338 pos = new class_2338(x, 64, 0);
        game.place(new class_1799(block), pos, class_2350.field_11036);
        game.useBlock(pos, class_2350.field_11035);
        // The player's 36 slots come last in every handler, so the first of them, at this index,
        // is inventory slot 9. Each stack is put into inventory slot 9 + i and shift-clicked from
        // screen index inventory + i.
        int inventory = game.clientPlayer.field_7512.field_7761.size() - 36;
        for (int i = 0; i < stacks.length; i++) {
            game.player.method_31548().method_5447(9 + i, stacks[i]);
            game.clickSlot(inventory + i, 0, class_1713.field_7794);
        }
        game.tick(2);
        game.pressKey(256);
        return pos;
    }

    private int tankHeight(class_2338 tank) {
        // Each use of the held item on the tank raises the fluid. The first of the six drawn faces
        // carries the fluid height.
        game.hold(new class_1799(class_1802.field_8705));
        game.useBlock(tank, class_2350.field_11036);
        List<class_332.Drawn> quads = game.renderBlockEntity(tank);
        assertEquals(6, quads.size());
        return quads.getFirst().height();
    }

    @Test
    void blockEntityRenderersDrawTheSyncedState() {
        game.stand(7012.5, 64, 3.5, 180);
        class_2338 tank = new class_2338(7010, 64, 0);
        game.place(new class_1799(RalnenexBlocks.GLASS_FLUID_TANK), tank, class_2350.field_11036);
        // An empty tank draws nothing.
        assertTrue(game.renderBlockEntity(tank).isEmpty());
        int oneBucket = tankHeight(tank);
        // A second fill must draw taller than the first, so the drawn height follows the stored
        // amount.
        assertTrue(oneBucket < tankHeight(tank));

        class_2338 rack = fill(RalnenexBlocks.IDD_RACK, 7012, new class_1799(RalnenexItems.ITEM_DATA_DRIVE_128));
        assertTrue(game.renderBlockEntity(rack).stream().anyMatch(d -> d.value().contains("idd_rack_drive/idd_128.png")));

        class_2338 combiner = fill(RalnenexBlocks.FLUID_COMBINER, 7014, new class_1799(class_1802.field_8187),
                new class_1799(class_1802.field_8477), new class_1799(class_1802.field_8155));
        // With the three stacks shifted in, the combiner draws six parts.
        assertEquals(6, game.renderBlockEntity(combiner).size());

        class_2338 fiber = new class_2338(7016, 64, 0);
        game.place(new class_1799(RalnenexBlocks.GLASS_PROTECTED_FIBER), fiber, class_2350.field_11036);
        // A chest goes on one side of the fiber, and the interface is then put on the fiber from
        // that same side. The renderer draws it as a vsc_interface block facing west.
        game.place(new class_1799(class_2246.field_10034), fiber.method_10093(class_2350.field_11034), class_2350.field_11036);
        game.place(new class_1799(RalnenexBlocks.VSC_INTERFACE), fiber, class_2350.field_11034);
        assertEquals("block \"Block{ralnenex:vsc_interface}[facing=west]\" at 0,0 0x0", game.renderBlockEntity(fiber).getFirst().toString());
        // Empties the hand so later tests in the shared game don't hold the last used item.
        game.hold(class_1799.field_8037);
    }
}
