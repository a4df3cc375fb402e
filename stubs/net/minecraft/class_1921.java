package net.minecraft;

/** Stand-in for Minecraft's RenderLayer (class_1921): a named layer; entity layers name their texture. */
public class class_1921 {
    private static final class_1921 CUTOUT = new class_1921("cutout");
    private static final class_1921 TRANSLUCENT = new class_1921("translucent");
    private final String name;

    private class_1921(String name) {
        this.name = name;
    }

    public static class_1921 method_23581() { return CUTOUT; } // getCutout

    public static class_1921 method_23583() { return TRANSLUCENT; } // getTranslucent

    /**
     * Each call builds a new layer here, while the game memoizes one per texture.
     */
    public static class_1921 method_23576(class_2960 texture) { // getEntityCutout
        return new class_1921("entity_cutout(" + texture + ")");
    }

    public static class_1921 method_23580(class_2960 texture) { // getEntityTranslucent
        return new class_1921("entity_translucent(" + texture + ")");
    }

    @Override
    public String toString() {
        return name;
    }
}
