package mcp.mobius.waila.api;

import net.minecraft.class_3218;

/** Stand-in for WTHIT's IServerAccessor: what a data provider sees on the server. */
public interface IServerAccessor<T> {
    class_3218 getLevel();

    T getTarget();
}
