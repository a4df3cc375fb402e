package net.fabricmc.fabric.api.biome.v1;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import net.minecraft.class_2893;
import net.minecraft.class_5321;
import net.minecraft.class_6796;

/** Stand-in for Fabric API's BiomeModifications: placed features added to the biomes a selector picks; recorded for the host. */
public final class BiomeModifications {
    private static final List<AddedFeature> ADDED = new CopyOnWriteArrayList<>();

    private BiomeModifications() {
    }

    public static void addFeature(Predicate<BiomeSelectionContext> selector, class_2893.class_2895 step,
            class_5321<class_6796> placedFeature) {
        ADDED.add(new AddedFeature(selector, step, placedFeature));
    }

    /** Host side: every feature added, in order. */
    public static List<AddedFeature> addedFeatures() {
        return Collections.unmodifiableList(ADDED);
    }

    /** One addFeature call; {@code selector.test(context)} tells whether a biome gets it. */
    public record AddedFeature(Predicate<BiomeSelectionContext> selector, class_2893.class_2895 step, class_5321<class_6796> placedFeature) {
    }
}
