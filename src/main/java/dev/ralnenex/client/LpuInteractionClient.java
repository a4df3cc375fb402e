/*
 * Handles clicks on the logic processor block when the main hand is empty. A right-click sends one
 * allocation-adjust packet per press, with +1, or -1 when sneaking. A left-click is held back as
 * pending: if the attack key is released before BREAK_HOLD_TICKS it sends a task-select packet,
 * otherwise it hands over to normal block breaking. All state lives in static fields shared by the
 * attack callback, which keeps firing while the attack key is down, and an end-of-tick check that
 * resolves the release.
 */
package dev.ralnenex.client;

import dev.ralnenex.network.LpuAdjustAllocationPayload;
import dev.ralnenex.network.LpuSelectTaskPayload;
import dev.ralnenex.registry.RalnenexBlocks;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.client.player.ClientPreAttackCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_746;

public final class LpuInteractionClient {
    /**
     * Counts the attack callbacks that follow the first click. The click sets heldTicks to 0 and
     * each later callback adds one, so breaking begins on the fourth callback after the click,
     * when heldTicks reaches 4.
     */
    private static final int BREAK_HOLD_TICKS = 4;
    private static class_2338 pendingPosition;
    private static class_2350 pendingDirection;
    private static int heldTicks;
    /**
     * Latches a right-click so that one press sends exactly one adjustment; it is cleared at the
     * end of any tick in which the use key is up.
     */
    private static boolean useHeld;

    private LpuInteractionClient() {
    }

    public static void initialize() {
        ClientPreAttackCallback.EVENT.register(LpuInteractionClient::beforeAttack);
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            // Only the client side, the main hand, an empty hand and a logic processor target are
            // handled; anything else returns field_5811 and passes through. Repeated use events
            // during one press still return field_5814, so they are consumed but send nothing.
            if (!level.field_9236 || hand != class_1268.field_5808 || !player.method_6047().method_7960()
                    || !level.method_8320(hit.method_17777()).method_27852(RalnenexBlocks.LOGIC_PROCESSOR)) {
                return class_1269.field_5811;
            }
            if (!useHeld) {
                useHeld = true;
                ClientPlayNetworking.send(new LpuAdjustAllocationPayload(
                        hit.method_17777(),
                        player.method_5715() ? -1 : 1
                ));
                player.method_6104(class_1268.field_5808);
            }
            return class_1269.field_5814;
        });
        ClientTickEvents.END_CLIENT_TICK.register(LpuInteractionClient::finishShortClick);
    }

    // A short click selects a task on release; holding for BREAK_HOLD_TICKS starts breaking the block.
    private static boolean beforeAttack(class_310 client, class_746 player, int clickCount) {
        // With a click pending, each further callback either drops it, returning false so the
        // normal attack proceeds, when the screen, hand or crosshair target has changed, or counts
        // one more held tick and cancels the attack.
        if (pendingPosition != null) {
            if (!isStillTargeting(client, player, pendingPosition)) {
                clear();
                return false;
            }
            heldTicks++;
            if (heldTicks < BREAK_HOLD_TICKS) {
                return true;
            }
            // The position and face are copied before clear() nulls them. method_2910 is then
            // called on the saved face. The vanilla attack is cancelled when there is no
            // interaction manager or that call returned false.
            class_2338 position = pendingPosition;
            class_2350 direction = pendingDirection;
            clear();
            return client.field_1761 == null
                    || !client.field_1761.method_2910(position, direction);
        }
        // A new pending click needs a real click this tick (clickCount above 0, as held-key
        // callbacks pass 0), no open screen, an empty main hand and a block hit on a logic
        // processor.
        if (clickCount == 0 || client.field_1755 != null || !player.method_6047().method_7960()
                || !(client.field_1765 instanceof class_3965 hit)
                || client.field_1687 == null
                || !client.field_1687.method_8320(hit.method_17777()).method_27852(RalnenexBlocks.LOGIC_PROCESSOR)) {
            return false;
        }
        pendingPosition = hit.method_17777().method_10062();
        pendingDirection = hit.method_17780();
        heldTicks = 0;
        return true;
    }

    private static void finishShortClick(class_310 client) {
        // useHeld resets only once the use key is up, so holding right-click cannot repeat the
        // adjustment.
        if (!client.field_1690.field_1904.method_1434()) {
            useHeld = false;
        }
        // While the attack key is still down, the hold continues in beforeAttack. Once the key is
        // up with a click pending, the click counts as short. For example, a release after two
        // held callbacks sends a task-select packet if the player still targets that block. The
        // pending state is cleared either way.
        if (pendingPosition == null || client.field_1690.field_1886.method_1434()) {
            return;
        }
        if (client.field_1724 != null && isStillTargeting(client, client.field_1724, pendingPosition)) {
            ClientPlayNetworking.send(new LpuSelectTaskPayload(pendingPosition));
            client.field_1724.method_6104(class_1268.field_5808);
        }
        clear();
    }

    /**
     * Shared by the hold and release paths: no screen open, a world present, an empty main hand,
     * and the crosshair on the same logic processor position.
     */
    private static boolean isStillTargeting(class_310 client, class_746 player, class_2338 position) {
        return client.field_1755 == null
                && client.field_1687 != null
                && player.method_6047().method_7960()
                && client.field_1765 instanceof class_3965 hit
                && hit.method_17777().equals(position)
                && client.field_1687.method_8320(position).method_27852(RalnenexBlocks.LOGIC_PROCESSOR);
    }

    private static void clear() {
        pendingPosition = null;
        pendingDirection = null;
        heldTicks = 0;
    }
}
