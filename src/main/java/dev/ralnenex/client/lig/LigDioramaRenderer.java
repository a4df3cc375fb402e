/*
 * Draws a LigScene as a small rotatable 3D diorama inside a screen rectangle, and maps the mouse
 * to node tooltips. The yaw and pitch fields are shared state: mouseClicked starts a drag only for
 * button 0 inside the rectangle, mouseDragged rotates, mouseReleased ends it, and both render and
 * hoveredTooltip read the same angles. hoveredTooltip repeats render's center and scale so its
 * flat projection lines up with what was drawn. Jetpack scenes also bob every node and get 2D
 * flame strips drawn on top.
 */
package dev.ralnenex.client.lig;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Comparator;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_7833;
import net.minecraft.class_811;

public final class LigDioramaRenderer {
    /**
     * Starting view angles in degrees; dragging clamps pitch to ±75 while yaw is unbounded.
     */
    private float yaw = 35F;
    private float pitch = 22F;
    private boolean dragging;

    public void render(class_332 graphics, LigScene scene, int left, int top, int right, int bottom,
            int mouseX, int mouseY) {
        if (scene == null || scene.nodes().isEmpty() || right <= left || bottom <= top) {
            return;
        }
        class_310 client = class_310.method_1551();
        float centerX = (left + right) * 0.5F;
        // The center sits 12 pixels below the rectangle's middle; hoveredTooltip must use the same
        // offset.
        float centerY = (top + bottom) * 0.5F + 12F;
        float scale = scene.scale() * 3F;
        // loop is a sawtooth from 0 to 1 repeating every 3000 counts of method_658; bob is one
        // sine cycle per loop with amplitude 0.08 scene units.
        float loop = (class_156.method_658() % 3_000L) / 3_000F;
        float bob = scene.animation() == LigScene.Animation.JETPACK
                ? class_3532.method_15374(loop * 6.2831855F) * 0.08F
                : 0F;
        graphics.method_44379(left, top, right, bottom);
        graphics.method_51452();
        RenderSystem.enableDepthTest();
        class_4587 matrices = graphics.method_51448();
        matrices.method_22903();
        matrices.method_46416(centerX, centerY, 250F);
        // Y is scaled by -scale so positive scene y points up on screen.
        matrices.method_22905(scale, -scale, scale);
        matrices.method_22907(class_7833.field_40714.rotationDegrees(pitch));
        matrices.method_22907(class_7833.field_40716.rotationDegrees(yaw));

        for (LigScene.Node node : scene.nodes()) {
            matrices.method_22903();
            // The bob offset moves every node together.
            matrices.method_46416(node.x(), node.y() + bob, node.z());
            if (node.isBlock()) {
                // Block models are anchored at their corner; center them on the node position.
                matrices.method_46416(-0.5F, -0.5F, -0.5F);
                client.method_1541().method_3353(node.state(), matrices,
                        graphics.method_51450(), 15728880,
                        class_4608.field_21444);
            } else {
                client.method_1480().method_23178(node.stack(), class_811.field_4319, 15728880,
                        class_4608.field_21444, matrices,
                        graphics.method_51450(), client.field_1687, 0);
            }
            matrices.method_22909();
        }
        graphics.method_51452();
        matrices.method_22909();
        RenderSystem.disableDepthTest();
        graphics.method_44380();
        if (scene.animation() == LigScene.Animation.JETPACK) {
            // Flames are drawn after the 3D pass in flat screen coordinates, so they do not rotate
            // with the drag angles.
            renderJetpackFlames(graphics, centerX, centerY, loop, scale);
        }
    }

    public class_2561 hoveredTooltip(LigScene scene, int left, int top, int right, int bottom, int mouseX, int mouseY) {
        // Returns null outside the rectangle or without a scene; otherwise the key of the node
        // nearest the cursor within sqrt(0.55) ≈ 0.74 times scale pixels.
        if (scene == null || mouseX < left || mouseX >= right || mouseY < top || mouseY >= bottom) {
            return null;
        }
        float centerX = (left + right) * 0.5F;
        float centerY = (top + bottom) * 0.5F + 12F;
        float scale = scene.scale() * 3F;
        double yawRadians = Math.toRadians(yaw);
        double pitchRadians = Math.toRadians(pitch);
        return scene.nodes().stream()
                .map(node -> projected(node, centerX, centerY, scale, yawRadians, pitchRadians, mouseX, mouseY))
                .filter(projected -> projected.distanceSquared < scale * scale * 0.55F)
                .min(Comparator.comparingDouble(ProjectedNode::distanceSquared))
                .map(projected -> class_2561.method_43471(projected.node.tooltipKey()))
                .orElse(null);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button, int left, int top, int right, int bottom) {
        // Every click recomputes dragging, so a click outside the rectangle or with another button
        // stops rotation.
        dragging = button == 0 && mouseX >= left && mouseX < right && mouseY >= top && mouseY < bottom;
        return dragging;
    }

    public boolean mouseDragged(double dragX, double dragY, int button) {
        if (!dragging || button != 0) {
            return false;
        }
        // Rotation runs at 0.7 degrees per pixel dragged.
        yaw += (float) dragX * 0.7F;
        pitch = class_3532.method_15363(pitch + (float) dragY * 0.7F, -75F, 75F);
        return true;
    }

    public boolean mouseReleased(int button) {
        boolean wasDragging = dragging;
        if (button == 0) {
            dragging = false;
        }
        // Reports whether a drag was active, so the caller can consume the release.
        return wasDragging;
    }

    // Approximates the node's screen position with the same yaw/pitch rotation used for rendering.
    private static ProjectedNode projected(LigScene.Node node, float centerX, float centerY, float scale, double yaw,
            double pitch, int mouseX, int mouseY) {
        // Rotates about y by yaw, then keeps only the y component of the pitch rotation, with no
        // perspective: a node at (1,0,0) with yaw 90° gives rotatedX ≈ 0, rotatedZ = -1 and
        // rotatedY = sin(pitch).
        double rotatedX = node.x() * Math.cos(yaw) + node.z() * Math.sin(yaw);
        double rotatedZ = -node.x() * Math.sin(yaw) + node.z() * Math.cos(yaw);
        double rotatedY = node.y() * Math.cos(pitch) - rotatedZ * Math.sin(pitch);
        double x = centerX + rotatedX * scale;
        double y = centerY - rotatedY * scale;
        double dx = mouseX - x;
        double dy = mouseY - y;
        return new ProjectedNode(node, dx * dx + dy * dy);
    }

    private static void renderJetpackFlames(class_332 graphics, float centerX, float centerY,
            float loop, float scale) {
        // Fuel falls from 1 toward 0 over each loop, so flames shrink and then jump back to full
        // length.
        float fuel = 1F - loop;
        float visualScale = scale / 42F;
        // At scale 42 (scene scale 14) length runs from 33 pixels at full fuel down to 5.
        int length = Math.round((5F + 28F * fuel) * visualScale);
        // Between 4 particles per row at full fuel and 1 near empty.
        int density = 1 + Math.round(3F * fuel);
        for (int nozzle = -1; nozzle <= 1; nozzle += 2) {
            int originX = Math.round(centerX + nozzle * scale * 0.70F);
            int originY = Math.round(centerY + scale * 0.52F);
            for (int y = 0; y < length; y += 2) {
                // The flame widens by one pixel every 7 rows.
                int width = 1 + y / 7;
                for (int particle = 0; particle < density; particle++) {
                    // A fixed arithmetic scatter instead of randomness keeps the pattern stable
                    // between frames: y=2, particle=1, nozzle=1 gives 13 % 3 - 1 = 0.
                    int offset = ((y * 3 + particle * 5 + nozzle * 2) % (width * 2 + 1)) - width;
                    int color = (y + particle) % 3 == 0 ? 0xFFFFE060 : 0xFFFF7A20;
                    graphics.method_25294(originX + offset, originY + y, originX + offset + 1, originY + y + 2, color);
                }
            }
        }
    }

    /**
     * Pairs a node with its squared pixel distance to the cursor for nearest-node picking.
     */
    private record ProjectedNode(LigScene.Node node, double distanceSquared) {
    }
}
