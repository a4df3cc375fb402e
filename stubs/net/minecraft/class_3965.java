package net.minecraft;

/** Stand-in for Minecraft's BlockHitResult (class_3965): a click on a face of a block (insideBlock is not kept: nothing here reads it). */
public class class_3965 extends class_239 {
    private final class_2350 side;
    private final class_2338 blockPos;

    public class_3965(class_243 pos, class_2350 side, class_2338 blockPos, boolean insideBlock) {
        super(pos);
        this.side = side;
        this.blockPos = blockPos;
    }

    public class_2338 method_17777() { // getBlockPos
        return blockPos;
    }

    public class_2350 method_17780() { // getSide
        return side;
    }
}
