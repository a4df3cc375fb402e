package com.mojang.datafixers.types;

/**
 * Stand-in for DataFixerUpper's Type: a data-fixer schema type. Only named so that
 * BlockEntityType.Builder.build(Type) has its signature; the mod passes null.
 */
public abstract class Type<A> {
}
