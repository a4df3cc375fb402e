package net.minecraft;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Stand-in for Minecraft's PlayerAdvancementTracker: the criteria a player was granted, by advancement id. */
public class class_2985 {
    /** Granted criteria by advancement id, in order, for a run to read. */
    public final Map<class_2960, Set<String>> granted = new LinkedHashMap<>();

    /** grantCriterion: true only the first time one of the advancement's criteria is granted. */
    public boolean method_12878(class_8779 advancement, String criterion) {
        // Grants no rewards here, unlike the game.
        return advancement.criteria().contains(criterion) && granted.computeIfAbsent(advancement.id(), id -> new LinkedHashSet<>()).add(criterion);
    }
}
