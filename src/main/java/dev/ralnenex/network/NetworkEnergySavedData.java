/*
 * Keeps the network energy ledger of one server level in persistent storage. get loads the saved
 * file or creates an empty instance through FACTORY under FILE_NAME. Every buffer from
 * createBuffer shares this object's ledger, so energy they hold is written out by method_75. The
 * ledger is given this object's method_80 as its callback, and load builds a new ledger with the
 * same callback bound to the loaded instance.
 */
package dev.ralnenex.network;

import dev.ralnenex.energy.NetworkEnergyLedger;

import java.util.Map;
import java.util.Set;

import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_4284;
import net.minecraft.class_7225;

/** Persists the network energy ledger of a level. */
final class NetworkEnergySavedData extends class_18 {
    private static final String FILE_NAME = "ralnenex_network_energy";
    private static final class_18.class_8645<NetworkEnergySavedData> FACTORY = new class_18.class_8645<>(
            NetworkEnergySavedData::new,
            NetworkEnergySavedData::load,
            class_4284.field_19212
    );

    /**
     * This empty ledger is used only for newly created data. load replaces it with the stored one.
     */
    private NetworkEnergyLedger ledger = new NetworkEnergyLedger(this::method_80);

    private NetworkEnergySavedData() {
    }

    static NetworkEnergySavedData get(class_3218 level) {
        return level.method_17983().method_17924(FACTORY, FILE_NAME);
    }

    /**
     * The two createBuffer overloads differ only in whether every generator gets the default
     * capacity or its own capacity from the map.
     */
    NetworkEnergyBuffer createBuffer(Set<class_2338> generators) {
        return new NetworkEnergyBuffer(ledger, generators);
    }

    NetworkEnergyBuffer createBuffer(Map<class_2338, Long> generators) {
        return new NetworkEnergyBuffer(ledger, generators);
    }

    /**
     * Registers a generator with an existing stored amount. The second overload also sets its
     * capacity.
     */
    void migrateGenerator(class_2338 position, long legacyEnergyW) {
        ledger.register(position, legacyEnergyW);
    }

    void migrateGenerator(class_2338 position, long legacyEnergyW, long capacityW) {
        ledger.register(position, legacyEnergyW, capacityW);
    }

    void removeGenerator(class_2338 position) {
        ledger.remove(position);
    }

    @Override
    public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
        // The ledger's saved tag is passed to method_10543 on the given tag, and that result is
        // what gets persisted.
        return tag.method_10543(ledger.save());
    }

    private static NetworkEnergySavedData load(class_2487 tag, class_7225.class_7874 registries) {
        NetworkEnergySavedData data = new NetworkEnergySavedData();
        // The callback is bound to the new instance, not to the throwaway ledger built by the
        // constructor.
        data.ledger = NetworkEnergyLedger.load(tag, data::method_80);
        return data;
    }
}
