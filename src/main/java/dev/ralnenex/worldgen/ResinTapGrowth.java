/*
 * Grows resin taps on existing trees over time. An end-of-world-tick listener acts only in the
 * world keyed field_25179, and only when world time is a multiple of 200. It then samples up to
 * four random columns around a random player and walks down from the heightmap top, looking for a
 * log with leaves nearby. The first tap placed ends the run, so at most one appears per interval.
 */
package dev.ralnenex.worldgen;

import dev.ralnenex.block.ResinTapBlock;
import dev.ralnenex.registry.RalnenexBlocks;

import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3481;
import net.minecraft.class_5819;

public final class ResinTapGrowth {
    private static final int INTERVAL = 200;
    private static final int SAMPLES = 4;
    /**
     * Column offsets span -32 to 32 inclusive around the chosen player.
     */
    private static final int RADIUS = 32;
    /**
     * Depths run 0 to 24 inclusive, covering up to 25 blocks per column.
     */
    private static final int SEARCH_DEPTH = 24;

    private ResinTapGrowth() {}

    public static void initialize() {
        ServerTickEvents.END_WORLD_TICK.register(level -> {
            if (
                level.method_27983() == class_1937.field_25179
                    && level.method_8510() % INTERVAL == 0L
            ) {
                tryGrow(level);
            }
        });
    }

    private static void tryGrow(class_3218 level) {
        List<class_3222> players = level.method_18456();
        // With no players there is no center to sample around; returning here also keeps the
        // random index bound positive.
        if (players.isEmpty()) {
            return;
        }
        class_5819 random = level.method_8409();
        class_2338 center = players.get(random.method_43048(players.size())).method_24515();
        for (int sample = 0; sample < SAMPLES; sample++) {
            // For a center x of 100, a draw of 0 gives 68 and a draw of 64 gives 132.
            int x = center.method_10263() + random.method_43048(RADIUS * 2 + 1) - RADIUS;
            int z = center.method_10260() + random.method_43048(RADIUS * 2 + 1) - RADIUS;
            // The arithmetic shift gives the chunk coordinate and rounds down for negatives: -1
            // stays -1, and 17 becomes 1.
            if (!level.method_8393(x >> 4, z >> 4)) {
                continue;
            }
            int top = level.method_8624(class_2902.class_2903.field_13197, x, z);
            for (int depth = 0; depth <= SEARCH_DEPTH; depth++) {
                class_2338 log = new class_2338(x, top - depth, z);
                // The cheap tag check runs first, and the 125-block leaves scan runs only for
                // logs. If placeTap fails, the walk continues deeper in the same column.
                if (
                    level.method_8320(log).method_26164(class_3481.field_15475)
                        && hasLeavesNearby(level, log)
                        && placeTap(level, log, random)
                ) {
                    return;
                }
            }
        }
    }

    private static boolean hasLeavesNearby(class_3218 level, class_2338 log) {
        // The 5 by 5 by 5 box includes the log itself.
        for (class_2338 nearby : class_2338.method_10097(log.method_10069(-2, -2, -2), log.method_10069(2, 2, 2))) {
            if (level.method_8320(nearby).method_26164(class_3481.field_15503)) {
                return true;
            }
        }
        return false;
    }

    private static boolean placeTap(class_3218 level, class_2338 log, class_5819 random) {
        // Only one tap per log.
        for (class_2350 direction : class_2350.class_2353.field_11062) {
            if (level.method_8320(log.method_10093(direction)).method_27852(RalnenexBlocks.RESIN_TAP)) {
                return false;
            }
        }
        // Uses the same rotating four-direction search as ResinTapFeature, skipping non-empty
        // spots and spots the state rejects.
        int start = random.method_43048(4);
        for (int offset = 0; offset < 4; offset++) {
            class_2350 direction = class_2350.method_10139(start + offset);
            class_2338 position = log.method_10093(direction);
            if (level.method_8320(position).method_26215()) {
                class_2680 tap = RalnenexBlocks.RESIN_TAP.method_9564()
                    .method_11657(ResinTapBlock.field_11177, direction);
                if (tap.method_26184(level, position)) {
                    level.method_8652(position, tap, 3);
                    return true;
                }
            }
        }
        return false;
    }
}
