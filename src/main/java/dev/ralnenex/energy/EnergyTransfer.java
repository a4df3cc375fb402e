/*
 * Settles an amount with dry runs on both sides before moving anything for real. Example: source
 * holds 100, destination has 60 free, maximum 80; 80 is transferable, 60 is accepted and 60 is
 * moved.
 */
package dev.ralnenex.energy;

/** Moves energy between two storages, returning to the source whatever the destination refuses. */
public final class EnergyTransfer {
    private EnergyTransfer() {}

    public static long transfer(EnergyStorage source, EnergyStorage destination,
                                long maximumAmount, boolean simulate) {
        if (maximumAmount <= 0L) return 0L;
        long transferable = source.extract(maximumAmount, true);
        long accepted = destination.insert(transferable, true);
        // A simulated call reports the agreed amount without touching either storage.
        if (simulate || accepted == 0L) return accepted;
        long extracted = source.extract(accepted, false);
        long inserted = destination.insert(extracted, false);
        if (inserted < extracted) {
            long restored = source.insert(extracted - inserted, false);
            // If the source cannot take the leftover back, the energy would vanish, so the call
            // fails instead.
            if (restored != extracted - inserted) {
                throw new IllegalStateException("Energy transfer rollback failed");
            }
        }
        return inserted;
    }
}
