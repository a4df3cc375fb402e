/*
 * Keeps a capped list of item visuals on the client. TubeTransferPayload packets feed the list,
 * the end-of-tick callback ages it, and it is drawn after entities each frame. accept filters each
 * packet by visual mode, path length, a 64-entry cap and distance before adding a Visual. The tick
 * callback drops a Visual once its age passes the payload's durationTicks, and empties the list
 * whenever field_1687 is null. render moves each Visual along a Catmull-Rom curve through its path
 * centres and draws its stack with a bob and a seeded spin. All three paths share the static
 * ACTIVE list.
 */
package dev.ralnenex.client.tube;

import dev.ralnenex.config.RalnenexConfig;
import dev.ralnenex.network.tube.TubeTransferPayload;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_761;
import net.minecraft.class_811;

import org.joml.AxisAngle4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Draws item transfers along tube paths sent by the server. */
public final class ClientTubeTransfers {
    /**
     * Shared by accept, the tick callback and render; accept is queued through the client's
     * execute, so additions happen alongside ticking and rendering rather than from the receiver
     * directly.
     */
    private static final List<Visual> ACTIVE = new ArrayList<>();
    /**
     * Distances are compared squared, so no square root is needed: 48 squared is 2304.
     */
    private static final double MAX_DISTANCE_SQUARED = 48 * 48;

    private ClientTubeTransfers() {}

    public static void initialize() {
        ClientPlayNetworking.registerGlobalReceiver(TubeTransferPayload.TYPE,
                (payload, context) -> context.client().execute(() -> accept(payload, context.client())));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // While field_1687 is null nothing is kept, so no entry carries over to the next time
            // it is set.
            if (client.field_1687 == null) {
                ACTIVE.clear();
                return;
            }
            // tick increments age and returns true once age exceeds durationTicks, which removes
            // the Visual here.
            ACTIVE.removeIf(Visual::tick);
        });
        WorldRenderEvents.AFTER_ENTITIES.register(context -> render(
                context.matrixStack(), context.tickCounter().method_60637(false),
                context.camera().method_19326(), context.consumers()));
    }

    private static void accept(TubeTransferPayload payload, class_310 client) {
        // A packet is dropped when visuals are OFF, when field_1724 is null, when the path has
        // fewer than two entries (position needs at least one segment) or when 64 visuals are
        // already active.
        if (RalnenexConfig.values().itemTubeVisuals == RalnenexConfig.VisualMode.OFF || client.field_1724 == null
                || payload.path().size() < 2 || ACTIVE.size() >= 64) return;
        // The distance is measured to the centre of the first path entry; a transfer starting
        // beyond 48 is never shown.
        if (client.field_1724.method_5707(class_243.method_24953(payload.path().getFirst())) > MAX_DISTANCE_SQUARED) return;
        // REDUCED keeps only transfers whose first entry packs to an even long, so a given start
        // position is always either shown or hidden.
        if (RalnenexConfig.values().itemTubeVisuals == RalnenexConfig.VisualMode.REDUCED
                && (payload.path().getFirst().method_10063() & 1L) != 0L) return;
        ACTIVE.add(new Visual(payload));
    }

    private static void render(class_4587 matrices, float partialTick, class_243 camera,
            class_4597 consumers) {
        class_310 client = class_310.method_1551();
        // Visuals keep ageing while OFF; they are only not drawn.
        if (client.field_1687 == null || matrices == null
                || RalnenexConfig.values().itemTubeVisuals == RalnenexConfig.VisualMode.OFF) return;
        for (Visual visual : ACTIVE) {
            class_243 point = visual.position(partialTick);
            // A second check against the camera, because the interpolated point moves away from
            // the start that accept measured.
            if (point.method_1025(camera) > MAX_DISTANCE_SQUARED) continue;
            matrices.method_22903();
            // Offsets are relative to the camera; the third coordinate also gets a sine bob of
            // amplitude 0.025 that advances 0.22 radians per tick.
            matrices.method_22904(point.field_1352 - camera.field_1352, point.field_1351 - camera.field_1351,
                    point.field_1350 - camera.field_1350 + Math.sin(
                            (visual.age + partialTick) * 0.22) * 0.025);
            // One full turn every period ticks, shifted by phase: with period 30 the angle grows
            // by 12 degrees per tick.
            float revolution = (float) ((visual.age + partialTick + visual.phase)
                    * Math.PI * 2.0 / visual.period);
            matrices.method_22907(new Quaternionf(new AxisAngle4f(revolution, visual.axis)));
            matrices.method_22905(0.48F, 0.48F, 0.48F);
            int light = class_761.method_23794(client.field_1687, class_2338.method_49638(point));
            client.method_1480().method_23178(visual.payload.stack(), class_811.field_4319,
                    light, class_4608.field_21444, matrices, consumers, client.field_1687,
                    (int) visual.payload.path().getFirst().method_10063());
            matrices.method_22909();
        }
    }

    /**
     * Per-transfer animation state. Its axis, phase and period come only from the first path
     * entry's packed long, so transfers from the same start spin alike.
     */
    private static final class Visual {
        private final TubeTransferPayload payload;
        private final Vector3f axis;
        private final int phase;
        private final int period;
        private final List<class_243> centres;
        private int age;

        private Visual(TubeTransferPayload payload) {
            this.payload = payload;
            long seed = payload.path().getFirst().method_10063();
            // Two-bit slices of the seed put x in 0.35..0.65 and z in 0.25..0.55 in steps of 0.1,
            // with y fixed at 1, before normalizing; for seed 22 this gives x 0.55, z 0.35, phase
            // 22 and period 31.
            axis = new Vector3f(0.35F + (seed & 3L) * 0.1F, 1.0F,
                    0.25F + ((seed >>> 2) & 3L) * 0.1F).normalize();
            phase = (int) Math.floorMod(seed, 36L);
            // period lies in 30..40 ticks.
            period = 30 + (int) Math.floorMod(seed >>> 4, 11L);
            // Centres are computed once here, so position does not convert path entries on every
            // frame.
            centres = payload.path().stream().map(class_243::method_24953).toList();
        }

        private boolean tick() { return ++age > payload.durationTicks(); }

        private class_243 position(float partialTick) {
            int segments = payload.path().size() - 1;
            // Maps elapsed time onto segment units: with four path entries (three segments),
            // halfway gives 1.5, which is segment 1 at t 0.5.
            double progress = Math.clamp((age + partialTick) / payload.durationTicks(), 0.0, 1.0) * segments;
            // Capping at segments - 1 keeps the final moment on the last segment with t = 1
            // instead of indexing past the end.
            int segment = Math.min(segments - 1, (int) Math.floor(progress));
            double t = progress - segment;
            // Outer control points are clamped to the path, so the first and last segments reuse
            // their own endpoint as the missing neighbour.
            class_243 before = centre(Math.max(0, segment - 1));
            class_243 from = centre(segment);
            class_243 to = centre(segment + 1);
            class_243 after = centre(Math.min(payload.path().size() - 1, segment + 2));
            double t2 = t * t;
            double t3 = t2 * t;
            return new class_243(
                    catmull(before.field_1352, from.field_1352, to.field_1352, after.field_1352, t, t2, t3),
                    catmull(before.field_1351, from.field_1351, to.field_1351, after.field_1351, t, t2, t3),
                    catmull(before.field_1350, from.field_1350, to.field_1350, after.field_1350, t, t2, t3));
        }

        private class_243 centre(int index) {
            return centres.get(index);
        }

        /**
         * Uniform Catmull-Rom on one axis; it returns from at t = 0 and to at t = 1, so
         * consecutive segments meet exactly at each centre.
         */
        private static double catmull(double before, double from, double to, double after,
                double t, double t2, double t3) {
            return 0.5 * ((2.0 * from)
                    + (-before + to) * t
                    + (2.0 * before - 5.0 * from + 4.0 * to - after) * t2
                    + (-before + 3.0 * from - 3.0 * to + after) * t3);
        }
    }
}
