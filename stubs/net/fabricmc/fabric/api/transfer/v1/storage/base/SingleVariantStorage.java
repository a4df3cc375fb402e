package net.fabricmc.fabric.api.transfer.v1.storage.base;

import com.mojang.serialization.Codec;
import java.util.function.Supplier;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.fabricmc.fabric.api.transfer.v1.transaction.base.SnapshotParticipant;
import net.minecraft.class_2487;
import net.minecraft.class_2509;
import net.minecraft.class_7225;

/**
 * Stand-in for Fabric API's SingleVariantStorage: one variant up to a capacity; subclasses give
 * the blank variant and capacity. Changes roll back with the transaction.
 */
public abstract class SingleVariantStorage<T> extends SnapshotParticipant<ResourceAmount<T>> implements SingleSlotStorage<T> {
    public T variant = getBlankVariant();
    public long amount;

    protected abstract T getBlankVariant();

    protected abstract long getCapacity(T variant);

    @Override
    public long insert(T resource, long maxAmount, TransactionContext transaction) {
        checkRequest(resource, maxAmount);
        if (!isResourceBlank() && !variant.equals(resource)) return 0;
        long inserted = Math.min(maxAmount, getCapacity(resource) - amount);
        if (inserted <= 0) return 0;
        updateSnapshots(transaction);
        variant = resource;
        amount += inserted;
        return inserted;
    }

    @Override
    public long extract(T resource, long maxAmount, TransactionContext transaction) {
        checkRequest(resource, maxAmount);
        if (!variant.equals(resource)) return 0;
        long extracted = Math.min(maxAmount, amount);
        if (extracted <= 0) return 0;
        updateSnapshots(transaction);
        amount -= extracted;
        if (amount == 0) variant = getBlankVariant();
        return extracted;
    }

    @Override
    public boolean isResourceBlank() {
        return variant.equals(getBlankVariant());
    }

    @Override
    public T getResource() {
        return variant;
    }

    @Override
    public long getAmount() {
        return amount;
    }

    @Override
    protected ResourceAmount<T> createSnapshot() {
        return new ResourceAmount<>(variant, amount);
    }

    @Override
    protected void readSnapshot(ResourceAmount<T> snapshot) {
        variant = snapshot.resource();
        amount = snapshot.amount();
    }

    /** Writes the variant (through {@code codec}) under "variant" and the amount under "amount". */
    public static <T> void writeNbt(SingleVariantStorage<T> storage, Codec<T> codec, class_2487 nbt, class_7225.class_7874 wrapperLookup) {
        // wrapperLookup is ignored here and in readNbt: the variant goes through plain NBT ops,
        // where Fabric API encodes and decodes it with the registry ops taken from the lookup.
        nbt.putRaw("variant", codec.encodeStart(class_2509.field_11560, storage.variant).getOrThrow());
        nbt.method_10544("amount", storage.amount);
    }

    /** Reads what writeNbt wrote; a missing or undecodable variant becomes {@code fallback}. */
    public static <T> void readNbt(SingleVariantStorage<T> storage, Codec<T> codec, Supplier<T> fallback, class_2487 nbt,
            class_7225.class_7874 wrapperLookup) {
        Object element = nbt.getRaw("variant");
        storage.variant = element == null ? fallback.get() : codec.parse(class_2509.field_11560, element).result().orElseGet(fallback);
        storage.amount = nbt.method_10537("amount");
    }

    private void checkRequest(T resource, long maxAmount) {
        if (resource.equals(getBlankVariant()) || maxAmount < 0) {
            throw new IllegalArgumentException("Blank resource or negative amount: " + resource + ", " + maxAmount);
        }
    }
}
