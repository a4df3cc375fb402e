package net.minecraft;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Minecraft's BlockTags (class_3481). Tag contents live here, one set of blocks per tag: without the
 * vanilla data pack, minecraft:logs and minecraft:leaves start with the oak log and oak leaves; the data pack load adds
 * the block tags it reads (data/&lt;ns&gt;/tags/block/*.json, nested tags resolved) through {@link #add}.
 */
public final class class_3481 {
    public static final class_6862<class_2248> field_15475 = of("logs"); // LOGS
    public static final class_6862<class_2248> field_15503 = of("leaves"); // LEAVES
    private static final Map<class_6862<class_2248>, Set<class_2248>> MEMBERS = new HashMap<>();

    static {
        add(field_15475, class_2246.field_10431);
        add(field_15503, class_2246.field_10503);
    }

    private class_3481() {
    }

    private static class_6862<class_2248> of(String path) {
        return class_6862.method_40092(class_7924.BLOCK, class_2960.method_60655("minecraft", path));
    }

    /** Host side of loading block tags: puts {@code block} into {@code tag}. */
    public static void add(class_6862<class_2248> tag, class_2248 block) {
        MEMBERS.computeIfAbsent(tag, key -> new HashSet<>()).add(block);
    }

    static boolean contains(class_6862<class_2248> tag, class_2248 block) {
        return MEMBERS.getOrDefault(tag, Set.of()).contains(block);
    }
}
