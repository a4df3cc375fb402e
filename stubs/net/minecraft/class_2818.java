package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Minecraft's WorldChunk: one 16x16 column of a world's block states (air left out) and block entities. */
public class class_2818 {
    private final class_1923 pos;
    final Map<class_2338, class_2680> states = new HashMap<>();
    final Map<class_2338, class_2586> blockEntities = new LinkedHashMap<>();
    /** Set when the column changed since it was last saved. */
    public boolean needsSaving;

    class_2818(class_1923 pos) {
        this.pos = pos;
    }

    public class_1923 method_12004() { // getPos
        return pos;
    }

    public Map<class_2338, class_2586> method_12214() { // getBlockEntities
        return blockEntities;
    }
}
