/*
 * Places at most one resin tap against a log near the feature origin while chunks generate. It
 * first gathers every block in the log tag inside a 7 by 7 area, from the origin's layer down to
 * 12 below. It then makes random attempts to put a tap on a free horizontal side of a chosen log,
 * facing away from it. It returns true only when a tap was actually set.
 */
package dev.ralnenex.worldgen;

import com.mojang.serialization.Codec;

import dev.ralnenex.block.ResinTapBlock;
import dev.ralnenex.registry.RalnenexBlocks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_3031;
import net.minecraft.class_3111;
import net.minecraft.class_3481;
import net.minecraft.class_5281;
import net.minecraft.class_5819;
import net.minecraft.class_5821;

public final class ResinTapFeature extends class_3031<class_3111> {
    public ResinTapFeature(Codec<class_3111> codec) {
        super(codec);
    }

    @Override
    public boolean method_13151(class_5821<class_3111> context) {
        class_5281 level = context.method_33652();
        class_2338 origin = context.method_33655();
        class_5819 random = context.method_33654();
        // Collect logs in a column below the origin.
        List<class_2338> logs = new ArrayList<>();
        for (int y = 0; y <= 12; y++) {
            for (int x = -3; x <= 3; x++) {
                for (int z = -3; z <= 3; z++) {
                    class_2338 candidate = origin.method_10069(x, -y, z);
                    if (level.method_8320(candidate).method_26164(class_3481.field_15475)) {
                        logs.add(candidate.method_10062());
                    }
                }
            }
        }
        // Besides meaning there is nothing to tap, this keeps logs.size() positive for the random
        // index below.
        if (logs.isEmpty()) {
            return false;
        }
        // Attempts are capped at four per log and 24 overall: 3 logs give min(24, 12) = 12 tries,
        // and 10 logs give 24. The same log may be picked more than once.
        for (int attempt = 0; attempt < Math.min(24, logs.size() * 4); attempt++) {
            class_2338 log = logs.get(random.method_43048(logs.size()));
            // start + offset runs from start to start + 3, so each attempt tries four consecutive
            // direction indices from a random starting point.
            int start = random.method_43048(4);
            for (int offset = 0; offset < 4; offset++) {
                class_2350 direction = class_2350.method_10139(start + offset);
                class_2338 tapPosition = log.method_10093(direction);
                if (level.method_8320(tapPosition).method_26215()) {
                    class_2680 tap = RalnenexBlocks.RESIN_TAP.method_9564()
                        .method_11657(ResinTapBlock.field_11177, direction);
                    // The state's own check can still reject an empty spot; when it does, the next
                    // direction is tried.
                    if (tap.method_26184(level, tapPosition)) {
                        level.method_8652(tapPosition, tap, 2);
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
