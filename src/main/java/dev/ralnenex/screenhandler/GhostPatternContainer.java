package dev.ralnenex.screenhandler;

import net.minecraft.class_1277;

// Plain inventory type holding ghost pattern stacks.
final class GhostPatternContainer extends class_1277 {
    /**
     * Adds no behavior beyond the plain inventory. The size is fixed at construction.
     */
    GhostPatternContainer(int size) {
        super(size);
    }
}
