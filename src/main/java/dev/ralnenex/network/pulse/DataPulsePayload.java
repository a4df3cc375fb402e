/*
 * Describes one pulse along a cable route of a network. It carries the pulse kind, the route
 * positions with one tier byte each, a start game time and a duration in ticks. from builds it
 * from a route and a position-to-tier map. tierAt turns a stored byte back into a CableTier. The
 * private write and read, joined in CODEC, keep one fixed field order. The constructor copies the
 * list and array, so later caller changes don't reach the payload. It rejects routes longer than
 * the cap or with tier counts that differ from the position count.
 */
package dev.ralnenex.network.pulse;

import dev.ralnenex.Ralnenex;
import dev.ralnenex.network.cable.CableRoute;
import dev.ralnenex.network.cable.CableTier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record DataPulsePayload(
        UUID networkId,
        DataPulsePayload.PulseKind kind,
        List<class_2338> positions,
        byte[] tiers,
        long startGameTime,
        int durationTicks
) implements class_8710 {
    /**
     * The cap is applied twice: the constructor throws above it, and read clamps the received
     * count to it before allocating.
     */
    private static final int MAX_ROUTE_POSITIONS = 512;
    public static final class_8710.class_9154<DataPulsePayload> TYPE =
            new class_8710.class_9154<>(Ralnenex.id("data_pulse"));
    public static final class_9139<class_9129, DataPulsePayload> CODEC =
            class_8710.method_56484(DataPulsePayload::write, DataPulsePayload::read);

    public DataPulsePayload {
        positions = List.copyOf(positions);
        tiers = tiers.clone();
        if (positions.size() > MAX_ROUTE_POSITIONS || tiers.length != positions.size()) {
            throw new IllegalArgumentException("Invalid Ralnenex pulse route");
        }
        // Durations below one tick become one, here and again in read.
        durationTicks = Math.max(1, durationTicks);
    }

    public static DataPulsePayload from(
            UUID networkId,
            PulseKind kind,
            CableRoute route,
            Map<class_2338, CableTier> cableTiers,
            long startGameTime,
            int durationTicks
    ) {
        byte[] tiers = new byte[route.positions().size()];
        // -1 marks positions without a known cable tier
        Arrays.fill(tiers, (byte)-1);
        for (int i = 0; i < tiers.length; i++) {
            // Positions missing from the map keep the -1 marker.
            CableTier tier = cableTiers.get(route.positions().get(i));
            if (tier != null) {
                tiers[i] = (byte)tier.ordinal();
            }
        }
        return new DataPulsePayload(
                networkId,
                kind,
                route.positions(),
                tiers,
                startGameTime,
                durationTicks
        );
    }

    public CableTier tierAt(int index) {
        // An index out of range, the -1 marker, or a byte past the enum's last ordinal all yield
        // COPPER.
        if (index < 0
                || index >= tiers.length
                || tiers[index] < 0
                || tiers[index] >= CableTier.values().length) {
            return CableTier.COPPER;
        }
        return CableTier.values()[tiers[index]];
    }

    @Override
    public class_8710.class_9154<DataPulsePayload> method_56479() {
        return TYPE;
    }

    private void write(class_9129 buffer) {
        buffer.method_10797(networkId);
        // The kind goes by ordinal, so reordering PulseKind changes what received bytes mean.
        buffer.method_52997(kind.ordinal());
        // The count is written before the entries so read knows how many position and tier pairs
        // follow.
        buffer.method_10804(positions.size());
        for (int i = 0; i < positions.size(); i++) {
            buffer.method_10807(positions.get(i));
            buffer.method_52997(tiers[i]);
        }
        buffer.method_10791(startGameTime);
        buffer.method_10804(durationTicks);
    }

    private static DataPulsePayload read(class_9129 buffer) {
        UUID networkId = buffer.method_10790();
        // An unknown kind byte clamps instead of throwing; 9 becomes index 3, ERROR.
        int kindIndex = Math.clamp(buffer.readUnsignedByte(), 0, PulseKind.values().length - 1);
        // A negative count becomes 0 and anything above 512 becomes 512.
        int count = Math.clamp(buffer.method_10816(), 0, MAX_ROUTE_POSITIONS);
        List<class_2338> positions = new ArrayList<>(count);
        byte[] tiers = new byte[count];
        for (int i = 0; i < count; i++) {
            positions.add(buffer.method_10811());
            // The tier is read as a signed byte, so the -1 marker written by from comes back as
            // -1.
            tiers[i] = buffer.readByte();
        }
        long startGameTime = buffer.method_10792();
        int durationTicks = Math.max(1, buffer.method_10816());
        return new DataPulsePayload(
                networkId,
                PulseKind.values()[kindIndex],
                positions,
                tiers,
                startGameTime,
                durationTicks
        );
    }

    public enum PulseKind {
        DATA,
        COMPLETION,
        ENERGY,
        ERROR
    }
}
