/*
 * Carries the hand, an optional link and a connection status ordinal to the WTA screen. It encodes
 * them in a fixed order: hand, a presence flag, the link if present, then the status. The compact
 * constructor turns a null link into an empty one and any unknown status into UNLINKED's ordinal.
 */
package dev.ralnenex.wireless;

import java.util.Optional;

import net.minecraft.class_1268;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Hand and cached connection snapshot sent when opening the WTA item UI. */
public record WtaScreenData(
    class_1268 hand,
    Optional<WtaLink> link,
    int connectionStatus
) {
    public static final class_9139<class_9129, WtaScreenData>
        STREAM_CODEC = class_9139.method_56438(
            WtaScreenData::write, WtaScreenData::read);

    public WtaScreenData {
        link = link == null ? Optional.empty() : link;
        // For example, a received status of 99 passes through fromId and becomes 0, the ordinal of
        // UNLINKED.
        connectionStatus = WtaConnectionStatus.fromId(connectionStatus)
            .ordinal();
    }

    private void write(class_9129 buffer) {
        buffer.method_10817(hand);
        // The presence flag tells read whether link bytes follow, since WtaLink.STREAM_CODEC has
        // no encoding for an absent link.
        buffer.method_52964(link.isPresent());
        link.ifPresent(value -> WtaLink.STREAM_CODEC.encode(buffer, value));
        buffer.method_10804(connectionStatus);
    }

    private static WtaScreenData read(class_9129 buffer) {
        var hand = buffer.method_10818(class_1268.class);
        var link = buffer.readBoolean()
            ? Optional.of(WtaLink.STREAM_CODEC.decode(buffer))
            : Optional.<WtaLink>empty();
        return new WtaScreenData(hand, link, buffer.method_10816());
    }
}
