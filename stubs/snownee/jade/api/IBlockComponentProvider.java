package snownee.jade.api;

import snownee.jade.api.config.IPluginConfig;

/** Stand-in for Jade's IBlockComponentProvider: runs on the client and adds lines to the block tooltip. */
public interface IBlockComponentProvider extends IJadeProvider {
    void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config);
}
