/*
 * Block entity that watches the inventory VscInventoryAccess finds at its position and reports
 * when it changes. The server tick recomputes a fingerprint of that inventory on every tenth tick.
 * It calls RalnenexNetworks.storageChanged only when the fingerprint differs from the last one
 * seen. rememberFingerprint records a baseline without reporting anything, so a change that was
 * already handled is not reported again.
 */
package dev.ralnenex.blockentity;

import dev.ralnenex.network.RalnenexNetworks;
import dev.ralnenex.registry.RalnenexBlockEntities;
import dev.ralnenex.storage.VscInventoryAccess;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

public final class VscInterfaceBlockEntity extends class_2586 {
    /**
     * Long.MIN_VALUE means no baseline yet, so the first poll reports a change unless
     * rememberFingerprint ran first or the fingerprint happens to equal this value.
     */
    private long lastFingerprint = Long.MIN_VALUE;
    private int refreshTicks;

    public VscInterfaceBlockEntity(class_2338 position, class_2680 state) {
        super(RalnenexBlockEntities.VSC_INTERFACE, position, state);
    }

    public void rememberFingerprint(class_3218 level) {
        lastFingerprint = VscInventoryAccess.fingerprint(VscInventoryAccess.find(level, field_11867));
    }

    public static void serverTick(class_1937 level, class_2338 position, class_2680 state, VscInterfaceBlockEntity vsc) {
        // refreshTicks starts at 0, so the first server tick decrements it to -1 and polls at
        // once. After each poll it is reset to 10, and the next nine ticks decrement it to 9
        // through 1 and return early. The tenth tick reaches 0 and polls again. Client worlds are
        // skipped.
        if (!(level instanceof class_3218 server) || --vsc.refreshTicks > 0) {
            return;
        }
        vsc.refreshTicks = 10;
        long fingerprint = VscInventoryAccess.fingerprint(VscInventoryAccess.find(server, position));
        if (fingerprint == vsc.lastFingerprint) {
            return;
        }
        vsc.lastFingerprint = fingerprint;
        RalnenexNetworks.storageChanged(server, position);
    }

}
