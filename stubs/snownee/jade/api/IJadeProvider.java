package snownee.jade.api;

import net.minecraft.class_2960;

/** Stand-in for Jade's IJadeProvider: the common root of providers, each named by an id. */
public interface IJadeProvider {
    class_2960 getUid();
}
