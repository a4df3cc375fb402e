/*
 * Only end-of-tick events exist here; Fabric API also has START_SERVER_TICK and START_WORLD_TICK.
 */
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

/** Stand-in for Fabric API's ServerTickEvents: fired at the end of each server tick and each world tick. */
public final class ServerTickEvents {
    public static final Event<EndTick> END_SERVER_TICK = new Event<>(EndTick[]::new, listeners -> server -> {
        for (EndTick listener : listeners) listener.onEndTick(server);
    });
    public static final Event<EndWorldTick> END_WORLD_TICK = new Event<>(EndWorldTick[]::new, listeners -> world -> {
        for (EndWorldTick listener : listeners) listener.onEndTick(world);
    });

    private ServerTickEvents() {
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(MinecraftServer server);
    }

    @FunctionalInterface
    public interface EndWorldTick {
        void onEndTick(class_3218 world);
    }
}
