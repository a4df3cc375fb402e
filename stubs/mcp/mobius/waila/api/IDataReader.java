package mcp.mobius.waila.api;

import net.minecraft.class_2487;

/** Stand-in for WTHIT's IDataReader: client-side access to the compound the server data providers wrote. */
public interface IDataReader {
    class_2487 raw();
}
