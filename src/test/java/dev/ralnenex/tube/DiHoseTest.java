/*
 * Tests the DI hose on a double chest. The hose sends the chest's items batch by batch through
 * item tubes that turn from the x axis to the z axis, into a chest at the far end. When the tubes
 * end in open air it moves nothing. A batch shows as a drawn label before it arrives, and it
 * reaches the target all at once. Each test works in its own x range, 4001 to 4005 and 4050 to
 * 4052, so their blocks never meet.
 */
package dev.ralnenex.tube;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ralnenex.Ralnenex;
import dev.ralnenex.TestGame;
import dev.ralnenex.registry.RalnenexBlocks;
import net.fabricmc.loader.impl.launch.Game;
import net.minecraft.class_1263;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import org.junit.jupiter.api.Test;

class DiHoseTest {
    private final Game game = TestGame.game();

    @Test
    void hoseSendsBatchesFromADoubleChestThroughBentTubesToTheOtherChest() {
        game.stand(4003.5, 64, 0.5, 0);
        // far and near stand side by side as one double chest, with diamonds in one half and
        // redstone in the other.
        class_1263 far = chest(4001, 2);
        class_1263 near = chest(4002, 2);
        far.method_5447(0, new class_1799(class_1802.field_8477, 64));
        near.method_5447(3, new class_1799(class_1802.field_8725, 7));
        game.place(new class_1799(RalnenexBlocks.DI_HOSE), pos(4002, 2), class_2350.field_11034);
        tube(4003, 2, class_2350.field_11034);
        tube(4004, 2, class_2350.field_11034);
        tube(4005, 2, class_2350.field_11035);
        tube(4005, 3, class_2350.field_11035);
        game.place(new class_1799(class_2246.field_10034), pos(4005, 4), class_2350.field_11035);
        class_1263 target = (class_1263) game.world.method_8321(pos(4005, 5));
        // After one tick the 7 redstone are already drawn as a label in the world, on their way.
        game.tick(1);
        assertTrue(game.renderWorld().stream().anyMatch(drawn -> drawn.value().equals("7 minecraft:redstone")));
        // Hose, four tubes and the chest: five steps of four ticks.
        game.tick(19);
        // After 20 ticks in all none has arrived; the 21st tick delivers all 7 together.
        assertEquals(0, count(target, class_1802.field_8725));
        game.tick(1);
        assertEquals(7, count(target, class_1802.field_8725));
        assertTrue(game.player.method_14236().granted.containsKey(Ralnenex.id("kinda_hopper")));
        // The other half's diamonds left with the second batch; breaking a tube stops the ones after it.
        game.breakBlock(pos(4005, 2));
        game.tick(100);
        // While the tube is gone only 32 diamonds reach the target, the batch that had already
        // left.
        assertEquals(32, count(target, class_1802.field_8477));
        // With this tube placed, forty more ticks bring the other 32, for all 64.
        tube(4004, 2, class_2350.field_11034);
        game.tick(40);
        assertEquals(64, count(target, class_1802.field_8477));
    }

    @Test
    void hoseWhoseTubesLeadNowhereMovesNothing() {
        // Forty diamonds and sixty ticks: with the tubes ending at x 4052, the whole stack must
        // still be in the chest.
        chest(4050, 2).method_5447(0, new class_1799(class_1802.field_8477, 40));
        game.place(new class_1799(RalnenexBlocks.DI_HOSE), pos(4050, 2), class_2350.field_11034);
        tube(4051, 2, class_2350.field_11034);
        tube(4052, 2, class_2350.field_11034);
        game.tick(60);
        assertEquals(40, count((class_1263) game.world.method_8321(pos(4050, 2)), class_1802.field_8477));
    }

    /**
     * Places a chest and returns the block entity found at the same position, cast to class_1263.
     */
    private class_1263 chest(int x, int z) {
        game.place(new class_1799(class_2246.field_10034), pos(x, z), class_2350.field_11036);
        return (class_1263) game.world.method_8321(pos(x, z));
    }

    private void tube(int x, int z, class_2350 side) {
        game.place(new class_1799(RalnenexBlocks.ITEM_TUBE), pos(x, z), side);
    }

    private static class_2338 pos(int x, int z) {
        return new class_2338(x, 64, z);
    }

    /**
     * Adds up the counts of every slot holding item, so a stack spread over several slots is
     * totalled, and a missing item gives 0.
     */
    private static int count(class_1263 inventory, class_1792 item) {
        int total = 0;
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            if (inventory.method_5438(slot).method_7909() == item) total += inventory.method_5438(slot).method_7947();
        }
        return total;
    }
}
