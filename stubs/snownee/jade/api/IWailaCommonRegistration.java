package snownee.jade.api;

import net.minecraft.class_2586;

/** Stand-in for Jade's IWailaCommonRegistration: where a plug-in binds server data providers to block entity classes. */
public interface IWailaCommonRegistration {
    /** The provider runs for every block entity that is an instance of the class. */
    void registerBlockDataProvider(IServerDataProvider<BlockAccessor> provider, Class<? extends class_2586> blockEntityClass);
}
