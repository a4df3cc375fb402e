/*
 * Tracks a stored amount and a capacity for each position, keyed by the position's packed long. It
 * serves inserts and extracts across a set or list of positions supplied by the caller. register
 * adds positions and remove drops them, and the changed callback runs after real mutations. Only
 * stored amounts are saved. After load, capacities are empty until positions are registered again,
 * so capacityAt falls back to the redstone generator capacity.
 */
package dev.ralnenex.energy;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;

/**
 * Stored energy and capacity per generator position; the network capacity is the sum of
 * the registered generators' capacities.
 */
public final class NetworkEnergyLedger {
    private static final int DATA_VERSION = 1;
    private static final String PROVIDERS_KEY = "providers";
    private static final String POSITION_KEY = "position";
    private static final String ENERGY_KEY = "energy_w";

    /**
     * Both maps are keyed by method_10063's long; insert and insertAt also create stored entries
     * for positions that were never registered.
     */
    private final Map<Long, Long> storedByProvider = new HashMap<>();
    private final Map<Long, Long> capacityByProvider = new HashMap<>();
    /**
     * Runs at most once per state-changing call of insert, insertAt, extractAt, extractBalanced,
     * register or remove; extractProgressive runs it once for each provider it draws from.
     */
    private final Runnable changed;

    public NetworkEnergyLedger() { this(() -> {}); }
    public NetworkEnergyLedger(Runnable changed) { this.changed = changed; }

    /**
     * Uses the redstone generator capacity, 10,000.
     */
    public void register(class_2338 position, long initialEnergyW) {
        register(position, initialEnergyW, RalnenexEnergyConstants.REDSTONE_GENERATOR_CAPACITY_W);
    }

    public void register(class_2338 position, long initialEnergyW, long capacityW) {
        // Capacity is forced to at least 1, and the initial energy is clamped into 0..capacity.
        long capacity = Math.max(1L, capacityW);
        long clampedEnergy = Math.clamp(initialEnergyW, 0L, capacity);
        long key = position.method_10063();
        // Re-registering keeps the existing stored amount and ignores initialEnergyW; only a lower
        // capacity can change it, through the trim below.
        boolean changedState = storedByProvider.putIfAbsent(key, clampedEnergy) == null;
        Long previousCapacity = capacityByProvider.put(key, capacity);
        // Example: stored 8,000 and re-registered with capacity 5,000 gives stored 5,000, and
        // changed runs.
        if (storedByProvider.getOrDefault(key, 0L) > capacity) {
            storedByProvider.put(key, capacity);
            changedState = true;
        }
        if (changedState || previousCapacity == null || previousCapacity != capacity) changed.run();
    }

    public void remove(class_2338 position) {
        // A position counts as present only if it has a stored entry; its capacity entry is
        // removed with it.
        if (storedByProvider.remove(position.method_10063()) != null) {
            capacityByProvider.remove(position.method_10063());
            changed.run();
        }
    }

    public long stored(Set<class_2338> providers) {
        long stored = 0L;
        for (class_2338 position : providers) {
            // Unknown positions add 0; addExact throws ArithmeticException on overflow instead of
            // wrapping.
            stored = Math.addExact(stored,
                    storedByProvider.getOrDefault(position.method_10063(), 0L));
        }
        return stored;
    }

    public long storedAt(class_2338 provider) {
        return storedByProvider.getOrDefault(provider.method_10063(), 0L);
    }

    /** Fills providers one after another in position order. */
    public long insert(Set<class_2338> providers, long maximumAmount, boolean simulate) {
        if (maximumAmount <= 0L || providers.isEmpty()) return 0L;
        long remaining = maximumAmount;
        // Ascending packed order makes the fill order deterministic. Example: if A comes first
        // holding 9,000 of 10,000 and B holds 0, inserting 3,000 puts 1,000 into A and 2,000 into
        // B.
        for (class_2338 position : sorted(providers)) {
            long key = position.method_10063();
            long current = storedByProvider.getOrDefault(key, 0L);
            // An unregistered position uses the default redstone capacity; one already over it
            // takes nothing.
            long accepted = Math.max(0L, Math.min(remaining, capacityAt(position) - current));
            if (!simulate && accepted > 0L) storedByProvider.put(key, current + accepted);
            remaining -= accepted;
            if (remaining == 0L) break;
        }
        long inserted = maximumAmount - remaining;
        // changed runs once for the whole insert, not once per provider.
        if (!simulate && inserted > 0L) changed.run();
        return inserted;
    }

    /** Inserts into the addressed generator only. */
    public long insertAt(class_2338 provider, long maximumAmount, boolean simulate) {
        if (maximumAmount <= 0L) return 0L;
        long key = provider.method_10063();
        long current = storedByProvider.getOrDefault(key, 0L);
        long inserted = Math.max(0L, Math.min(maximumAmount, capacityAt(provider) - current));
        if (!simulate && inserted > 0L) {
            storedByProvider.put(key, current + inserted);
            changed.run();
        }
        return inserted;
    }

    public long capacityAt(class_2338 provider) {
        return capacityByProvider.getOrDefault(provider.method_10063(),
                RalnenexEnergyConstants.REDSTONE_GENERATOR_CAPACITY_W);
    }

    /** Extracts from the addressed generator only and leaves neighboring supplies untouched. */
    public long extractAt(class_2338 provider, long maximumAmount, boolean simulate) {
        if (maximumAmount <= 0L) return 0L;
        long key = provider.method_10063();
        long current = storedByProvider.getOrDefault(key, 0L);
        // Takes what this one provider holds, up to the request; a missing position yields 0.
        long extracted = Math.min(current, maximumAmount);
        if (!simulate && extracted > 0L) {
            storedByProvider.put(key, current - extracted);
            changed.run();
        }
        return extracted;
    }

    /** Drains providers in turn, starting at startIndex and wrapping around the list. */
    public long extractProgressive(List<class_2338> providers, int startIndex,
                                   long maximumAmount, boolean simulate) {
        if (maximumAmount <= 0L || providers.isEmpty()) return 0L;
        long remaining = maximumAmount;
        // Each provider is visited at most once, and floorMod accepts any startIndex: with three
        // providers, a start of 4 visits indices 1, 2 and then 0.
        for (int offset = 0; offset < providers.size() && remaining > 0L; offset++) {
            class_2338 provider = providers.get(
                    Math.floorMod(startIndex + offset, providers.size()));
            remaining -= extractAt(provider, remaining, simulate);
        }
        return maximumAmount - remaining;
    }

    public long extract(Set<class_2338> providers, long maximumAmount, boolean simulate) {
        // Copies into a new list because extractBalanced sorts its argument.
        return extractBalanced(new ArrayList<>(providers), maximumAmount, simulate);
    }

    /** Takes a fair share from each provider, emptiest first; sorts the given list in place. */
    public long extractBalanced(List<class_2338> providers, long maximumAmount, boolean simulate) {
        if (maximumAmount <= 0L || providers.isEmpty()) return 0L;
        long remaining = maximumAmount;
        // Emptiest first, so a short provider's deficit falls to fuller ones; ties broken by
        // packed position.
        providers.sort(Comparator.comparingLong(this::storedAt)
                .thenComparingLong(class_2338::method_10063));
        int providersRemaining = providers.size();
        for (class_2338 position : providers) {
            long key = position.method_10063();
            long current = storedByProvider.getOrDefault(key, 0L);
            // fairShare is the ceiling of remaining over the providers left, never below 1.
            // Example: stores 5, 50, 50 and a request of 30 give shares 10, 13 and 12, which take
            // 5, 13 and 12.
            long fairShare = Math.max(1L, remaining / providersRemaining
                    + (remaining % providersRemaining == 0L ? 0 : 1));
            long extracted = Math.min(Math.min(remaining, current), fairShare);
            if (!simulate && extracted > 0L) {
                storedByProvider.put(key, current - extracted);
            }
            remaining -= extracted;
            providersRemaining--;
            if (remaining == 0L) break;
        }
        long extracted = maximumAmount - remaining;
        // A simulated call reads the same amounts but leaves the map and the callback alone.
        if (!simulate && extracted > 0L) changed.run();
        return extracted;
    }

    public class_2487 save() {
        class_2487 root = new class_2487();
        root.method_10569("data_version", DATA_VERSION);
        class_2499 providers = new class_2499();
        // Entries are written sorted by packed position, so the same state produces the same tag;
        // capacities are not written.
        storedByProvider.entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .forEach(entry -> {
                    class_2487 provider = new class_2487();
                    provider.method_10544(POSITION_KEY, entry.getKey());
                    provider.method_10544(ENERGY_KEY, entry.getValue());
                    providers.add(provider);
                });
        root.method_10566(PROVIDERS_KEY, providers);
        return root;
    }

    public static NetworkEnergyLedger load(class_2487 root, Runnable changed) {
        NetworkEnergyLedger ledger = new NetworkEnergyLedger(changed);
        // 10 is the compound tag type id
        class_2499 providers = root.method_10554(PROVIDERS_KEY, 10);
        for (int index = 0; index < providers.size(); index++) {
            class_2487 provider = providers.method_10602(index);
            // Negative stored amounts read back as 0; no capacity limits them until register trims
            // them.
            long energy = Math.max(0L, provider.method_10537(ENERGY_KEY));
            ledger.storedByProvider.put(provider.method_10537(POSITION_KEY), energy);
        }
        return ledger;
    }

    private static List<class_2338> sorted(Set<class_2338> providers) {
        // Ascending by packed long; Stream.toList returns an unmodifiable list.
        return providers.stream().sorted(Comparator.comparingLong(class_2338::method_10063)).toList();
    }
}
