/*
 * Single store that starts empty; insert and extract each clamp to what is possible, so stored
 * stays within 0..capacity.
 */
package dev.ralnenex.energy;

import net.minecraft.class_2487;

/** Bounds-safe exact storage with a fixed capacity. */
public final class MutableEnergyStorage implements EnergyStorage {
    private final long capacity;
    private long stored;

    public MutableEnergyStorage(long capacity) {
        if (capacity <= 0L) throw new IllegalArgumentException("Energy capacity must be positive");
        this.capacity = capacity;
    }

    @Override public long capacity() { return capacity; }
    @Override public long stored() { return stored; }

    @Override
    public long insert(long maximumAmount, boolean simulate) {
        // Zero or negative requests move nothing. Example: with capacity 100 and stored 90,
        // inserting 25 accepts 10.
        if (maximumAmount <= 0L) return 0L;
        long inserted = Math.min(maximumAmount, availableSpace());
        if (!simulate) stored += inserted;
        return inserted;
    }

    @Override
    public long extract(long maximumAmount, boolean simulate) {
        if (maximumAmount <= 0L) return 0L;
        long extracted = Math.min(maximumAmount, stored);
        if (!simulate) stored -= extracted;
        return extracted;
    }

    public void save(class_2487 tag, String key) { tag.method_10544(key, stored); }

    public void load(class_2487 tag, String key) {
        // Loaded values are clamped, so a tag saved from a larger store fills this one only to
        // capacity.
        stored = Math.clamp(tag.method_10537(key), 0L, capacity);
    }
}
