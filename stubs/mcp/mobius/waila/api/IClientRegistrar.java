package mcp.mobius.waila.api;

/** Stand-in for WTHIT's IClientRegistrar: binds body components to a block or block entity class. */
public interface IClientRegistrar {
    /** The component runs when the targeted block, or its block entity, is an instance of the class. */
    void body(IBlockComponentProvider provider, Class<?> targetClass);
}
