/*
 * Defines a stateless ramification point block whose only added behaviour is telling the network
 * registry when it is placed or removed. Thread segments treat it as a connectable neighbour on
 * their axis.
 */
package dev.ralnenex.block;

import dev.ralnenex.network.RalnenexNetworks;

import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

public final class ThreadRamificationPointBlock extends class_2248 {
    public ThreadRamificationPointBlock(class_4970.class_2251 properties) {
        super(properties);
    }

    protected void method_9615(class_2680 state, class_1937 level, class_2338 pos, class_2680 oldState, boolean movedByPiston) {
        super.method_9615(state, level, pos, oldState, movedByPiston);
        // State-only changes of the same block are filtered out, so only a real placement is
        // reported.
        if (!oldState.method_27852(state.method_26204())) {
            RalnenexNetworks.blockPlaced(level, pos, state);
        }

    }

    protected void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState, boolean movedByPiston) {
        // Removal is reported before the inherited teardown runs, and only when the block type
        // actually changes.
        if (!state.method_27852(newState.method_26204())) {
            RalnenexNetworks.blockRemoved(level, pos, state);
        }

        super.method_9536(state, level, pos, newState, movedByPiston);
    }
}
