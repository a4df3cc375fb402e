/*
 * Keeps client-side exhaust particles for jetpack users alive, driven by server payloads. Each
 * payload is handed to the client thread, where accept stores, refreshes or removes an Exhaust
 * keyed by entity id in ACTIVE. At the end of every client tick, tick ages each entry, eases its
 * displayed ratio toward the latest target and spawns two particle cones behind the matching
 * player. An entry lasts only as long as the server keeps resending payloads for it.
 */
package dev.ralnenex.client.jetpack;

import dev.ralnenex.network.jetpack.JetpackExhaustPayload;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2398;
import net.minecraft.class_310;
import net.minecraft.class_3532;

public final class ClientJetpackExhaust {
    /**
     * Keyed by entity id from the payload; read and written by accept and tick, both on the client
     * thread.
     */
    private static final Map<Integer, Exhaust> ACTIVE = new HashMap<>();
    /**
     * Compared against squared distances so no square root is needed; players beyond 48 units keep
     * their entry but get no particles.
     */
    private static final double MAX_DISTANCE_SQUARED = 48.0 * 48.0;
    /**
     * Other players farther than 24 units get the reduced effect.
     */
    private static final double FULL_DETAIL_DISTANCE_SQUARED = 24.0 * 24.0;

    private ClientJetpackExhaust() {
    }

    public static void initialize() {
        ClientPlayNetworking.registerGlobalReceiver(JetpackExhaustPayload.TYPE,
                (payload, context) -> context.client().execute(() -> accept(payload)));
        ClientTickEvents.END_CLIENT_TICK.register(ClientJetpackExhaust::tick);
    }

    private static void accept(JetpackExhaustPayload payload) {
        // Zero or negative fuel drops the entry at once rather than letting it age out.
        if (payload.fuelPercent() <= 0) {
            ACTIVE.remove(payload.entityId());
            return;
        }
        // A new entity starts at its fuel ratio with no easing; an existing one keeps its current
        // ratio and only gets a new target and age 0.
        ACTIVE.compute(payload.entityId(), (ignored, current) -> current == null
                ? new Exhaust(payload.fuelPercent())
                : current.refresh(payload.fuelPercent()));
    }

    private static void tick(class_310 client) {
        // When either client field is null every entry is cleared, so ids from a previous session
        // cannot linger.
        if (client.field_1687 == null || client.field_1724 == null) {
            ACTIVE.clear();
            return;
        }
        ACTIVE.entrySet().removeIf(entry -> {
            // An entry survives 30 ticks after its last refresh and is removed on the 31st.
            Exhaust exhaust = entry.getValue();
            // Drop exhausts that have not been refreshed by the server for a while.
            if (++exhaust.age > 30) {
                return true;
            }
            class_1297 entity = client.field_1687.method_8469(entry.getKey());
            // Entries whose id does not resolve to a player are kept, still aging, so they resume
            // drawing if it reappears in time.
            if (!(entity instanceof class_1657 player)) {
                return false;
            }
            double distance = client.field_1724.method_5858(player);
            if (distance > MAX_DISTANCE_SQUARED) {
                return false;
            }
            // Exponential easing that closes 18% of the gap per tick: from 0.2 toward 1.0 the
            // ratio goes 0.344, then about 0.462.
            exhaust.ratio += (exhaust.targetRatio - exhaust.ratio) * 0.18F;
            spawnCones(client, player, exhaust.ratio,
                    player != client.field_1724 && distance > FULL_DETAIL_DISTANCE_SQUARED);
            return false;
        });
    }

    private static void spawnCones(class_310 client, class_1657 player, float ratio, boolean reduced) {
        // Higher ratios emit more often: every tick above 0.66, every 2nd tick above 0.25,
        // otherwise every 3rd; reduced doubles the interval.
        int interval = ratio > 0.66F ? 1 : ratio > 0.25F ? 2 : 3;
        if (reduced) {
            interval *= 2;
        }
        // Emission is gated on the player's field_6012 modulo the interval, so only some ticks
        // spawn particles.
        if (player.field_6012 % interval != 0) {
            return;
        }
        int layers = ratio > 0.66F ? 7 : ratio > 0.25F ? 5 : 3;
        if (reduced) {
            // Reduced detail halves the layer count with a floor of 2: 7 becomes 3, 5 and 3 become
            // 2.
            layers = Math.max(2, layers / 2);
        }
        // Cone length ranges from 0.42 at ratio 0 to 1.70 at ratio 1.
        double length = 0.42 + ratio * 1.28;
        // Yaw is converted from degrees to radians; back is a 0.30 offset and side a perpendicular
        // 0.16 offset used to place the two nozzles.
        float yaw = player.method_36454() * (float) (Math.PI / 180.0);
        double backX = class_3532.method_15374(yaw) * 0.30;
        double backZ = -class_3532.method_15362(yaw) * 0.30;
        double sideX = class_3532.method_15362(yaw) * 0.16;
        double sideZ = class_3532.method_15374(yaw) * 0.16;
        double baseX = player.method_23317() + backX;
        double baseY = player.method_23318() + 0.82;
        double baseZ = player.method_23321() + backZ;

        // One cone of particles per nozzle, left and right of the player's back.
        for (int nozzle = -1; nozzle <= 1; nozzle += 2) {
            double nozzleX = baseX + sideX * nozzle;
            double nozzleZ = baseZ + sideZ * nozzle;
            for (int layer = 0; layer < layers; layer++) {
                // Each layer is jittered by up to 0.55 of a layer so successive bursts don't line
                // up in fixed rings.
                double progress = (layer + client.field_1687.field_9229.method_43058() * 0.55) / layers;
                // Radius widens down the cone: at ratio 1 and full progress it reaches 0.012 +
                // 0.125 = 0.137.
                double radius = 0.012 + progress * (0.070 + ratio * 0.055);
                double angle = client.field_1687.field_9229.method_43058() * Math.PI * 2.0;
                double x = nozzleX + Math.cos(angle) * radius;
                double y = baseY - progress * length;
                double z = nozzleZ + Math.sin(angle) * radius;
                // Velocity drifts slightly outward along the particle's angle and downward faster
                // as ratio rises.
                client.field_1687.method_8406(class_2398.field_11240, x, y, z, Math.cos(angle) * 0.004,
                        -0.035 - ratio * 0.025, Math.sin(angle) * 0.004);
            }
        }
    }

    /**
     * ratio is the displayed, eased value, targetRatio the latest server value and age the ticks
     * since the last refresh.
     */
    private static final class Exhaust {
        private float ratio;
        private float targetRatio;
        private int age;

        private Exhaust(int fuelPercent) {
            this.ratio = fuelPercent / 100.0F;
            this.targetRatio = ratio;
        }

        /**
         * Returns itself so it can serve directly as the compute result.
         */
        private Exhaust refresh(int fuelPercent) {
            this.targetRatio = fuelPercent / 100.0F;
            this.age = 0;
            return this;
        }
    }
}
