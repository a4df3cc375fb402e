/*
 * Integer energy store contract: insert and extract return the amount moved, and EnergyTransfer
 * treats simulate = true as a dry run.
 */
package dev.ralnenex.energy;

/** Exact Ralnenex-energy storage in integer units. */
public interface EnergyStorage {
    long capacity();
    long stored();

    long insert(long amount, boolean simulate);

    long extract(long amount, boolean simulate);

    default long availableSpace() { return capacity() - stored(); }
    default boolean canInsert() { return availableSpace() > 0L; }
    default boolean canExtract() { return stored() > 0L; }
}
