package net.minecraft;

/**
 * Stand-in for Minecraft's ItemPlacementContext: a use that places a block, at the clicked block
 * when that one can be replaced (air), else next to it on the clicked side.
 */
public class class_1750 extends class_1838 {
    private final class_2338 placementPos;

    public class_1750(class_1838 context) {
        super(context);
        class_2338 clicked = super.method_8037();
        placementPos = context.method_8045().method_8320(clicked).method_26215() ? clicked : clicked.method_10093(method_8038());
    }

    @Override
    public class_2338 method_8037() { // getBlockPos
        return placementPos;
    }

    /** Whether the block at the placement position may be replaced (only air here). */
    public boolean canPlace() {
        return method_8045().method_8320(placementPos).method_26215();
    }
}
