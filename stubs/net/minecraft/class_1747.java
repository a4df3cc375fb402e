package net.minecraft;

/** Stand-in for Minecraft's BlockItem: an item that places its block where it is used. */
public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 settings) {
        super(settings);
        this.block = block;
    }

    public class_2248 method_7711() { // getBlock
        return block;
    }

    /** The block's key, "block.<namespace>.<path>". */
    @Override
    public String method_7876() {
        return block.method_9539();
    }

    /**
     * Places the block as the game does: the placement state the block chooses for the spot, if it
     * can stand there, set with flags 11; then onPlaced, and one item used unless in creative mode.
     */
    @Override
    public class_1269 method_7884(class_1838 context) { // useOnBlock
        class_1750 placement = new class_1750(context);
        if (!placement.canPlace()) {
            return class_1269.field_5814;
        }
        class_1937 world = placement.method_8045();
        class_2338 pos = placement.method_8037();
        class_2680 state = block.method_9605(placement);
        // Unlike the game, entity collisions are not checked and no place sound plays.
        if (state == null || !state.method_26184(world, pos) || !world.method_8652(pos, state, 11)) {
            return class_1269.field_5814;
        }
        class_2680 placed = world.method_8320(pos);
        if (placed.method_27852(block)) {
            block.method_9567(world, pos, placed, placement.method_8036(), placement.method_8041());
        }
        if (placement.method_8036() == null || !placement.method_8036().method_31549().field_7477) {
            placement.method_8041().method_7934(1);
        }
        return class_1269.method_29236(world.field_9236);
    }
}
