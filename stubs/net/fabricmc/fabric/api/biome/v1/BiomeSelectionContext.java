package net.fabricmc.fabric.api.biome.v1;

import net.minecraft.class_1937;
import net.minecraft.class_5321;

/** Stand-in for Fabric API's BiomeSelectionContext: the biome a selector is asked about; the host implements it. */
@FunctionalInterface
public interface BiomeSelectionContext {
    boolean canGenerateIn(class_5321<class_1937> dimension);
}
