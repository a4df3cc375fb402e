/*
 * Presents a fixed set of provider positions as one EnergyStorage backed by a ledger that other
 * buffers may share. The constructor registers each provider with the ledger and adds up their
 * capacities. Inserts are spread over the whole set by the ledger. Extracts are either balanced
 * or, in progressive mode, start at a rotating cursor over the providers sorted by their
 * method_10063 key. The per-position methods return 0 for any position outside the set and never
 * touch the ledger for it.
 */
package dev.ralnenex.network;

import dev.ralnenex.energy.EnergyStorage;
import dev.ralnenex.energy.NetworkEnergyLedger;
import dev.ralnenex.energy.RalnenexEnergyConstants;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.class_2338;

/** Energy storage view over a set of providers in a shared ledger. */
final class NetworkEnergyBuffer implements EnergyStorage {
    private final NetworkEnergyLedger ledger;
    private final Set<class_2338> providers;
    private final long capacity;
    private final ArrayList<class_2338> orderedProviders;
    private int progressiveCursor;
    private boolean progressiveMode;

    NetworkEnergyBuffer(NetworkEnergyLedger ledger, Set<class_2338> providers) {
        // Each position is copied with method_10062 and given the same
        // REDSTONE_GENERATOR_CAPACITY_W capacity.
        this(ledger, providers.stream().collect(Collectors.toUnmodifiableMap(class_2338::method_10062, ignored -> RalnenexEnergyConstants.REDSTONE_GENERATOR_CAPACITY_W)));
    }

    NetworkEnergyBuffer(NetworkEnergyLedger ledger, Map<class_2338, Long> providerCapacities) {
        this.ledger = ledger;
        // The key set is copied once, so later changes to the caller's map do not affect this
        // buffer.
        this.providers = Set.copyOf(providerCapacities.keySet());
        this.orderedProviders = new ArrayList<>(this.providers);
        // Sorting by the method_10063 long gives a fixed order that does not depend on hash
        // iteration. Progressive extraction relies on this to walk providers the same way each
        // time.
        this.orderedProviders.sort(Comparator.comparingLong(class_2338::method_10063));
        // Every provider is registered with an amount of 0 and its own capacity.
        providerCapacities.forEach((position, providerCapacity) -> ledger.register(position, 0L, providerCapacity));
        // addExact throws ArithmeticException on overflow instead of wrapping. An empty map gives
        // 0. For example, providers of 1000 and 2500 give a capacity of 3500.
        this.capacity = providerCapacities.values().stream().mapToLong(Long::longValue).reduce(0L, Math::addExact);
    }

    /**
     * The new ledger is not tied to any saved data, so energy stored through this buffer lives
     * only as long as the buffer.
     */
    static NetworkEnergyBuffer inMemory(Set<class_2338> providers) {
        return new NetworkEnergyBuffer(new NetworkEnergyLedger(), providers);
    }

    @Override
    public long capacity() {
        return capacity;
    }

    @Override
    public long stored() {
        return ledger.stored(providers);
    }

    long storedAt(class_2338 provider) {
        return providers.contains(provider) ? ledger.storedAt(provider) : 0L;
    }

    long insertAt(class_2338 provider, long maximumAmount, boolean simulate) {
        return providers.contains(provider) ? ledger.insertAt(provider, maximumAmount, simulate) : 0L;
    }

    long capacityAt(class_2338 provider) {
        return providers.contains(provider) ? ledger.capacityAt(provider) : 0L;
    }

    long extractAt(class_2338 provider, long maximumAmount, boolean simulate) {
        return providers.contains(provider) ? ledger.extractAt(provider, maximumAmount, simulate) : 0L;
    }

    void setProgressiveMode(boolean progressiveMode) {
        // Work is done only when switching from off to on. The list is re-sorted, and the cursor
        // is wrapped into range with floorMod; for example, cursor 5 with 3 providers becomes 2.
        // Math.max(1, ...) prevents a modulus by zero when there are no providers.
        if (progressiveMode && !this.progressiveMode) {
            orderedProviders.sort(Comparator.comparingLong(class_2338::method_10063));
            progressiveCursor = Math.floorMod(progressiveCursor, Math.max(1, orderedProviders.size()));
        }
        this.progressiveMode = progressiveMode;
    }

    @Override
    public long insert(long maximumAmount, boolean simulate) {
        return ledger.insert(providers, maximumAmount, simulate);
    }

    @Override
    public long extract(long maximumAmount, boolean simulate) {
        // With fewer than two providers there is nothing to rotate, so the code falls through to
        // balanced extraction.
        if (progressiveMode && providers.size() >= 2) {
            long extracted = ledger.extractProgressive(orderedProviders, progressiveCursor, maximumAmount, simulate);
            // The cursor moves only when a real extraction took some energy, so simulations and
            // empty pulls start at the same provider. With 3 providers, cursor 2 becomes 0.
            if (!simulate && extracted > 0L) {
                progressiveCursor = (progressiveCursor + 1) % orderedProviders.size();
            }
            return extracted;
        }
        return ledger.extractBalanced(orderedProviders, maximumAmount, simulate);
    }
}
