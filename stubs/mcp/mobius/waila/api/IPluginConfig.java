package mcp.mobius.waila.api;

/** Stand-in for WTHIT's IPluginConfig: plug-in options handed to providers; the mod reads none, so it has no members. */
public interface IPluginConfig {
}
