/*
 * While the combiner reports isProcessing, draws a fixed box textured with the LAVA variant's
 * sprite and tinted with its colour. method_3569 resolves the sprite, colour and buffer, then
 * emits six faces through quad. quad writes four vertices through vertex, and each face's vertices
 * share one normal, colour and light. No state is kept between frames.
 */
package dev.ralnenex.client.render;

import dev.ralnenex.blockentity.FluidCombinerBlockEntity;

import net.fabricmc.fabric.api.transfer.v1.client.fluid.FluidVariantRendering;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1921;
import net.minecraft.class_3612;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5614;
import net.minecraft.class_827;

public final class FluidCombinerRenderer implements class_827<FluidCombinerBlockEntity> {
    private static final FluidVariant LAVA = FluidVariant.of(class_3612.field_15908);
    // Bounds of the fluid box, in block units.
    private static final float MIN = 0.1250625f;
    /**
     * Each bound sits 0.0000625 off a sixteenth: MIN is 2/16 + 0.0000625, MAX and TOP are 14/16 -
     * 0.0000625, and BOTTOM is 1/16 + 0.0000625.
     */
    private static final float MAX = 0.8749375f;
    private static final float BOTTOM = 0.0625625f;
    private static final float TOP = 0.8749375f;

    /**
     * The context is ignored; the renderer keeps no per-instance state.
     */
    public FluidCombinerRenderer(class_5614.class_5615 context) {
    }

    @Override
    public void method_3569(FluidCombinerBlockEntity combiner, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        if (!combiner.isProcessing()) {
            return;
        }
        class_1058 sprite = FluidVariantRendering.getSprite(LAVA);
        if (sprite == null) {
            return;
        }

        int colour = FluidVariantRendering.getColor(LAVA, combiner.method_10997(), combiner.method_11016());
        // The unsigned shift keeps the top byte in 0..255. An alpha byte of 0, as in 0x00FF8800,
        // is drawn as 255 instead of invisible, with red 0xFF, green 0x88 and blue 0x00.
        int alpha = colour >>> 24;
        if (alpha == 0) {
            alpha = 255;
        }

        int red = (colour >> 16) & 0xFF;
        int green = (colour >> 8) & 0xFF;
        int blue = colour & 0xFF;
        // Each face maps the whole sprite from u0,v0 to u1,v1, so a face of any size stretches the
        // texture rather than tiling it.
        float u0 = sprite.method_4594();
        float u1 = sprite.method_4577();
        float v0 = sprite.method_4593();
        float v1 = sprite.method_4575();

        class_4588 consumer = vertexConsumers.getBuffer(class_1921.method_23580(class_1059.field_5275));
        class_4587.class_4665 entry = matrices.method_23760();
        // Faces are written in the order -Z, +Z, -X, +X, +Y, -Y, each with its outward normal; the
        // side faces put v1 at BOTTOM and v0 at TOP.
        quad(consumer, entry, MIN, BOTTOM, MIN, u0, v1, MIN, TOP, MIN, u0, v0, MAX, TOP, MIN, u1, v0, MAX, BOTTOM, MIN, u1, v1, 0.0f, 0.0f, -1.0f, red, green, blue, alpha, light);
        quad(consumer, entry, MAX, BOTTOM, MAX, u0, v1, MAX, TOP, MAX, u0, v0, MIN, TOP, MAX, u1, v0, MIN, BOTTOM, MAX, u1, v1, 0.0f, 0.0f, 1.0f, red, green, blue, alpha, light);
        quad(consumer, entry, MIN, BOTTOM, MAX, u0, v1, MIN, TOP, MAX, u0, v0, MIN, TOP, MIN, u1, v0, MIN, BOTTOM, MIN, u1, v1, -1.0f, 0.0f, 0.0f, red, green, blue, alpha, light);
        quad(consumer, entry, MAX, BOTTOM, MIN, u0, v1, MAX, TOP, MIN, u0, v0, MAX, TOP, MAX, u1, v0, MAX, BOTTOM, MAX, u1, v1, 1.0f, 0.0f, 0.0f, red, green, blue, alpha, light);
        quad(consumer, entry, MIN, TOP, MIN, u0, v0, MIN, TOP, MAX, u0, v1, MAX, TOP, MAX, u1, v1, MAX, TOP, MIN, u1, v0, 0.0f, 1.0f, 0.0f, red, green, blue, alpha, light);
        quad(consumer, entry, MIN, BOTTOM, MAX, u0, v1, MIN, BOTTOM, MIN, u0, v0, MAX, BOTTOM, MIN, u1, v0, MAX, BOTTOM, MAX, u1, v1, 0.0f, -1.0f, 0.0f, red, green, blue, alpha, light);
    }

    private static void quad(class_4588 consumer, class_4587.class_4665 entry, float x1, float y1, float z1, float u1, float v1, float x2, float y2, float z2, float u2, float v2, float x3, float y3, float z3, float u3, float v3, float x4, float y4, float z4, float u4, float v4, float nx, float ny, float nz, int red, int green, int blue, int alpha, int light) {
        vertex(consumer, entry, x1, y1, z1, u1, v1, nx, ny, nz, red, green, blue, alpha, light);
        vertex(consumer, entry, x2, y2, z2, u2, v2, nx, ny, nz, red, green, blue, alpha, light);
        vertex(consumer, entry, x3, y3, z3, u3, v3, nx, ny, nz, red, green, blue, alpha, light);
        vertex(consumer, entry, x4, y4, z4, u4, v4, nx, ny, nz, red, green, blue, alpha, light);
    }

    private static void vertex(class_4588 consumer, class_4587.class_4665 entry, float x, float y, float z, float u, float v, float nx, float ny, float nz, int red, int green, int blue, int alpha, int light) {
        // The overlay is always class_4608.field_21444, because method_3569's overlay argument is
        // never passed down.
        consumer.method_56824(entry, x, y, z).method_1336(red, green, blue, alpha).method_22913(u, v).method_22922(class_4608.field_21444).method_60803(light).method_60831(entry, nx, ny, nz);
    }
}
