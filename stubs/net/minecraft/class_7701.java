package net.minecraft;

/** Stand-in for Minecraft's FeatureFlags. */
public final class class_7701 {
    public static final class_7699 field_40182 = new class_7699(); // VANILLA_FEATURES

    private class_7701() {
    }
}
