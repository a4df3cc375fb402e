package net.minecraft;

/** Stand-in for Minecraft's ItemTags: keys of vanilla item tags (Items binds their vanilla contents). */
public final class class_3489 {
    public static final class_6862<class_1792> field_17487 = class_6862.method_40092(class_7924.field_41197, class_2960.method_60655("minecraft", "coals")); // COALS

    private class_3489() {
    }
}
