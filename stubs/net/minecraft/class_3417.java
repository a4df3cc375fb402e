package net.minecraft;

/** Stand-in for Minecraft's SoundEvents: the sounds the mod plays, named by their intermediary fields. */
public final class class_3417 {
    public static final class_3414 field_14574 = new class_3414("field_14574");
    public static final class_6880.class_6883<class_3414> field_15152 = new class_6880.class_6883<>(new class_3414("field_15152"));
    public static final class_3414 field_15167 = new class_3414("field_15167");
    public static final class_3414 field_19199 = new class_3414("field_19199");

    private class_3417() {
    }
}
