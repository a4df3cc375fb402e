package net.minecraft;

/** Stand-in for Minecraft's BlockRenderManager (class_776): a block drawn as a model is recorded by its state. */
public class class_776 {
    public void method_3353(class_2680 state, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) { // renderBlockAsEntity
        if (vertexConsumers instanceof class_4597.class_4598 immediate) immediate.record("block", state.toString(), matrices);
    }
}
