package net.minecraft;

import java.util.Set;

/**
 * Stand-in for Minecraft's ItemTags. The game's built-in data pack is not on the classpath, so the
 * vanilla contents of the tags named here are bound at class load; a data pack load may rebind them.
 */
public final class class_3489 {
    public static final class_6862<class_1792> field_17487 = vanilla("coals", class_1802.field_8713, class_1802.field_8665); // COALS

    private class_3489() {
    }

    private static class_6862<class_1792> vanilla(String path, class_1792... items) {
        class_6862<class_1792> tag = class_6862.method_40092(class_7924.field_41197, class_2960.method_60655("minecraft", path));
        tag.bind(Set.of(items));
        return tag;
    }
}
