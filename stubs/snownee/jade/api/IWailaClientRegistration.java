package snownee.jade.api;

import net.minecraft.class_2248;

/** Stand-in for Jade's IWailaClientRegistration: where a plug-in binds tooltip components to block classes. */
public interface IWailaClientRegistration {
    /** The component runs for every targeted block that is an instance of the class. */
    void registerBlockComponent(IBlockComponentProvider provider, Class<? extends class_2248> blockClass);
}
