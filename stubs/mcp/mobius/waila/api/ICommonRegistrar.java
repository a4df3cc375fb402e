package mcp.mobius.waila.api;

import net.minecraft.class_2586;

/** Stand-in for WTHIT's ICommonRegistrar: binds server data providers to block entity classes. */
public interface ICommonRegistrar {
    /** The provider runs for every targeted block entity that is an instance of the class. */
    <BE extends class_2586> void blockData(IDataProvider<BE> provider, Class<? extends BE> blockEntityClass);
}
