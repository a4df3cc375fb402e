package snownee.jade.api;

import net.minecraft.class_2487;

/** Stand-in for Jade's IServerDataProvider: runs on the server and writes what the client tooltip will read. */
public interface IServerDataProvider<T> extends IJadeProvider {
    /** Writes into {@code data}, the compound the host sends to the client as the accessor's server data. */
    void appendServerData(class_2487 data, T accessor);
}
