/*
 * Draws the attachments stored on a network fiber's six faces as block models in the fiber's
 * space. Each face flagged by hasVsc gets a VSC_INTERFACE block whose FACING is the opposite of
 * that face. Each face flagged by hasFacade gets the stored facade block's default state, squashed
 * into a one-pixel slab against that side. Every face draws inside its own push/pop, so scaling
 * for one face never affects another.
 */
package dev.ralnenex.client.render;

import dev.ralnenex.block.VscInterfaceBlock;
import dev.ralnenex.blockentity.NetworkFiberBlockEntity;
import dev.ralnenex.registry.RalnenexBlocks;

import net.minecraft.class_2350;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_827;

public final class NetworkFiberPartRenderer implements class_827<NetworkFiberBlockEntity> {
    public NetworkFiberPartRenderer(class_5614.class_5615 context) {
    }

    @Override
    public void method_3569(
        NetworkFiberBlockEntity fiber,
        float tickDelta,
        class_4587 matrices,
        class_4597 vertexConsumers,
        int light,
        int overlay
    ) {
        for (class_2350 face : class_2350.values()) {
            if (!fiber.hasVsc(face)) {
                continue;
            }
            matrices.method_22903();
            // Using the opposite direction makes the interface model point back toward the fiber
            // from the face it occupies.
            class_310.method_1551().method_1541().method_3353(
                RalnenexBlocks.VSC_INTERFACE.method_9564().method_11657(VscInterfaceBlock.FACING, face.method_10153()),
                matrices,
                vertexConsumers,
                light,
                overlay
            );
            matrices.method_22909();
        }
        for (class_2350 face : class_2350.values()) {
            if (!fiber.hasFacade(face)) {
                continue;
            }
            matrices.method_22903();
            // Squash the facade block into a one-pixel slab on the given side
            switch (face) {
                // The three cases without a translation leave the slab at the low end of its axis,
                // spanning 0..1/16.
                case field_11043 -> {
                    matrices.method_22905(1.0F, 1.0F, 1.0F / 16.0F);
                }
                case field_11035 -> {
                    // The translation comes before the scale so the offset stays 15/16 in block
                    // units and the slab spans 15/16..1. Scaling first would shrink the offset to
                    // 15/256.
                    matrices.method_46416(0.0F, 0.0F, 15.0F / 16.0F);
                    matrices.method_22905(1.0F, 1.0F, 1.0F / 16.0F);
                }
                case field_11039 -> {
                    matrices.method_22905(1.0F / 16.0F, 1.0F, 1.0F);
                }
                case field_11034 -> {
                    matrices.method_46416(15.0F / 16.0F, 0.0F, 0.0F);
                    matrices.method_22905(1.0F / 16.0F, 1.0F, 1.0F);
                }
                case field_11033 -> {
                    matrices.method_22905(1.0F, 1.0F / 16.0F, 1.0F);
                }
                case field_11036 -> {
                    matrices.method_46416(0.0F, 15.0F / 16.0F, 0.0F);
                    matrices.method_22905(1.0F, 1.0F / 16.0F, 1.0F);
                }
            }
            // Only the facade block's default state is rendered, using the light and overlay the
            // fiber was given.
            class_310.method_1551().method_1541().method_3353(
                fiber.facade(face).method_9564(),
                matrices,
                vertexConsumers,
                light,
                overlay
            );
            matrices.method_22909();
        }
    }
}
