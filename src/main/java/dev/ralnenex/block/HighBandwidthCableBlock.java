/*
 * Makes the backbone-tier cable, which keeps the fiber behaviour but uses half width 6.0 for a
 * core from 2 to 14 pixels, and grants the player who places it the "backbone" advancement.
 */
package dev.ralnenex.block;

import dev.ralnenex.advancement.RalnenexAdvancements;
import dev.ralnenex.network.cable.CableTier;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_4970;

public final class HighBandwidthCableBlock extends GlassProtectedFiberBlock {
    public HighBandwidthCableBlock(class_4970.class_2251 properties) {
        super(properties, CableTier.BACKBONE, 6.0);
    }

    @Override
    public void method_9567(class_1937 level, class_2338 position, class_2680 state, class_1309 placer, class_1799 stack) {
        super.method_9567(level, position, state, placer, stack);
        // Only a server-side player placer earns the advancement; any other placer, or none, is
        // skipped.
        if (placer instanceof class_3222 player) {
            RalnenexAdvancements.award(player, "backbone");
        }
    }
}
