/*
 * Draws an IDD rack's contents in front of its block model. The rack is first rotated to its
 * facing. Then one cartridge box is drawn for each bay whose displayed capacity matches a known
 * tier. Last comes one small LED quad per occupied bay, coloured by that bay's indicator state.
 * Cartridges are grouped by tier texture and LEDs by state texture, so each buffer is fetched once
 * per tier or state. All geometry is placed in pixel units measured from the rotated block's right
 * and top edges.
 */
package dev.ralnenex.client.render;

import dev.ralnenex.Ralnenex;
import dev.ralnenex.blockentity.IddRackBlockEntity;

import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_2741;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5614;
import net.minecraft.class_765;
import net.minecraft.class_7833;
import net.minecraft.class_827;

public final class IddRackRenderer implements class_827<IddRackBlockEntity> {
    private static final float PIXEL = 1.0F / 16.0F;
    private static final float DRIVE_RECESS = 5.0F * PIXEL;
    private static final float DRIVE_DEPTH = 6.0F * PIXEL;
    /**
     * The cartridge front sits one pixel in front of the rack face (z = 0) and its back five
     * pixels behind it, giving six pixels of depth.
     */
    private static final float DRIVE_BACK_OFFSET = DRIVE_RECESS;
    private static final float DRIVE_FRONT_OFFSET = -PIXEL;
    /**
     * This is slightly beyond -1/16 (-0.0625), so LED quads lie just in front of the cartridge
     * front face instead of in the same plane.
     */
    private static final float LED_FRONT_OFFSET = -0.0635F;
    /**
     * Bay origins are in pixels. Slot i uses BAY_X[i] and BAY_Y[i], which gives two columns of
     * five rows.
     */
    private static final int[] BAY_X = {2, 9, 2, 9, 2, 9, 2, 9, 2, 9};
    private static final int[] BAY_Y = {1, 1, 4, 4, 7, 7, 10, 10, 13, 13};
    private static final int OVERLAY_WIDTH = 5;
    private static final int OVERLAY_HEIGHT = 2;
    private static final int LED_SIZE = 1;
    /**
     * These are grey levels written as the vertex colour of each box face. The front uses 0xFF, so
     * the sides and back render darker.
     */
    private static final int TOP_SHADE = 240;
    private static final int LEFT_SHADE = 220;
    private static final int RIGHT_SHADE = 205;
    private static final int BOTTOM_SHADE = 190;
    private static final int BACK_SHADE = 105;
    /**
     * Depth faces sample only the texture region u 0..0.2, v 0..0.5.
     */
    private static final float DEPTH_MAX_U = 0.2F;
    private static final float DEPTH_MAX_V = 0.5F;
    /**
     * These are the tiers that have a drive texture. A slot whose displayed capacity is not listed
     * gets no cartridge box.
     */
    private static final int[] DRIVE_CAPACITIES = {64, 128, 256, 512, 1024};
    private static final class_2960 LED_READY = statusTexture("green");
    private static final class_2960 LED_TRANSFER = statusTexture("blue");
    private static final class_2960 LED_OFFLINE = statusTexture("red");

    /**
     * The context is not used.
     */
    public IddRackRenderer(class_5614.class_5615 context) {
    }

    /**
     * All drawing happens inside one push/pop, so the facing rotation applies to every cartridge
     * and LED and does not leak to later renderers.
     */
    @Override
    public void method_3569(IddRackBlockEntity rack, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        class_2350 facing = rack.method_11010().method_11654(class_2741.field_12481);
        matrices.method_22903();
        // Translate, rotate, translate back turns the rack about the block centre instead of its
        // corner.
        matrices.method_46416(0.5F, 0.5F, 0.5F);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(frontRotationDegrees(facing)));
        matrices.method_46416(-0.5F, -0.5F, -0.5F);

        // Looping over tiers on the outside fetches each drive texture's buffer once. For example,
        // a slot showing 256 is drawn on the third pass.
        for (int capacityIP : DRIVE_CAPACITIES) {
            class_4588 cartridgeConsumer = vertexConsumers.getBuffer(class_1921.method_23576(driveTexture(capacityIP)));
            for (int slot = 0; slot < IddRackBlockEntity.IDD_SLOT_COUNT; slot++) {
                if (rack.getDisplayedDriveCapacityIP(slot) == capacityIP) {
                    matrices.method_22903();
                    // This moves the box to its bay. For slot 0: x = 1 - (2 + 5)/16 = 9/16 and y =
                    // 1 - (1 + 2)/16 = 13/16, so the box spans x 9/16..14/16 and y 13/16..15/16.
                    matrices.method_46416(1.0F - ((BAY_X[slot] + OVERLAY_WIDTH) * PIXEL), 1.0F - ((BAY_Y[slot] + OVERLAY_HEIGHT) * PIXEL), 0.0F);
                    renderDriveCartridge(matrices, cartridgeConsumer, light);
                    matrices.method_22909();
                }
            }
        }

        // With no world, the time passed to the indicator lookups is 0.
        long gameTime = rack.method_10997() == null ? 0L : rack.method_10997().method_8510();
        renderIndicators(rack, matrices, vertexConsumers, gameTime, IddRackBlockEntity.IndicatorState.NORMAL, LED_READY);
        renderIndicators(rack, matrices, vertexConsumers, gameTime, IddRackBlockEntity.IndicatorState.TRANSFER, LED_TRANSFER);
        renderIndicators(rack, matrices, vertexConsumers, gameTime, IddRackBlockEntity.IndicatorState.OFFLINE, LED_OFFLINE);
        matrices.method_22909();
    }

    /**
     * Draws the LEDs of one indicator state in two scans over the slots. The first scan only
     * checks whether any occupied slot is in that state, so the texture's buffer is requested only
     * when something will be drawn into it.
     */
    private static void renderIndicators(
        IddRackBlockEntity rack,
        class_4587 matrices,
        class_4597 vertexConsumers,
        long gameTime,
        IddRackBlockEntity.IndicatorState targetState,
        class_2960 texture
    ) {
        boolean hasMatchingIndicator = false;
        for (int slot = 0; slot < IddRackBlockEntity.IDD_SLOT_COUNT; slot++) {
            if (shouldRenderCartridge(rack.getDisplayedDriveCapacityIP(slot)) && rack.getIndicatorState(slot, gameTime) == targetState) {
                hasMatchingIndicator = true;
                break;
            }
        }
        if (!hasMatchingIndicator) {
            return;
        }
        class_4588 ledConsumer = vertexConsumers.getBuffer(class_1921.method_23576(texture));
        for (int slot = 0; slot < IddRackBlockEntity.IDD_SLOT_COUNT; slot++) {
            if (shouldRenderCartridge(rack.getDisplayedDriveCapacityIP(slot)) && rack.getIndicatorState(slot, gameTime) == targetState) {
                // The LED sits one pixel above the bay's bottom row at the bay's right end. For
                // slot 0 that is x 13/16..14/16 and y 13/16..14/16, the lower-right pixel of its
                // cartridge front.
                renderTexturedOverlay(matrices, ledConsumer, BAY_X[slot], BAY_Y[slot] + 1, LED_SIZE, LED_SIZE, LED_FRONT_OFFSET, 1.0F, 1.0F, 15728880);
            }
        }
    }

    /**
     * Builds a 5×2-pixel box from the front to the back offset, relative to the translation the
     * caller pushed.
     */
    private static void renderDriveCartridge(class_4587 matrices, class_4588 consumer, int light) {
        float left = 0.0F;
        float right = OVERLAY_WIDTH * PIXEL;
        float bottom = 0.0F;
        float top = OVERLAY_HEIGHT * PIXEL;
        float front = DRIVE_FRONT_OFFSET;
        float back = DRIVE_BACK_OFFSET;

        class_4587.class_4665 pose = matrices.method_23760();
        // Drive faces get a minimum block light so they stay visible in dark racks
        int driveLight = class_765.method_23687(
            Math.max(10, class_765.method_24186(light)),
            class_765.method_24187(light)
        );

        // The front face maps the full texture, with u running 1 to 0 from left to right.
        quad(consumer, pose,
            left, bottom, front, 1.0F, 1.0F,
            left, top, front, 1.0F, 0.0F,
            right, top, front, 0.0F, 0.0F,
            right, bottom, front, 0.0F, 1.0F,
            0.0F, 0.0F, -1.0F, 0xFF, driveLight);
        // Top, bottom, left and right faces share the depth UV region and differ only in normal
        // and shade.
        quad(consumer, pose,
            left, top, front, DEPTH_MAX_U, 0.0F,
            left, top, back, DEPTH_MAX_U, DEPTH_MAX_V,
            right, top, back, 0.0F, DEPTH_MAX_V,
            right, top, front, 0.0F, 0.0F,
            0.0F, 1.0F, 0.0F, TOP_SHADE, driveLight);
        quad(consumer, pose,
            left, bottom, back, DEPTH_MAX_U, DEPTH_MAX_V,
            left, bottom, front, DEPTH_MAX_U, 0.0F,
            right, bottom, front, 0.0F, 0.0F,
            right, bottom, back, 0.0F, DEPTH_MAX_V,
            0.0F, -1.0F, 0.0F, BOTTOM_SHADE, driveLight);
        quad(consumer, pose,
            left, bottom, back, DEPTH_MAX_U, DEPTH_MAX_V,
            left, top, back, DEPTH_MAX_U, 0.0F,
            left, top, front, 0.0F, 0.0F,
            left, bottom, front, 0.0F, DEPTH_MAX_V,
            -1.0F, 0.0F, 0.0F, LEFT_SHADE, driveLight);
        quad(consumer, pose,
            right, bottom, front, DEPTH_MAX_U, DEPTH_MAX_V,
            right, top, front, DEPTH_MAX_U, 0.0F,
            right, top, back, 0.0F, 0.0F,
            right, bottom, back, 0.0F, DEPTH_MAX_V,
            1.0F, 0.0F, 0.0F, RIGHT_SHADE, driveLight);
        // The back face uses the caller's unmodified light instead of driveLight, plus the darkest
        // shade.
        quad(consumer, pose,
            left, bottom, back, DEPTH_MAX_U, DEPTH_MAX_V,
            right, bottom, back, 0.0F, DEPTH_MAX_V,
            right, top, back, 0.0F, 0.0F,
            left, top, back, DEPTH_MAX_U, 0.0F,
            0.0F, 0.0F, 1.0F, BACK_SHADE, light);
    }

    /**
     * Coordinates are absolute pixel offsets from the right and top edges, not relative to a
     * pushed translation. For example, x = 2 with width 1 gives left 13/16 and right 14/16.
     */
    private static void renderTexturedOverlay(class_4587 matrices, class_4588 consumer, int x, int y, int width, int height, float frontOffset, float maxU, float maxV, int light) {
        float left = 1.0F - ((x + width) * PIXEL);
        float right = 1.0F - (x * PIXEL);
        float top = 1.0F - (y * PIXEL);
        float bottom = 1.0F - ((y + height) * PIXEL);
        class_4587.class_4665 pose = matrices.method_23760();
        quad(consumer, pose,
            left, bottom, frontOffset, maxU, maxV,
            left, top, frontOffset, maxU, 0.0F,
            right, top, frontOffset, 0.0F, 0.0F,
            right, bottom, frontOffset, 0.0F, maxV,
            0.0F, 0.0F, -1.0F, 0xFF, light);
    }

    /**
     * Emits four vertices in the given order with one shared normal, shade and light. The order
     * sets the face's winding.
     */
    private static void quad(
        class_4588 consumer,
        class_4587.class_4665 pose,
        float x1, float y1, float z1, float u1, float v1,
        float x2, float y2, float z2, float u2, float v2,
        float x3, float y3, float z3, float u3, float v3,
        float x4, float y4, float z4, float u4, float v4,
        float normalX, float normalY, float normalZ,
        int shade, int light
    ) {
        vertex(consumer, pose, x1, y1, z1, u1, v1, normalX, normalY, normalZ, shade, light);
        vertex(consumer, pose, x2, y2, z2, u2, v2, normalX, normalY, normalZ, shade, light);
        vertex(consumer, pose, x3, y3, z3, u3, v3, normalX, normalY, normalZ, shade, light);
        vertex(consumer, pose, x4, y4, z4, u4, v4, normalX, normalY, normalZ, shade, light);
    }

    private static void vertex(
        class_4588 consumer,
        class_4587.class_4665 pose,
        float x, float y, float z,
        float u, float v,
        float normalX, float normalY, float normalZ,
        int shade, int light
    ) {
        // Attributes are chained as position, colour, UV, overlay, light, normal. The overlay is
        // fixed to class_4608.field_21444, whatever overlay the render call received.
        consumer.method_56824(pose, x, y, z)
            .method_1336(shade, shade, shade, 0xFF)
            .method_22913(u, v)
            .method_22922(class_4608.field_21444)
            .method_60803(light)
            .method_60831(pose, normalX, normalY, normalZ);
    }

    private static class_2960 texture(String tier) {
        return Ralnenex.id("textures/entity/idd_rack_drive/" + tier + ".png");
    }

    /**
     * For example, 512 resolves to textures/entity/idd_rack_drive/idd_512.png in the Ralnenex
     * namespace.
     */
    private static class_2960 driveTexture(int capacityIP) {
        return texture("idd_" + capacityIP);
    }

    private static class_2960 statusTexture(String status) {
        return Ralnenex.id("textures/entity/idd_rack_status/" + status + ".png");
    }

    /**
     * Zero or negative means an empty bay, which gets no LED.
     */
    private static boolean shouldRenderCartridge(int displayedCapacityIP) {
        return displayedCapacityIP > 0;
    }

    /**
     * This is the angle about the positive Y axis. A facing whose method_10144 value is 180 gets
     * no rotation, and one at 90 gets 90 degrees.
     */
    private static float frontRotationDegrees(class_2350 facing) {
        return 180.0F - facing.method_10144();
    }
}
