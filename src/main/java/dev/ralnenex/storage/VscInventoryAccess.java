/*
 * Finds the inventory a VSC is attached to, behind either a standalone interface block or one face
 * of a network fibre, and pairs it with a position key. Each find overload checks the interface
 * position and its block or block entity, then passes the neighbouring position to findStorage;
 * findAll repeats this for every bound fibre face. A chest spanning two positions resolves to one
 * combined inventory under a single shared key.
 */
package dev.ralnenex.storage;

import dev.ralnenex.block.VscInterfaceBlock;
import dev.ralnenex.blockentity.FluidTankBlockEntity;
import dev.ralnenex.blockentity.NetworkFiberBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1263;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2745;
import net.minecraft.class_3218;

/**
 * Resolves a VSC binding to a live attached inventory. The attached inventory's own
 * position, not the interface block, acts as the storage key.
 */
public final class VscInventoryAccess {
    private VscInventoryAccess() {
    }

    /**
     * Null when the position fails method_8477 or holds another block; otherwise the storage is
     * the neighbour in the direction method_10153 gives for the block's FACING value.
     */
    public static AttachedInventory find(class_3218 level, class_2338 interfacePosition) {
        if (!level.method_8477(interfacePosition)) {
            return null;
        }
        class_2680 interfaceState = level.method_8320(interfacePosition);
        if (!(interfaceState.method_26204() instanceof VscInterfaceBlock)) {
            return null;
        }
        class_2338 storagePosition = interfacePosition
                .method_10093(interfaceState.method_11654(VscInterfaceBlock.FACING).method_10153());
        return findStorage(level, storagePosition);
    }

    /**
     * Resolves the VSC on one fibre face; the storage sits one block away in the
     * direction of that face.
     */
    public static AttachedInventory find(class_3218 level, class_2338 interfacePosition, class_2350 face) {
        // Null unless the position holds a NetworkFiberBlockEntity with a VSC on that face.
        return level.method_8477(interfacePosition)
                && level.method_8321(interfacePosition) instanceof NetworkFiberBlockEntity fiber
                && fiber.hasVsc(face)
                ? findStorage(level, interfacePosition.method_10093(face)) : null;
    }

    /** Resolves a VSC reference, using its face when one is set. */
    public static AttachedInventory find(class_3218 level, VscReference reference) {
        return reference.face() == null
                ? find(level, reference.interfacePosition())
                : find(level, reference.interfacePosition(), reference.face());
    }

    /**
     * Reports every faced inventory of a fibre, or the single legacy interface
     * inventory when the position holds no fibre.
     */
    public static List<FacedInventory> findAll(class_3218 level, class_2338 interfacePosition) {
        // Fibre results follow class_2350.values() order and skip faces whose storage does not
        // resolve; the fallback entry carries a null face.
        if (level.method_8321(interfacePosition) instanceof NetworkFiberBlockEntity fiber) {
            List<FacedInventory> result = new ArrayList<>();
            for (class_2350 face : class_2350.values()) {
                if (fiber.hasVsc(face)) {
                    AttachedInventory attached = find(level, interfacePosition, face);
                    if (attached != null) {
                        result.add(new FacedInventory(face, attached));
                    }
                }
            }
            return List.copyOf(result);
        }
        AttachedInventory legacy = find(level, interfacePosition);
        return legacy == null ? List.of() : List.of(new FacedInventory(null, legacy));
    }

    public static boolean isStorage(class_1937 level, class_2338 position) {
        if (!level.method_8477(position)) {
            return false;
        }
        // Broader than findStorage: a FluidTankBlockEntity counts here, while findStorage wraps it
        // only if it is also a class_1263, so true here does not promise that find succeeds.
        return level.method_8320(position).method_26204() instanceof class_2281
                || level.method_8321(position) instanceof class_1263
                || level.method_8321(position) instanceof FluidTankBlockEntity;
    }

    private static AttachedInventory findStorage(class_3218 level, class_2338 storagePosition) {
        if (!level.method_8477(storagePosition)) {
            return null;
        }
        class_2680 storageState = level.method_8320(storagePosition);
        if (storageState.method_26204() instanceof class_2281 chest) {
            class_1263 combined = class_2281.method_17458(chest, storageState, level, storagePosition, true);
            if (combined == null) {
                return null;
            }
            // The partner is the chest itself when field_10770 is field_12569, else the neighbour
            // in the direction method_9758 gives; the key is whichever of the two has the smaller
            // method_10063 value, so both halves yield the same key.
            class_2338 other = storageState.method_11654(class_2281.field_10770) == class_2745.field_12569
                    ? storagePosition : storagePosition.method_10093(class_2281.method_9758(storageState));
            class_2338 key = other.equals(storagePosition) ? storagePosition
                    : class_2338.method_10092(Math.min(storagePosition.method_10063(), other.method_10063()));
            return new AttachedInventory(combined, key);
        }
        // Any other class_1263 block entity is keyed by its own position.
        class_2586 blockEntity = level.method_8321(storagePosition);
        return blockEntity instanceof class_1263 container
                ? new AttachedInventory(container, storagePosition) : null;
    }

    /** Content hash over every slot, used to detect inventory changes. */
    public static long fingerprint(AttachedInventory attached) {
        // A null attachment gives 0 while a container with no slots gives 1; each slot folds in
        // its method_57355 and method_7947 with the 31-multiplier scheme in slot order, so
        // swapping stacks between slots changes the result.
        if (attached == null) {
            return 0;
        }
        long hash = 1;
        class_1263 container = attached.container();
        for (int slot = 0; slot < container.method_5439(); slot++) {
            class_1799 stack = container.method_5438(slot);
            hash = 31 * hash + class_1799.method_57355(stack);
            hash = 31 * hash + stack.method_7947();
        }
        return hash;
    }

    public record AttachedInventory(class_1263 container, class_2338 storageKey) {
        public AttachedInventory {
            // A null key throws NullPointerException here.
            storageKey = storageKey.method_10062();
        }
    }

    /** Attached inventory addressed by the fibre face it is bound to. */
    public record FacedInventory(class_2350 face, AttachedInventory attached) {
    }
}
