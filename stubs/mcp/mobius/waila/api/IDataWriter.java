package mcp.mobius.waila.api;

import net.minecraft.class_2487;

/** Stand-in for WTHIT's IDataWriter: server-side access to the compound sent to the client. */
public interface IDataWriter {
    class_2487 raw();
}
