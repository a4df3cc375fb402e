/*
 * Clicking either a glass-protected network fiber or a storage block next to one attaches a VSC to
 * the fiber instead of placing a block. The fiber case picks a face through findFreeFace and the
 * storage case picks a fiber through findAdjacentFiber. Both end in
 * NetworkFiberBlockEntity.addVsc, take one item outside creative mode and play a sound. Normal
 * block placement happens only when one of these cases finds no free spot; a click on any other
 * block fails.
 */
package dev.ralnenex.item;

import dev.ralnenex.blockentity.NetworkFiberBlockEntity;
import dev.ralnenex.registry.RalnenexBlocks;
import dev.ralnenex.storage.VscInventoryAccess;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public final class VscInterfaceItem extends class_1747 {
    public VscInterfaceItem(class_2248 block, class_1792.class_1793 properties) {
        super(block, properties);
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        // First case: the clicked block is a fiber, and the VSC goes on one of its faces that
        // touches storage.
        if (context.method_8045().method_8320(context.method_8037()).method_27852(RalnenexBlocks.GLASS_PROTECTED_FIBER)) {
            // A fiber without the expected block entity gives null here. findFreeFace still works
            // from world state alone, but the attach step below then fails.
            NetworkFiberBlockEntity fiber = context.method_8045().method_8321(context.method_8037()) instanceof NetworkFiberBlockEntity blockEntity ? blockEntity : null;
            class_2350 face = findFreeFace(context, fiber);
            // No free face borders storage, so the item behaves like an ordinary block item and
            // tries to place its block.
            if (face == null) return super.method_7884(context);
            // The client returns success at once; attaching, spending the item and the sound
            // happen only on the server.
            if (context.method_8045().field_9236) return class_1269.field_5812;
            if (fiber != null && fiber.addVsc(face)) {
                // With no player, or with a player not in creative mode, one item is taken from
                // the stack.
                if (context.method_8036() == null || !context.method_8036().method_31549().field_7477) {
                    context.method_8041().method_7934(1);
                }
                context.method_8045().method_8396(null, context.method_8037(), class_3417.field_15167, class_3419.field_15245, 0.8F, 1.10F);
                return class_1269.field_5812;
            }
            // addVsc refused, or there was no block entity; the item is not used.
            return class_1269.field_5814;
        }
        // Second case: the clicked block is storage. Look for a fiber beside it that can take a
        // VSC on the face pointing back at this storage.
        if (VscInventoryAccess.isStorage(context.method_8045(), context.method_8037())) {
            Attachment attachment = findAdjacentFiber(context);
            if (attachment == null) return super.method_7884(context);
            if (context.method_8045().field_9236) return class_1269.field_5812;
            // If addVsc refuses, nothing is consumed and no sound plays.
            if (!attachment.fiber().addVsc(attachment.face())) return class_1269.field_5814;
            if (context.method_8036() == null || !context.method_8036().method_31549().field_7477) {
                context.method_8041().method_7934(1);
            }
            // The sound plays at the fiber that received the VSC, not at the clicked storage.
            context.method_8045().method_8396(null, attachment.position(), class_3417.field_15167, class_3419.field_15245, 0.8F, 1.10F);
            return class_1269.field_5812;
        }
        return class_1269.field_5814;
    }

    /**
     * Tries the fiber on the clicked side first, so the player chooses which neighbour gets the
     * VSC. It then tries every other direction in Direction.values() order and returns null if
     * none qualifies.
     */
    private static Attachment findAdjacentFiber(class_1838 context) {
        class_2350 preferred = context.method_8038();
        Attachment attachment = adjacentFiber(context, preferred);
        if (attachment != null) return attachment;
        for (class_2350 storageDirection : class_2350.values()) {
            if (storageDirection == preferred) continue;
            attachment = adjacentFiber(context, storageDirection);
            if (attachment != null) return attachment;
        }
        return null;
    }

    /**
     * storageToFiber points from the storage to the candidate fiber, so the fiber's own face
     * toward the storage is its opposite. Example: a fiber east of the storage gets the VSC on its
     * west face.
     */
    private static Attachment adjacentFiber(class_1838 context, class_2350 storageToFiber) {
        class_2338 fiberPosition = context.method_8037().method_10093(storageToFiber);
        if (!context.method_8045().method_8320(fiberPosition).method_27852(RalnenexBlocks.GLASS_PROTECTED_FIBER)) {
            return null;
        }
        // A fiber block whose block entity is missing, or of another type, is skipped.
        if (context.method_8045().method_8321(fiberPosition) instanceof NetworkFiberBlockEntity fiber) {
            class_2350 face = storageToFiber.method_10153();
            if (fiber.hasVsc(face)) return null;
            return new Attachment(fiberPosition, face, fiber);
        }
        return null;
    }

    /**
     * Returns the clicked face when it can take a VSC. Otherwise it returns the result of the
     * distance search below, or null when no face can attach.
     */
    private static class_2350 findFreeFace(class_1838 context, NetworkFiberBlockEntity fiber) {
        class_2350 clicked = context.method_8038();
        if (canAttach(context, fiber, clicked)) return clicked;

        // Otherwise pick the attachable face closest to the click point inside the block
        double x = context.method_17698().field_1352 - context.method_8037().method_10263();
        double y = context.method_17698().field_1351 - context.method_8037().method_10264();
        double z = context.method_17698().field_1350 - context.method_8037().method_10260();
        class_2350 best = null;
        double bestDistance = Double.MAX_VALUE;

        for (class_2350 face : class_2350.values()) {
            if (!canAttach(context, fiber, face)) continue;
            // This is the distance from the hit point to each face's plane: north at z = 0, south
            // at z = 1, west at x = 0, east at x = 1, down at y = 0, up at y = 1. Example: a hit
            // at (0.9, 0.5, 0.2) gives east 0.1 and north 0.2, so east wins if both are free.
            double distance = switch (face) {
                case field_11043 -> z;
                case field_11035 -> 1.0D - z;
                case field_11039 -> x;
                case field_11034 -> 1.0D - x;
                case field_11033 -> y;
                case field_11036 -> 1.0D - y;
            };
            // Strict less-than keeps the earlier face in Direction.values() order on a tie.
            if (distance < bestDistance) {
                bestDistance = distance;
                best = face;
            }
        }
        return best;
    }

    private static boolean canAttach(class_1838 context, NetworkFiberBlockEntity fiber, class_2350 face) {
        // When fiber is null, any face passes the VSC check, and only the neighbour's storage
        // status decides.
        return (fiber == null || !fiber.hasVsc(face))
            && VscInventoryAccess.isStorage(context.method_8045(), context.method_8037().method_10093(face));
    }

    /**
     * The target of an attachment: the fiber's position, the fiber face that touches the storage,
     * and the fiber's block entity.
     */
    private record Attachment(class_2338 position, class_2350 face, NetworkFiberBlockEntity fiber) {}

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 flag) {
        super.method_7851(stack, context, tooltip, flag);
        tooltip.add(class_2561.method_43471("tooltip.ralnenex.vsc_interface").method_27692(class_124.field_1080));
    }
}
