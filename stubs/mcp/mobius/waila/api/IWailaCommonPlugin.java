package mcp.mobius.waila.api;

/** Stand-in for WTHIT's IWailaCommonPlugin: the plug-in part loaded on both sides, registering server data. */
public interface IWailaCommonPlugin {
    void register(ICommonRegistrar registrar);
}
