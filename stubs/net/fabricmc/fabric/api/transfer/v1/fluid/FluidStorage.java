package net.fabricmc.fabric.api.transfer.v1.fluid;

import java.util.Collections;
import java.util.Iterator;
import net.fabricmc.fabric.api.lookup.v1.item.ItemApiLookup;
import net.fabricmc.fabric.api.transfer.v1.context.ContainerItemContext;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleSlotStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3611;
import net.minecraft.class_3612;
import net.minecraft.class_7923;

/**
 * Stand-in for Fabric API's FluidStorage: fluid storages of items. Buckets are the fluid
 * containers here: a filled bucket gives one bucket of its fluid and becomes an empty bucket;
 * an empty bucket takes one bucket of a fluid that has a bucket item and becomes that item.
 */
public final class FluidStorage {
    /**
     * Only buckets are recognized here; Fabric API's lookup takes registered providers and also
     * treats water bottles and glass bottles as fluid containers.
     */
    public static final ItemApiLookup<Storage<FluidVariant>, ContainerItemContext> ITEM = FluidStorage::bucketStorage;

    private FluidStorage() {
    }

    private static Storage<FluidVariant> bucketStorage(class_1799 stack, ContainerItemContext context) {
        class_1792 item = stack.method_7909();
        if (item == class_1802.field_8550) return new EmptyBucket(context);
        // The first fluid in registry order whose bucket item matches is used, so where flowing
        // and still forms share a bucket, the variant is whichever is registered first; Fabric
        // API's buckets always hold the still fluid.
        for (class_3611 fluid : class_7923.field_41173) {
            if (fluid != class_3612.field_15906 && fluid.method_15774() == item) return new FullBucket(FluidVariant.of(fluid), item, context);
        }
        return null;
    }

    private record FullBucket(FluidVariant fluid, class_1792 bucket, ContainerItemContext context) implements SingleSlotStorage<FluidVariant> {
        private boolean holdsBucket() {
            return context.getAmount() > 0 && context.getItemVariant().getItem() == bucket;
        }

        @Override
        public long insert(FluidVariant resource, long maxAmount, TransactionContext transaction) {
            return 0;
        }

        @Override
        public long extract(FluidVariant resource, long maxAmount, TransactionContext transaction) {
            // A blank resource or negative amount just gives 0 here and in EmptyBucket.insert,
            // where Fabric API's item fluid storages throw IllegalArgumentException.
            boolean whole = resource.equals(fluid) && maxAmount >= FluidConstants.BUCKET && holdsBucket();
            return whole && context.exchange(ItemVariant.of(class_1802.field_8550), 1, transaction) == 1 ? FluidConstants.BUCKET : 0;
        }

        @Override
        public boolean isResourceBlank() {
            return !holdsBucket();
        }

        @Override
        public FluidVariant getResource() {
            return holdsBucket() ? fluid : FluidVariant.blank();
        }

        @Override
        public long getAmount() {
            return holdsBucket() ? FluidConstants.BUCKET : 0;
        }
    }

    private record EmptyBucket(ContainerItemContext context) implements Storage<FluidVariant> {
        @Override
        public long insert(FluidVariant resource, long maxAmount, TransactionContext transaction) {
            class_1792 filled = resource.getFluid().method_15774();
            boolean fits = !resource.isBlank() && maxAmount >= FluidConstants.BUCKET && filled != null && filled != class_1802.field_8162
                    && context.getAmount() > 0 && context.getItemVariant().getItem() == class_1802.field_8550;
            return fits && context.exchange(ItemVariant.of(filled), 1, transaction) == 1 ? FluidConstants.BUCKET : 0;
        }

        @Override
        public long extract(FluidVariant resource, long maxAmount, TransactionContext transaction) {
            return 0;
        }

        @Override
        public Iterator<StorageView<FluidVariant>> iterator() {
            return Collections.emptyIterator();
        }
    }
}
