/*
 * Checks a WTA link against the live server in a fixed order, and the first failure decides the
 * status. The link must exist and the server must return a level for its dimension. The level must
 * accept the position through method_8477, and a storage terminal block entity must sit there. A
 * network at that spot must be online, its id must match, and the terminal's access revision must
 * equal the link's. Only a link passing every check yields a resolution carrying the level,
 * terminal and network.
 */
package dev.ralnenex.wireless;

import dev.ralnenex.blockentity.StorageTerminalBlockEntity;
import dev.ralnenex.network.RalnenexNetwork;
import dev.ralnenex.network.RalnenexNetworks;

import java.util.Optional;

import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/** Resolves a WTA link to its terminal and network and refuses stale link state. */
public final class WtaLinkResolver {
    private WtaLinkResolver() {}

    public static Resolution resolve(MinecraftServer server, WtaLink link) {
        if (link == null) {
            return Resolution.unavailable(WtaConnectionStatus.UNLINKED);
        }

        // Builds a registry key from the link's stored dimension id so the server can look up that
        // level.
        class_5321<class_1937> dimension = class_5321.method_29179(
            class_7924.field_41223, link.dimension());
        class_3218 level = server.method_3847(dimension);
        if (level == null) {
            return Resolution.unavailable(
                WtaConnectionStatus.DIMENSION_UNAVAILABLE);
        }

        if (!level.method_8477(link.terminalPosition())) {
            return Resolution.unavailable(WtaConnectionStatus.CHUNK_UNLOADED);
        }

        // Any other block entity at the position, or none, counts as a missing terminal.
        if (!(level.method_8321(link.terminalPosition())
            instanceof StorageTerminalBlockEntity terminal)
        ) {
            return Resolution.unavailable(WtaConnectionStatus.TERMINAL_MISSING);
        }

        RalnenexNetwork network = RalnenexNetworks.networkAt(level, link.terminalPosition())
            .orElse(null);
        // Having no network at the position and having one that is not online both report
        // NETWORK_OFFLINE.
        if (network == null || !network.online()) {
            return Resolution.unavailable(WtaConnectionStatus.NETWORK_OFFLINE);
        }

        if (!network.id().equals(link.networkId())) {
            return Resolution.unavailable(WtaConnectionStatus.NETWORK_CHANGED);
        }

        // A revision mismatch reports the same NETWORK_CHANGED status as a different network id;
        // for example, link revision 2 against terminal revision 3 fails here.
        if (terminal.wtaAccessRevision() != link.accessRevision()) {
            return Resolution.unavailable(WtaConnectionStatus.NETWORK_CHANGED);
        }

        return new Resolution(
            WtaConnectionStatus.CONNECTED,
            Optional.of(level), Optional.of(terminal), Optional.of(network));
    }

    /**
     * Result of resolve: the three optionals are all filled for CONNECTED and all empty otherwise.
     */
    public record Resolution(
        WtaConnectionStatus status,
        Optional<class_3218> level,
        Optional<StorageTerminalBlockEntity> terminal,
        Optional<RalnenexNetwork> network
    ) {
        private static Resolution unavailable(WtaConnectionStatus status) {
            return new Resolution(
                status, Optional.empty(), Optional.empty(), Optional.empty());
        }

        /**
         * Checks the presence of all three values as well as the status, so a resolution marked
         * CONNECTED but missing a value does not count as connected.
         */
        public boolean connected() {
            return status == WtaConnectionStatus.CONNECTED
                && level.isPresent() && terminal.isPresent()
                && network.isPresent();
        }
    }
}
