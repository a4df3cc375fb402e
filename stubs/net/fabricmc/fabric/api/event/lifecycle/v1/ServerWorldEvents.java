/*
 * Fabric API also has LOAD; this stub offers only UNLOAD.
 */
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

/** Stand-in for Fabric API's ServerWorldEvents: fired when the server unloads a world. */
public final class ServerWorldEvents {
    public static final Event<Unload> UNLOAD = new Event<>(Unload[]::new, listeners -> (server, world) -> {
        for (Unload listener : listeners) listener.onWorldUnload(server, world);
    });

    private ServerWorldEvents() {
    }

    @FunctionalInterface
    public interface Unload {
        void onWorldUnload(MinecraftServer server, class_3218 world);
    }
}
