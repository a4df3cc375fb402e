/*
 * Lists the connection states the WTA device screen can show. Each state maps to a translation key
 * and to a coarser network status: unavailable, offline or online. States travel as their ordinal,
 * and fromId turns a received number back into a state, so declaration order is part of that
 * encoding.
 */
package dev.ralnenex.wireless;

/** Ordered connection states shown by the WTA device screen. */
public enum WtaConnectionStatus {
    /**
     * Declaration order fixes each ordinal, and WtaScreenData sends ordinals, so reordering or
     * inserting constants changes what every received id means.
     */
    UNLINKED("screen.ralnenex.wta.connection.unlinked", NetworkStatus.UNAVAILABLE),
    CONNECTED("screen.ralnenex.wta.connection.connected", NetworkStatus.ONLINE),
    DIMENSION_UNAVAILABLE("screen.ralnenex.wta.connection.dimension_unavailable", NetworkStatus.UNAVAILABLE),
    CHUNK_UNLOADED("screen.ralnenex.wta.connection.chunk_unloaded", NetworkStatus.UNAVAILABLE),
    TERMINAL_MISSING("screen.ralnenex.wta.connection.terminal_missing", NetworkStatus.UNAVAILABLE),
    NETWORK_OFFLINE("screen.ralnenex.wta.connection.network_offline", NetworkStatus.OFFLINE),
    NETWORK_CHANGED("screen.ralnenex.wta.connection.network_changed", NetworkStatus.OFFLINE);

    /**
     * Collapses the detailed states: only CONNECTED is ONLINE, the two network states are OFFLINE,
     * and the rest are UNAVAILABLE.
     */
    public enum NetworkStatus {
        UNAVAILABLE("screen.ralnenex.wta.network.unavailable"),
        OFFLINE("screen.ralnenex.wta.network.offline"),
        ONLINE("screen.ralnenex.wta.network.online");

        private final String translationKey;

        NetworkStatus(String translationKey) {
            this.translationKey = translationKey;
        }

        public String translationKey() {
            return translationKey;
        }
    }

    private final String translationKey;
    private final NetworkStatus networkStatus;

    WtaConnectionStatus(String translationKey, NetworkStatus networkStatus) {
        this.translationKey = translationKey;
        this.networkStatus = networkStatus;
    }

    public String translationKey() {
        return translationKey;
    }

    public NetworkStatus networkStatus() {
        return networkStatus;
    }

    public static WtaConnectionStatus fromId(int id) {
        WtaConnectionStatus[] values = values();
        // Out-of-range ids fall back to UNLINKED; with seven constants, both -1 and 7 give
        // UNLINKED.
        return id >= 0 && id < values.length ? values[id] : UNLINKED;
    }
}
