/*
 * Records which hand and link opened a remote terminal session, and isValid rechecks on each call
 * whether the session may continue. The player must be a class_3222 whose UUID matches the link's
 * owner. The same hand must still hold a WTA device carrying an equal link. The link must still
 * resolve as connected to the very same terminal object.
 */
package dev.ralnenex.wireless;

import dev.ralnenex.blockentity.StorageTerminalBlockEntity;
import dev.ralnenex.registry.RalnenexDataComponents;
import dev.ralnenex.registry.RalnenexItems;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

/** Server-captured item identity used to revoke one WTA terminal session. */
public record WtaRemoteSession(
    class_1268 hand,
    WtaLink link
) {
    public boolean isValid(
        class_1657 player,
        StorageTerminalBlockEntity terminal
    ) {
        if (!(player instanceof class_3222 serverPlayer)
            || !link.owner().equals(player.method_5667())
        ) {
            return false;
        }
        class_1799 held = player.method_5998(hand);
        // Record equality covers every link field, including the access revision, so rebinding the
        // item or any change to its link ends the session.
        if (!held.method_31574(RalnenexItems.WTA_DEVICE)
            || !link.equals(held.method_57824(RalnenexDataComponents.WTA_LINK))
        ) {
            return false;
        }
        var resolution =
            WtaLinkResolver.resolve(serverPlayer.field_13995, link);
        // The identity comparison requires the resolved block entity to be the same instance, not
        // just one at the same position.
        return resolution.connected()
            && resolution.terminal().orElse(null) == terminal;
    }
}
