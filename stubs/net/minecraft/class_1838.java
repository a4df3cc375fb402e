package net.minecraft;

/** Stand-in for Minecraft's ItemUsageContext: who used which stack on which block face, and where. */
public class class_1838 {
    private final class_1937 world;
    private final class_1657 player;
    private final class_1268 hand;
    private final class_1799 stack;
    private final class_3965 hit;

    /** The player's use of the stack in that hand on the block the hit names (player may be null). */
    public class_1838(class_1937 world, class_1657 player, class_1268 hand, class_1799 stack, class_3965 hit) {
        this.world = world;
        this.player = player;
        this.hand = hand;
        this.stack = stack;
        this.hit = hit;
    }

    class_1838(class_1838 context) {
        this(context.world, context.player, context.hand, context.stack, context.hit);
    }

    public class_1937 method_8045() { // getWorld
        return world;
    }

    public class_1657 method_8036() { // getPlayer
        return player;
    }

    public class_1799 method_8041() { // getStack
        return stack;
    }

    public class_2338 method_8037() { // getBlockPos
        return hit.method_17777();
    }

    public class_2350 method_8038() { // getSide
        return hit.method_17780();
    }

    public class_243 method_17698() { // getHitPos
        return hit.method_17784();
    }

    public class_2350 method_8042() { // getHorizontalPlayerFacing
        return player == null ? class_2350.field_11043 : player.method_5735();
    }
}
