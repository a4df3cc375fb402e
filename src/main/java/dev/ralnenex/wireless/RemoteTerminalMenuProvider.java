/*
 * Builds the storage terminal screen handler for a wireless session. It uses the terminal block
 * entity's own name as the menu title. It passes both the terminal and the WtaRemoteSession to
 * StorageTerminalScreenHandler.remote, so the handler receives the session that opened it.
 */
package dev.ralnenex.wireless;

import dev.ralnenex.blockentity.StorageTerminalBlockEntity;
import dev.ralnenex.screenhandler.StorageTerminalScreenHandler;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_2561;
import net.minecraft.class_3908;

/** Server-side factory for Wireless Terminal Access menus bound to a session. */
public record RemoteTerminalMenuProvider(
    StorageTerminalBlockEntity terminal,
    WtaRemoteSession session
) implements class_3908 {
    @Override
    public class_2561 method_5476() {
        return terminal.method_5476();
    }

    @Override
    public class_1703 createMenu(
        int syncId,
        class_1661 inventory,
        class_1657 player
    ) {
        return StorageTerminalScreenHandler.remote(
            syncId,
            inventory,
            terminal,
            session
        );
    }
}
