package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's ServerAdvancementLoader: the advancements the data packs define, by id. */
public class class_2989 {
    /** The loaded advancements; the host fills it from the data packs' advancement files. */
    public final Map<class_2960, class_8779> advancements = new HashMap<>();

    public class_8779 method_12896(class_2960 id) { // get
        return advancements.get(id);
    }
}
