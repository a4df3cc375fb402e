/*
 * Draws a tank's stored fluid as a textured box whose bounds come from FluidTankBlock's fluid
 * pixel helpers for that tank. Nothing is drawn for a zero or negative amount, a blank variant or
 * a missing sprite. Otherwise six quads go through quad and vertex, tinted with the variant's
 * colour at the tank's world and position. No state is kept between frames.
 */
package dev.ralnenex.client.render;

import dev.ralnenex.block.FluidTankBlock;
import dev.ralnenex.blockentity.FluidTankBlockEntity;

import net.fabricmc.fabric.api.transfer.v1.client.fluid.FluidVariantRendering;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1921;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5614;
import net.minecraft.class_827;

public final class FluidTankRenderer implements class_827<FluidTankBlockEntity> {
    /**
     * Measured in block units, this is 0.016 of a pixel.
     */
    private static final float EPSILON = 0.001f;

    public FluidTankRenderer(class_5614.class_5615 context) {
    }

    @Override
    public void method_3569(FluidTankBlockEntity tank, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        if (tank.storedAmount() <= 0L || tank.storedVariant().isBlank()) {
            return;
        }
        class_1058 sprite = FluidVariantRendering.getSprite(tank.storedVariant());
        if (sprite == null) {
            return;
        }

        // Pixel values are divided by 16 into block units, so a min of 2 pixels becomes 0.125. The
        // sides use min and max exactly, with no EPSILON inset.
        float min = (float) (FluidTankBlock.fluidMinPixels(tank) / 16.0f);
        float max = (float) (FluidTankBlock.fluidMaxPixels(tank) / 16.0f);
        float bottom = (float) (FluidTankBlock.fluidBottomPixels(tank) / 16.0f + EPSILON);
        // The floor is raised and the surface lowered by EPSILON, but top never drops below bottom
        // + EPSILON. Example: bottom 1 px and top 8 px give 0.0635 and 0.499. With bottom 1 px and
        // top 1 px, top would be 0.0615, so it becomes 0.0645 and the box keeps a positive height.
        float top = (float) Math.max(bottom + EPSILON, FluidTankBlock.fluidTopPixels(tank) / 16.0f - EPSILON);
        int colour = FluidVariantRendering.getColor(tank.storedVariant(), tank.method_10997(), tank.method_11016());
        // The unsigned shift yields 0..255, and a zero alpha byte is drawn fully opaque at 255
        // instead of invisible.
        int alpha = colour >>> 24;
        if (alpha == 0) {
            alpha = 255;
        }
        int red = (colour >> 16) & 0xFF;
        int green = (colour >> 8) & 0xFF;
        int blue = colour & 0xFF;

        class_4588 consumer = vertexConsumers.getBuffer(class_1921.method_23580(class_1059.field_5275));
        class_4587.class_4665 entry = matrices.method_23760();
        float u0 = sprite.method_4594();
        float u1 = sprite.method_4577();
        float v0 = sprite.method_4593();
        float v1 = sprite.method_4575();
        // Faces go -Z, +Z, -X, +X, +Y, -Y, and each stretches the full sprite, so a shallow fluid
        // squashes the texture on its sides rather than cropping it.
        quad(consumer, entry, min, bottom, min, u0, v1, min, top, min, u0, v0, max, top, min, u1, v0, max, bottom, min, u1, v1, 0.0f, 0.0f, -1.0f, red, green, blue, alpha, light);
        quad(consumer, entry, max, bottom, max, u0, v1, max, top, max, u0, v0, min, top, max, u1, v0, min, bottom, max, u1, v1, 0.0f, 0.0f, 1.0f, red, green, blue, alpha, light);
        quad(consumer, entry, min, bottom, max, u0, v1, min, top, max, u0, v0, min, top, min, u1, v0, min, bottom, min, u1, v1, -1.0f, 0.0f, 0.0f, red, green, blue, alpha, light);
        quad(consumer, entry, max, bottom, min, u0, v1, max, top, min, u0, v0, max, top, max, u1, v0, max, bottom, max, u1, v1, 1.0f, 0.0f, 0.0f, red, green, blue, alpha, light);
        quad(consumer, entry, min, top, min, u0, v0, min, top, max, u0, v1, max, top, max, u1, v1, max, top, min, u1, v0, 0.0f, 1.0f, 0.0f, red, green, blue, alpha, light);
        quad(consumer, entry, min, bottom, max, u0, v1, min, bottom, min, u0, v0, max, bottom, min, u1, v0, max, bottom, max, u1, v1, 0.0f, -1.0f, 0.0f, red, green, blue, alpha, light);
    }

    private static void quad(class_4588 consumer, class_4587.class_4665 entry, float x1, float y1, float z1, float u1, float v1, float x2, float y2, float z2, float u2, float v2, float x3, float y3, float z3, float u3, float v3, float x4, float y4, float z4, float u4, float v4, float nx, float ny, float nz, int red, int green, int blue, int alpha, int light) {
        vertex(consumer, entry, x1, y1, z1, u1, v1, nx, ny, nz, red, green, blue, alpha, light);
        vertex(consumer, entry, x2, y2, z2, u2, v2, nx, ny, nz, red, green, blue, alpha, light);
        vertex(consumer, entry, x3, y3, z3, u3, v3, nx, ny, nz, red, green, blue, alpha, light);
        vertex(consumer, entry, x4, y4, z4, u4, v4, nx, ny, nz, red, green, blue, alpha, light);
    }

    private static void vertex(class_4588 consumer, class_4587.class_4665 entry, float x, float y, float z, float u, float v, float nx, float ny, float nz, int red, int green, int blue, int alpha, int light) {
        // The overlay is fixed at class_4608.field_21444, because method_3569's overlay argument
        // is not passed here.
        consumer.method_56824(entry, x, y, z).method_1336(red, green, blue, alpha).method_22913(u, v).method_22922(class_4608.field_21444).method_60803(light).method_60831(entry, nx, ny, nz);
    }
}
