package mcp.mobius.waila.api;

/** Stand-in for WTHIT's IDataProvider: runs on the server for the target and writes data for the client. */
public interface IDataProvider<T> {
    void appendData(IDataWriter writer, IServerAccessor<T> accessor, IPluginConfig config);
}
