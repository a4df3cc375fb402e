/*
 * Only callers of invoker() fire these, unlike Fabric API, where game hooks fire them.
 */
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2818;
import net.minecraft.class_3218;

/** Stand-in for Fabric API's ServerChunkEvents: fired when a server world loads or unloads a chunk. */
public final class ServerChunkEvents {
    public static final Event<Load> CHUNK_LOAD = new Event<>(Load[]::new, listeners -> (world, chunk) -> {
        for (Load listener : listeners) listener.onChunkLoad(world, chunk);
    });
    public static final Event<Unload> CHUNK_UNLOAD = new Event<>(Unload[]::new, listeners -> (world, chunk) -> {
        for (Unload listener : listeners) listener.onChunkUnload(world, chunk);
    });

    private ServerChunkEvents() {
    }

    @FunctionalInterface
    public interface Load {
        void onChunkLoad(class_3218 world, class_2818 chunk);
    }

    @FunctionalInterface
    public interface Unload {
        void onChunkUnload(class_3218 world, class_2818 chunk);
    }
}
