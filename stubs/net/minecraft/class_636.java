package net.minecraft;

/**
 * Stand-in for Minecraft's ClientPlayerInteractionManager (class_636): the client's requests to the server. The host
 * sets serverPlayer, the server side of the client's player, which stands in for the connection: button and slot
 * clicks reach the handler that player has open, as the server handles those packets.
 */
public class class_636 {
    private final class_310 client;
    public class_1657 serverPlayer;
    /** The block the player started breaking, for the host's break action to finish. */
    public class_2338 currentBreakingPos;

    public class_636(class_310 client) {
        this.client = client;
    }

    private class_1703 open(int syncId) {
        class_1703 handler = serverPlayer == null ? null : serverPlayer.field_7512;
        return handler != null && handler.field_7763 == syncId ? handler : null;
    }

    public void method_2900(int syncId, int buttonId) { // clickButton
        class_1703 handler = open(syncId);
        if (handler != null && handler.method_7604(serverPlayer, buttonId)) handler.method_7623();
    }

    public void method_2906(int syncId, int slotId, int button, class_1713 actionType, class_1657 player) { // clickSlot
        class_1703 handler = open(syncId);
        if (handler == null) return;
        handler.method_7593(slotId, button, actionType, serverPlayer);
        handler.method_7623();
    }

    /** attackBlock: starts breaking a block the client sees; false for air or without a world. */
    public boolean method_2910(class_2338 pos, class_2350 direction) {
        // No game-mode or world-border check here, unlike the game.
        if (client.field_1687 == null || client.field_1687.method_8320(pos).method_26215()) return false;
        currentBreakingPos = pos.method_10062();
        return true;
    }
}
