/*
 * Checks the mod's world features. Five ores and the resin tap feature appear in the game's
 * worldgen list, and the resin tap feature puts a tap on a prepared tree. Over 2000 ticks, taps
 * also grow on logs near the standing player. Trees are built by tree, and taps finds the taps by
 * scanning a fixed box and following each one back to its log, asserting that the log is there.
 * The tests use x 6010 to 6050 and 6060 to 6199, so neither scan counts the other test's taps.
 */
package dev.ralnenex.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ralnenex.TestGame;
import dev.ralnenex.block.ResinTapBlock;
import dev.ralnenex.registry.RalnenexBlocks;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import net.fabricmc.loader.impl.launch.Game;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3218;
import org.junit.jupiter.api.Test;

class WorldFeaturesTest {
    @Test
    void oresAndResinTapsAreAddedToTheOverworldAndTheFeaturePlacesATapOnALog() {
        Game game = TestGame.game();
        for (String ore : List.of("platinum", "tin", "zinc", "nickel", "lutetium")) {
            String id = "ralnenex:" + ore + "_ore";
            // Each entry must match as a whole string, with field_13176 for the ores and
            // field_13178 for the tap; the id doubles as the failure message.
            assertTrue(game.worldgen.contains(id + " -> " + id + " (minecraft:ore, field_13176)"), id);
        }
        assertTrue(game.worldgen.contains("ralnenex:resin_tap -> ralnenex:resin_tap (ralnenex:resin_tap, field_13178)"));
        tree(game.world, 6020, 20);
        // Generating at y 68, just above the top log, succeeds and leaves exactly one tap; at x
        // 6050, where no tree stands, it returns false.
        assertTrue(game.generate("ralnenex:resin_tap", new class_2338(6020, 68, 20)));
        assertEquals(1, taps(game.world, 6010, 6030).size());
        assertFalse(game.generate("ralnenex:resin_tap", new class_2338(6050, 68, 20)));
    }

    @Test
    void tapsGrowOnceOnLogsNearLeavesAroundThePlayerAndBreakWithTheirLog() {
        Game game = TestGame.game();
        // Trees two apart over x 6068 to 6132 and z 68 to 132, 33 by 33 or 1089 in all, surround
        // the player.
        for (int x = 6068; x <= 6132; x += 2) {
            for (int z = 68; z <= 132; z += 2) {
                tree(game.world, x, z);
            }
        }
        tree(game.world, 6190, 190);
        game.stand(6100.5, 64, 100.5, 0);
        game.tick(2000);
        List<class_2338> logs = taps(game.world, 6060, 6199);
        assertFalse(logs.isEmpty());
        // A duplicate would mean a log grew two taps, and y below 67 means no top log got one.
        assertEquals(logs.size(), new HashSet<>(logs).size());
        assertTrue(logs.stream().allMatch(log -> log.method_10264() < 67));
        // Breaking the first log found removes its tap too, leaving one fewer in the same scan.
        game.breakBlock(logs.get(0));
        assertEquals(logs.size() - 1, taps(game.world, 6060, 6199).size());
        // The tree far from the player grew none, and by hand a tap needs a log behind it, not leaves.
        game.place(new class_1799(RalnenexBlocks.RESIN_TAP), new class_2338(6190, 64, 191), class_2350.field_11034);
        assertEquals(0, taps(game.world, 6189, 6192).size());
    }

    /** Logs at y 64..67 and a leaf block beside the lowest: the top log has no leaves nearby. */
    private static void tree(class_3218 world, int x, int z) {
        for (int y = 64; y <= 67; y++) {
            world.method_8652(new class_2338(x, y, z), class_2246.field_10431.method_9564(), 3);
        }
        world.method_8652(new class_2338(x, 64, z + 1), class_2246.field_10503.method_9564(), 3);
    }

    /** The logs the resin taps in an x range of this test's region hang on (each must be a log). */
    private static List<class_2338> taps(class_3218 world, int fromX, int toX) {
        List<class_2338> logs = new ArrayList<>();
        // The box always spans y 60 to 70 and z 0 to 200, whatever x range is asked, and logs are
        // listed in the box's iteration order.
        for (class_2338 pos : class_2338.method_10097(new class_2338(fromX, 60, 0), new class_2338(toX, 70, 200))) {
            if (world.method_8320(pos).method_27852(RalnenexBlocks.RESIN_TAP)) {
                // A tap's log is its neighbour on the side opposite its field_11177 value, found
                // with method_10153.
                class_2338 log = pos.method_10093(world.method_8320(pos).method_11654(ResinTapBlock.field_11177).method_10153());
                assertTrue(world.method_8320(log).method_27852(class_2246.field_10431));
                logs.add(log);
            }
        }
        return logs;
    }
}
