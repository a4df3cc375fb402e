/*
 * Holds one aggregated item variant: a representative from method_46651(1), its summed quantity,
 * and the drive or inventory references it came from. StorageIndex builds these and filters them
 * by physical() and matches().
 */
package dev.ralnenex.storage;

import java.util.Set;

import net.minecraft.class_1799;

/** Aggregated item availability across drives or attached physical inventories. */
public final class StorageIndexEntry {
    private final class_1799 representative;
    private final long totalQuantity;
    private final Set<IddReference> iddReferences;
    private final Set<VscReference> vscReferences;

    StorageIndexEntry(class_1799 representative, long totalQuantity, Set<IddReference> iddReferences) {
        this(representative, totalQuantity, iddReferences, Set.of());
    }

    StorageIndexEntry(class_1799 representative, long totalQuantity,
                      Set<IddReference> iddReferences,
                      Set<VscReference> vscReferences) {
        this.representative = representative.method_46651(1);
        this.totalQuantity = totalQuantity;
        this.iddReferences = Set.copyOf(iddReferences);
        this.vscReferences = Set.copyOf(vscReferences);
    }

    public class_1799 representative() { return representative.method_7972(); }
    public long totalQuantity() { return totalQuantity; }
    public int iddCount() { return iddReferences.size(); }
    public Set<IddReference> iddReferences() { return iddReferences; }
    public Set<VscReference> vscReferences() { return vscReferences; }
    /**
     * An entry is physical exactly when it has at least one inventory reference. Entries from the
     * three-argument constructor get an empty inventory set, so they are never physical.
     */
    public boolean physical() { return !vscReferences.isEmpty(); }
    boolean matches(class_1799 stack) { return class_1799.method_31577(representative, stack); }
}
