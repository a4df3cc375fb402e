/*
 * Moves a single bucket of fluid between an item's fluid storage and tank block entities through
 * the Fabric transfer API. transferHand picks the direction from what the held item holds, then
 * delegates to importInto or exportFrom. Each attempt runs in its own outer transaction that is
 * committed only when a whole bucket moved, so partial moves are rolled back. Outcomes are
 * reported as Result values that carry a success flag and a message translation key.
 */
package dev.ralnenex.fluid;

import dev.ralnenex.blockentity.FluidTankBlockEntity;

import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.context.ContainerItemContext;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidConstants;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageUtil;
import net.fabricmc.fabric.api.transfer.v1.storage.base.ResourceAmount;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleVariantStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1799;

/**
 * Moves exactly one bucket (81000 droplets) of fluid between a held fluid
 * container and fluid tanks.
 */
public final class FluidBucketTransfer {

    private FluidBucketTransfer() {
    }

    /**
     * Returns false when method_7960 is true. Otherwise it only checks whether the stack exposes
     * any fluid storage.
     */
    public static boolean isFluidContainer(class_1799 stack) {
        if (stack.method_7960()) {
            return false;
        }
        return ContainerItemContext.withConstant(stack).find(FluidStorage.ITEM) != null;
    }

    /**
     * Unlike isFluidContainer this has no method_7960 check. It is true only if the first
     * extractable content found holds at least FluidConstants.BUCKET.
     */
    public static boolean containsFullBucket(class_1799 stack) {
        Storage<FluidVariant> storage =
                ContainerItemContext.withConstant(stack).find(FluidStorage.ITEM);
        ResourceAmount<FluidVariant> content =
                storage == null ? null : StorageUtil.findExtractableContent(storage, null);
        return content != null && content.amount() >= FluidConstants.BUCKET;
    }

    /**
     * An item holding a bucket or more fills this tank. Anything less, including an empty
     * container, draws from the tank instead.
     */
    public static Result transferHand(class_1657 player, class_1268 hand, FluidTankBlockEntity tank) {
        ContainerItemContext context = ContainerItemContext.ofPlayerHand(player, hand);
        Storage<FluidVariant> item = context.find(FluidStorage.ITEM);
        if (item == null) {
            return Result.NOT_CONTAINER;
        }
        ResourceAmount<FluidVariant> content = StorageUtil.findExtractableContent(item, null);
        if (content != null && content.amount() >= FluidConstants.BUCKET) {
            // The single tank is wrapped in a list so it gets the same FULL and WRONG_FLUID
            // reporting as a network of tanks.
            return importInto(item, List.of(tank));
        }
        return exportFrom(tank, item);
    }

    /**
     * Candidates are tried in list order, and the first one that takes a whole bucket wins.
     */
    public static Result importInto(Storage<FluidVariant> item, List<FluidTankBlockEntity> candidates) {
        if (item == null) {
            return Result.NOT_CONTAINER;
        }
        ResourceAmount<FluidVariant> content = StorageUtil.findExtractableContent(item, null);
        if (content == null || content.amount() < FluidConstants.BUCKET) {
            return Result.NOT_FILLED;
        }
        if (candidates.isEmpty()) {
            return Result.NO_TANK;
        }

        boolean compatible = false;
        for (FluidTankBlockEntity candidate : candidates) {
            SingleVariantStorage<FluidVariant> tank = candidate.fluidStorage();
            // A tank holding another fluid is skipped. Blank or same-fluid tanks count as
            // compatible even if they then refuse the bucket.
            if (!tank.variant.isBlank() && !tank.variant.equals(content.resource())) {
                continue;
            }
            compatible = true;
            // Closing without commit aborts. For example, if only 40500 droplets fit, nothing
            // moves and the next candidate is tried.
            try (Transaction transaction = Transaction.openOuter()) {
                long moved = StorageUtil.move(
                        item,
                        tank,
                        content.resource()::equals,
                        FluidConstants.BUCKET,
                        transaction
                );
                if (moved == FluidConstants.BUCKET) {
                    transaction.commit();
                    return Result.IMPORTED;
                }
            }
        }
        // FULL means some compatible tank was tried but none took a bucket. WRONG_FLUID means
        // every tank held a different fluid.
        return compatible ? Result.FULL : Result.WRONG_FLUID;
    }

    /**
     * Requires at least a bucket in the tank, and only the tank's current variant may move.
     */
    public static Result exportFrom(FluidTankBlockEntity tank, Storage<FluidVariant> item) {
        if (item == null) {
            return Result.NOT_CONTAINER;
        }
        if (tank.fluidStorage().amount < FluidConstants.BUCKET) {
            return Result.EMPTY;
        }
        try (Transaction transaction = Transaction.openOuter()) {
            long moved = StorageUtil.move(
                    tank.fluidStorage(),
                    item,
                    tank.fluidStorage().variant::equals,
                    FluidConstants.BUCKET,
                    transaction
            );
            if (moved == FluidConstants.BUCKET) {
                transaction.commit();
                return Result.EXPORTED;
            }
        }
        // A short move, for example into an item that cannot take a whole bucket, is rolled back
        // and reported like a missing container.
        return Result.NOT_CONTAINER;
    }

    /**
     * IMPORTED and EXPORTED are the only results with success set to true.
     */
    public enum Result {
        IMPORTED(true, "message.ralnenex.fluid.imported"),
        EXPORTED(true, "message.ralnenex.fluid.exported"),
        NOT_CONTAINER(false, "message.ralnenex.fluid.not_container"),
        NOT_FILLED(false, "message.ralnenex.fluid.not_filled"),
        NO_TANK(false, "message.ralnenex.fluid.no_tank"),
        WRONG_FLUID(false, "message.ralnenex.fluid.wrong_fluid"),
        FULL(false, "message.ralnenex.fluid.full"),
        EMPTY(false, "message.ralnenex.fluid.empty");

        private final boolean success;
        private final String translationKey;

        Result(boolean success, String translationKey) {
            this.success = success;
            this.translationKey = translationKey;
        }

        public boolean success() {
            return success;
        }

        public String translationKey() {
            return translationKey;
        }
    }
}
