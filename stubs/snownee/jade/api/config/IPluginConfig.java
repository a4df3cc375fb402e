package snownee.jade.api.config;

/** Stand-in for Jade's IPluginConfig: the plug-in options handed to components; the mod reads none, so it has no members. */
public interface IPluginConfig {
}
