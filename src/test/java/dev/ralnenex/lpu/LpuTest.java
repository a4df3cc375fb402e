/*
 * Checks bare-hand use of a logic processor and how its allocation is kept. Plain uses, a sneaking
 * use and an attack each produce chat messages, and the test compares those messages by index from
 * a count taken beforehand. Breaking the block drops an item, and placing that item between two
 * other processors forms a three-processor set that keeps the changes. A second test checks that
 * holding a stick or standing farther off changes nothing except for one refusal message. The
 * helpers place each block at y 64, empty the hand, stand the player 2.5 blocks along z from it
 * with yaw 180, and tick once.
 */
package dev.ralnenex.lpu;

import static org.junit.jupiter.api.Assertions.*;

import dev.ralnenex.Ralnenex;
import dev.ralnenex.TestGame;
import dev.ralnenex.block.LogicProcessorBlock;
import dev.ralnenex.integration.RalnenexOverlayData;
import dev.ralnenex.item.LpuBlockItem;
import dev.ralnenex.network.compute.SbpuTier;
import dev.ralnenex.registry.RalnenexBlocks;
import java.util.List;
import net.fabricmc.loader.impl.launch.Game;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;

class LpuTest {
    private static final Game G = TestGame.game();
    private static final class_2350 S = class_2350.field_11035;

    @Test
    void bareHandAdjustsAllocationSelectsTasksAndTheItemKeepsThem() {
        class_2338 lpu = place(k5(), 10001, 1);
        place(stack("glass_wire"), 10002, 1);
        place(stack("thread_module"), 10000, 1);
        // The message count is taken before any use, so only the six messages this test causes are
        // compared.
        int seen = G.messages(true).size();
        // These three uses, the sneaking use, the attack and the final use together produce the
        // six messages checked below.
        for (int i = 0; i < 3; i++) {
            use(lpu);
        }
        G.sneak(true);
        use(lpu);
        G.sneak(false);
        assertFalse(G.attack(lpu, S));
        G.tick(1);
        use(lpu);
        String none = "No free parameters left", changed = "Allocation changed";
        assertEquals(List.of(none, none, none, changed, "Selected task: Usable threads", changed),
                G.messages(true).subList(seen, seen + 6));
        assertTrue(overlay(lpu).contains("Routes / Threads / Throughput: 7 / 2 / 1"));
        G.breakBlock(lpu);
        // The drop is the first class_1542 entity in the box from x 10000 to 10003 around the
        // three placed blocks, so no other such entity may lie in that box.
        class_1799 drop = G.world.method_18467(class_1542.class, new class_238(10000, 63, 0, 10003, 66, 3)).get(0).method_6983();
        place(stack("logic_processor"), 10010, 5);
        place(stack("logic_processor"), 10012, 5);
        // Placed between two processors along x, the middle one takes ColumnAxis X. The set of
        // three reports 22 parameters and 15 / 4 / 3.
        class_2338 middle = place(drop, 10011, 5);
        assertEquals(LogicProcessorBlock.ColumnAxis.X, G.world.method_8320(middle).method_11654(LogicProcessorBlock.COLUMN_AXIS));
        assertTrue(overlay(middle).containsAll(List.of("Design core: K5 (10)", "LPU set: 3 LPU(s), 22 parameters",
                "Routes / Threads / Throughput: 15 / 4 / 3")));
    }

    @Test
    void heldItemOrDistanceChangesNothing() {
        class_2338 lpu = place(k5(), 10001, 20);
        G.sneak(true);
        G.hold(stack("minecraft:stick"));
        int seen = G.messages(true).size();
        G.useBlock(lpu, S);
        G.attack(lpu, S);
        G.tick(1);
        G.hold(class_1799.field_8037);
        // The player moves to 9.5 blocks from the processor along z with an empty hand, still
        // sneaking. Across all four actions only one message appears in total.
        G.stand(10001.5, 64, 29.5, 180);
        use(lpu);
        G.attack(lpu, S);
        G.tick(1);
        G.sneak(false);
        assertEquals(List.of("That allocation change is not possible"), G.messages(true).subList(seen, G.messages(true).size()));
        // The values 8 / 1 / 1 show the processor still in the state it had when placed.
        assertTrue(overlay(lpu).contains("Routes / Threads / Throughput: 8 / 1 / 1"));
    }

    private static class_1799 k5() {
        // This returns the K5 variant of the processor's item, which carries the tier into the
        // placed block.
        return ((LpuBlockItem) RalnenexBlocks.LOGIC_PROCESSOR.method_8389()).variant(SbpuTier.K5);
    }

    /**
     * Every block is placed at y 64. The tick lets the placement settle before the position is
     * returned for later use.
     */
    private static class_2338 place(class_1799 stack, int x, int z) {
        class_2338 pos = new class_2338(x, 64, z);
        G.place(stack, pos, class_2350.field_11036);
        G.hold(class_1799.field_8037);
        G.stand(x + 0.5, 64, z + 2.5, 180);
        G.tick(1);
        return pos;
    }

    private static void use(class_2338 pos) {
        G.useBlock(pos, S);
        G.tick(1);
    }

    private static class_1799 stack(String id) {
        // An id that contains a colon is parsed as given, and any other id goes into the mod's
        // namespace through Ralnenex.id.
        return new class_1799(class_7923.field_41178.method_10223(id.contains(":") ? net.minecraft.class_2960.method_12829(id) : Ralnenex.id(id)));
    }

    private static List<String> overlay(class_2338 pos) {
        return RalnenexOverlayData.lines(RalnenexOverlayData.capture(G.world, G.world.method_8321(pos)))
                .stream().map(class_2561::getString).toList();
    }
}
