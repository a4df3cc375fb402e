package net.minecraft;

/**
 * Stand-in for Minecraft's BlockEntityUpdateS2CPacket: the update data of a block entity, which the client world
 * reads into its own copy.
 */
public class class_2622 implements class_2596<class_2602> {
    private final class_2338 pos;
    private final class_2487 nbt;

    private class_2622(class_2338 pos, class_2487 nbt) {
        this.pos = pos;
        this.nbt = nbt;
    }

    /** create: takes the block entity's initial chunk data as the update. */
    public static class_2622 method_38585(class_2586 blockEntity) {
        return new class_2622(blockEntity.method_11016(), blockEntity.method_16887(class_5455.HOST));
    }

    public class_2338 getPos() {
        return pos;
    }

    public class_2487 getNbt() {
        return nbt;
    }
}
