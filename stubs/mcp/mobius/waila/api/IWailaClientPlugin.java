package mcp.mobius.waila.api;

/** Stand-in for WTHIT's IWailaClientPlugin: the plug-in part loaded on the client, registering tooltip components. */
public interface IWailaClientPlugin {
    void register(IClientRegistrar registrar);
}
