package mcp.mobius.waila.api;

/** Stand-in for WTHIT's IBlockComponentProvider: adds lines to the body of the block tooltip on the client. */
public interface IBlockComponentProvider {
    void appendBody(ITooltip tooltip, IBlockAccessor accessor, IPluginConfig config);
}
