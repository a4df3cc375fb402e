/*
 * Records which terminal a WTA item is bound to: owner, dimension id, terminal position, network
 * id, a format version and an access revision. The link is persisted through CODEC and sent
 * through STREAM_CODEC, and both paths end in the compact constructor. That constructor rejects
 * null fields and a non-positive version, stores the result of method_10062 for the position, and
 * clamps a negative revision to zero. associate allows a rebind only when the item has no link or
 * the same owner asks.
 */
package dev.ralnenex.wireless;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Versioned Wireless Terminal Access record stored on a WTA item. It contains
 * no cached online/offline state; every use resolves the terminal and network
 * again.
 */
public record WtaLink(
    int dataVersion,
    UUID owner,
    class_2960 dimension,
    class_2338 terminalPosition,
    UUID networkId,
    long accessRevision
) {
    /**
     * Version given to every link built by create, and the default when stored data lacks
     * data_version.
     */
    public static final int CURRENT_DATA_VERSION = 2;

    /**
     * UUIDs are stored as their standard string form; an unparsable string becomes a DataResult
     * error through parseUuid rather than a thrown exception.
     */
    private static final Codec<UUID> UUID_CODEC =
        Codec.STRING.comapFlatMap(WtaLink::parseUuid, UUID::toString);

    public static final Codec<WtaLink> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Codec.INT.optionalFieldOf("data_version", CURRENT_DATA_VERSION)
            .forGetter(WtaLink::dataVersion),
        UUID_CODEC.fieldOf("owner").forGetter(WtaLink::owner),
        class_2960.field_25139.fieldOf("dimension")
            .forGetter(WtaLink::dimension),
        class_2338.field_25064.fieldOf("terminal_position")
            .forGetter(WtaLink::terminalPosition),
        UUID_CODEC.fieldOf("network_id").forGetter(WtaLink::networkId),
        Codec.LONG.optionalFieldOf("access_revision", 0L)
            .forGetter(WtaLink::accessRevision)
    ).apply(instance, WtaLink::new));

    /**
     * write and read must handle the same fields in the same order, because the buffer carries no
     * field names.
     */
    public static final class_9139<class_9129, WtaLink>
        STREAM_CODEC = class_9139.method_56438(WtaLink::write, WtaLink::read);

    public WtaLink {
        if (dataVersion <= 0) {
            throw new IllegalArgumentException(
                "WTA data version must be positive");
        }
        owner = Objects.requireNonNull(owner, "owner");
        dimension = Objects.requireNonNull(dimension, "dimension");
        terminalPosition = Objects.requireNonNull(
            terminalPosition, "terminalPosition").method_10062();
        networkId = Objects.requireNonNull(networkId, "networkId");
        // Clamping stores a passed or decoded revision of -5 as 0, which then matches a terminal
        // whose revision is 0.
        accessRevision = Math.max(0L, accessRevision);
    }

    /** Creates a link with access revision 0. */
    public WtaLink(
        int dataVersion,
        UUID owner,
        class_2960 dimension,
        class_2338 terminalPosition,
        UUID networkId
    ) {
        this(dataVersion, owner, dimension, terminalPosition, networkId, 0L);
    }

    public static WtaLink create(
        UUID owner,
        class_2960 dimension,
        class_2338 terminalPosition,
        UUID networkId,
        long accessRevision
    ) {
        return new WtaLink(
            CURRENT_DATA_VERSION, owner, dimension, terminalPosition,
            networkId, accessRevision);
    }

    public static WtaLink create(
        UUID owner, class_2960 dimension, class_2338 terminalPosition,
        UUID networkId
    ) {
        return create(owner, dimension, terminalPosition, networkId, 0L);
    }

    /** Associates only a new WTA item or the player who created the current link. */
    public static Optional<WtaLink> associate(
        WtaLink existing,
        UUID owner,
        class_2960 dimension,
        class_2338 terminalPosition,
        UUID networkId,
        long accessRevision
    ) {
        // A null existing link means a fresh item, so any player may bind it; a link owned by
        // someone else yields an empty result.
        if (existing != null && !existing.owner.equals(owner)) {
            return Optional.empty();
        }
        // The new link always takes the current data version, so rebinding an older link also
        // upgrades its version.
        return Optional.of(create(
            owner, dimension, terminalPosition, networkId, accessRevision));
    }

    /** Associates with access revision 0. */
    public static Optional<WtaLink> associate(
        WtaLink existing,
        UUID owner,
        class_2960 dimension,
        class_2338 terminalPosition,
        UUID networkId
    ) {
        return associate(
            existing, owner, dimension, terminalPosition, networkId, 0L);
    }

    private void write(class_9129 buffer) {
        buffer.method_10804(dataVersion);
        buffer.method_10797(owner);
        buffer.method_10812(dimension);
        buffer.method_10807(terminalPosition);
        buffer.method_10797(networkId);
        buffer.method_10791(accessRevision);
    }

    /**
     * Reads fields in exactly the order write emits them; the first UUID read is the owner and the
     * second is the network id.
     */
    private static WtaLink read(class_9129 buffer) {
        // Decoded values pass through the compact constructor, so a received non-positive version
        // throws here.
        return new WtaLink(
            buffer.method_10816(), buffer.method_10790(),
            buffer.method_10810(), buffer.method_10811(),
            buffer.method_10790(), buffer.method_10792());
    }

    private static DataResult<UUID> parseUuid(String raw) {
        try {
            return DataResult.success(UUID.fromString(raw));
        } catch (IllegalArgumentException exception) {
            return DataResult.error(() -> "Invalid WTA UUID: " + raw);
        }
    }
}
