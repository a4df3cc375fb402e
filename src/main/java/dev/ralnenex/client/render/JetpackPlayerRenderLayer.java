/*
 * Adds a layer to the player model that draws the stack from one equipment slot as an item on the
 * player's body whenever that stack is a JetpackItem. The item is placed using the parent model's
 * body part, so it turns with the body, then offset and shrunk before being handed to the item
 * renderer.
 */
package dev.ralnenex.client.render;

import dev.ralnenex.item.JetpackItem;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.minecraft.class_811;
import net.minecraft.class_918;

public final class JetpackPlayerRenderLayer extends class_3887<class_742, class_591<class_742>> {
    private final class_918 itemRenderer;

    public JetpackPlayerRenderLayer(
        class_3883<class_742, class_591<class_742>> parent,
        class_918 itemRenderer
    ) {
        super(parent);
        this.itemRenderer = itemRenderer;
    }

    @Override
    public void method_4199(
        class_4587 matrices,
        class_4597 vertexConsumers,
        int light,
        class_742 player,
        float limbAngle,
        float limbDistance,
        float tickDelta,
        float animationProgress,
        float headYaw,
        float headPitch
    ) {
        class_1799 stack = player.method_6118(class_1304.field_6174);
        // Nothing is drawn for other items, or when method_5767 is true for the player.
        if (!(stack.method_7909() instanceof JetpackItem) || player.method_5767()) {
            return;
        }

        matrices.method_22903();
        // Applying the body part's transform first makes the jetpack follow the body's rotation.
        method_17165().field_3391.method_22703(matrices);
        // The item is shifted 0.05 along z away from the body, then scaled to three quarters.
        matrices.method_22904(0.0, 0.0, 0.05);
        matrices.method_22905(0.75F, 0.75F, 0.75F);
        // The player's id is passed as the last argument to the item renderer.
        itemRenderer.method_23177(
            player,
            stack,
            class_811.field_4315,
            false,
            matrices,
            vertexConsumers,
            player.method_37908(),
            light,
            class_4608.field_21444,
            player.method_5628()
        );
        matrices.method_22909();
    }
}
