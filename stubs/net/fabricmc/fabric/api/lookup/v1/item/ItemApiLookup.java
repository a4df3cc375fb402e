package net.fabricmc.fabric.api.lookup.v1.item;

import net.minecraft.class_1799;

/** Stand-in for Fabric API's ItemApiLookup: finds an API instance (e.g. a fluid storage) for an item stack in a context. */
@FunctionalInterface
public interface ItemApiLookup<A, C> {
    /** Null when the item offers no such API. */
    A find(class_1799 itemStack, C context);
}
