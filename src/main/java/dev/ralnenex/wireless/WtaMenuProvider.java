/*
 * Opens the WTA device screen for the item in one hand. It computes a connection status by
 * resolving the link on the server, then packs hand, link and status into WtaScreenData.
 * createMenu and getScreenOpeningData both build that data through openingData, and each call
 * resolves the link again.
 */
package dev.ralnenex.wireless;

import dev.ralnenex.screenhandler.WtaDeviceScreenHandler;

import java.util.Optional;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/** Opens the WTA item-state UI, not the full storage terminal menu. */
public final class WtaMenuProvider
    implements ExtendedScreenHandlerFactory<WtaScreenData> {
    private final class_1268 hand;
    /**
     * May be null for an unlinked item: openingData wraps it with Optional.ofNullable, and resolve
     * then reports UNLINKED.
     */
    private final WtaLink link;

    public WtaMenuProvider(class_1268 hand, WtaLink link) {
        this.hand = hand;
        this.link = link;
    }

    @Override
    public class_2561 method_5476() {
        return class_2561.method_43471("item.ralnenex.wta_device");
    }

    @Override
    public class_1703 createMenu(
        int syncId, class_1661 inventory, class_1657 player
    ) {
        return new WtaDeviceScreenHandler(
            syncId, inventory, openingData(player));
    }

    @Override
    public WtaScreenData getScreenOpeningData(class_3222 player) {
        return openingData(player);
    }

    private WtaScreenData openingData(class_1657 player) {
        // A player that is not a class_3222 gets UNLINKED without any resolve, because the server
        // is read from class_3222's field_13995.
        var status = player instanceof class_3222 serverPlayer
            ? WtaLinkResolver.resolve(serverPlayer.field_13995, link).status()
            : WtaConnectionStatus.UNLINKED;
        return new WtaScreenData(
            hand, Optional.ofNullable(link), status.ordinal());
    }
}
