package net.minecraft;

import java.util.List;

/** Stand-in for Minecraft's BlockTags: the vanilla block tags the mod reads, with the vanilla blocks the stand-in has. */
public final class class_3481 {
    public static final class_6862<class_2248> field_15475 = of("logs"); // LOGS
    public static final class_6862<class_2248> field_15503 = of("leaves"); // LEAVES

    static {
        // Fixed contents; the game loads tags from data packs.
        field_15475.add(List.of(class_2246.field_10431));
        field_15503.add(List.of(class_2246.field_10503));
    }

    private class_3481() {
    }

    private static class_6862<class_2248> of(String path) {
        return class_6862.method_40092(class_7924.BLOCK, class_2960.method_60655("minecraft", path));
    }
}
