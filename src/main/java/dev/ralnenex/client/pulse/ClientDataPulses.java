/*
 * Keeps a client-side list of pulses that travel along block routes and draws each one as
 * particles. Incoming payloads pass through accept, which drops them by mode, by route length, by
 * a range test on the first point, and by total and per-network caps. On every END_CLIENT_TICK,
 * tick advances each Pulse, and a Pulse reports itself finished once its duration has passed. The
 * static mode sets the caps, the particle size and count, and how often pulses advance.
 */
package dev.ralnenex.client.pulse;

import dev.ralnenex.network.pulse.DataPulsePayload;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_2390;
import net.minecraft.class_243;
import net.minecraft.class_310;

import org.joml.Vector3f;

public final class ClientDataPulses {
    private static final int MAX_PER_NETWORK = 12;
    private static final int MAX_TOTAL = 48;
    private static final double MAX_DISTANCE_SQUARED = 48.0 * 48.0;
    /**
     * Pulses in arrival order: accept appends, tick drops finished ones, and the list is emptied
     * by setMode(OFF) or whenever tick finds pulses off or field_1687 or field_1724 null.
     */
    private static final List<Pulse> ACTIVE = new ArrayList<>();
    private static PulseMode mode = PulseMode.FULL;

    private ClientDataPulses() {
    }

    public static void initialize() {
        // The receiver only schedules accept through the client's execute, so ACTIVE is not
        // modified inside the receiver callback itself.
        ClientPlayNetworking.registerGlobalReceiver(DataPulsePayload.TYPE, (payload, context) -> context.client().execute(() -> accept(payload, context.client())));
        ClientTickEvents.END_CLIENT_TICK.register(ClientDataPulses::tick);
    }

    /**
     * Switching to REDUCED removes nothing: up to 48 stored pulses keep running, and the caps of 8
     * total and 2 per network apply only to later arrivals.
     */
    public static void setMode(PulseMode newMode) {
        mode = Objects.requireNonNull(newMode, "newMode");
        if (mode == PulseMode.OFF) {
            ACTIVE.clear();
        }
    }

    private static void accept(DataPulsePayload payload, class_310 client) {
        if (mode == PulseMode.OFF || client.field_1724 == null || payload.positions().size() < 2 || ACTIVE.size() >= maxTotal()) {
            return;
        }
        class_2338 first = payload.positions().getFirst();
        // Only the first route point is tested against 48 * 48 = 2304; later points may fall
        // outside it, and Pulse.tick then skips their particles.
        if (client.field_1724.method_5707(class_243.method_24953(first)) > MAX_DISTANCE_SQUARED) {
            return;
        }
        long sameNetwork = ACTIVE.stream()
                .filter(pulse -> pulse.networkId.equals(payload.networkId()))
                .count();
        if (sameNetwork >= maxPerNetwork()) {
            return;
        }
        ACTIVE.add(new Pulse(payload));
    }

    private static void tick(class_310 client) {
        if (client.field_1687 == null || client.field_1724 == null || mode == PulseMode.OFF) {
            ACTIVE.clear();
            return;
        }
        // Reduced mode only advances pulses on even game ticks.
        if (mode == PulseMode.REDUCED && (client.field_1687.method_8510() & 1L) != 0L) {
            // A skipped tick does not slow a pulse, because Pulse.tick derives its place from the
            // game time. It only halves how often particles spawn and can delay removal by a tick.
            return;
        }
        ACTIVE.removeIf(pulse -> pulse.tick(client));
    }

    private static int maxPerNetwork() {
        return mode == PulseMode.REDUCED ? 2 : MAX_PER_NETWORK;
    }

    private static int maxTotal() {
        return mode == PulseMode.REDUCED ? 8 : MAX_TOTAL;
    }

    /**
     * Keeps no counter of its own: its place on the route follows from startGameTime,
     * durationTicks and field_1687.method_8510().
     */
    private static final class Pulse {
        private static final EnumMap<DataPulsePayload.PulseKind, Vector3f> COLORS = new EnumMap<>(DataPulsePayload.PulseKind.class);

        static {
            COLORS.put(DataPulsePayload.PulseKind.DATA, new Vector3f(0.18f, 0.68f, 1.0f));
            COLORS.put(DataPulsePayload.PulseKind.COMPLETION, new Vector3f(0.20f, 1.0f, 0.38f));
            COLORS.put(DataPulsePayload.PulseKind.ENERGY, new Vector3f(1.0f, 0.82f, 0.12f));
            COLORS.put(DataPulsePayload.PulseKind.ERROR, new Vector3f(1.0f, 0.18f, 0.12f));
        }

        private final UUID networkId;
        private final DataPulsePayload payload;

        private Pulse(DataPulsePayload payload) {
            this.networkId = payload.networkId();
            this.payload = payload;
        }

        /**
         * Spawns the particles for the current route position.
         *
         * @return true once the pulse has reached the end of its route
         */
        private boolean tick(class_310 client) {
            double elapsed = client.field_1687.method_8510() - payload.startGameTime();
            // A start time in the future gives a negative ratio, which is clamped to 0 so the
            // pulse waits at the first point. Example: durationTicks 40 and elapsed 30 give 0.75;
            // 5 positions make 4 segments, so routePosition is 3.0, segment 3 and progress 0.0.
            double routeProgress = Math.clamp(elapsed / payload.durationTicks(), 0.0, 1.0);
            int segmentCount = payload.positions().size() - 1;
            if (routeProgress >= 1.0) {
                return true;
            }

            double routePosition = routeProgress * segmentCount;
            // Since routeProgress is below 1 here, floor is at most segmentCount - 1; min still
            // keeps segment + 1 a valid index.
            int segment = Math.min((int) Math.floor(routePosition), segmentCount - 1);
            double progress = routePosition - segment;
            class_243 from = class_243.method_24953(payload.positions().get(segment));
            class_243 to = class_243.method_24953(payload.positions().get(segment + 1));
            class_243 position = from.method_35590(to, progress);
            // Checked on every tick, so a pulse that moves beyond 2304 keeps running and expires
            // normally but spawns nothing while out there.
            if (client.field_1724.method_5707(position) <= MAX_DISTANCE_SQUARED) {
                float size = mode == PulseMode.REDUCED ? 0.95f : 1.35f;
                client.field_1687.method_8406(new class_2390(COLORS.get(payload.kind()), size), position.field_1352, position.field_1351, position.field_1350, 0.0, 0.0, 0.0);
                if (mode == PulseMode.FULL) {
                    client.field_1687.method_8406(new class_2390(COLORS.get(payload.kind()), 0.75f), position.field_1352, position.field_1351 + 0.06, position.field_1350, 0.0, 0.0, 0.0);
                }
            }
            return false;
        }
    }

    public enum PulseMode {
        OFF,
        REDUCED,
        FULL
    }
}
