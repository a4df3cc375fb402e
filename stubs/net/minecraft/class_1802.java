package net.minecraft;

/**
 * Stand-in for Minecraft's Items: the vanilla items the mod names or its runs need, registered as
 * "minecraft:<name>". Every vanilla block that Blocks registers gets its block item here (air and
 * the fluids have none). The game's built-in data pack is not on the classpath, so the vanilla item
 * tags the mod uses get their vanilla contents here; a data pack load may rebind them.
 */
public final class class_1802 {
    public static final class_1792 field_8162 = register("air", new class_1792.class_1793()); // AIR

    static {
        java.util.Set<class_2248> itemless = java.util.Set.of(class_2246.field_10124, class_2246.field_10382, class_2246.field_10164);
        for (class_2248 block : class_7923.field_41175) {
            class_2960 id = class_7923.field_41175.method_10221(block);
            if (!itemless.contains(block) && id.getNamespace().equals("minecraft") && class_7923.field_41178.method_17966(id).isEmpty()) {
                class_2378.method_10230(class_7923.field_41178, id, new class_1747(block, new class_1792.class_1793()));
            }
        }
        for (String name : new String[] {"copper_ingot", "iron_ingot", "gold_ingot", "stick"}) {
            register(name, new class_1792.class_1793());
        }
    }

    public static final class_1792 field_8155 = register("quartz", new class_1792.class_1793()); // QUARTZ
    public static final class_1792 field_8477 = register("diamond", new class_1792.class_1793()); // DIAMOND
    public static final class_1792 field_8725 = register("redstone", new class_1792.class_1793()); // REDSTONE
    public static final class_1792 field_8713 = register("coal", new class_1792.class_1793()); // COAL
    public static final class_1792 field_8665 = register("charcoal", new class_1792.class_1793()); // CHARCOAL
    public static final class_1792 field_8894 = register("blaze_rod", new class_1792.class_1793()); // BLAZE_ROD
    public static final class_1792 field_8137 = register("nether_star", new class_1792.class_1793().method_7894(class_1814.field_8907)); // NETHER_STAR
    public static final class_1792 field_8550 = register("bucket", new class_1792.class_1793().method_7889(16)); // BUCKET
    public static final class_1792 field_8187 = register("lava_bucket", new class_1792.class_1793().method_7896(field_8550).method_7889(1)); // LAVA_BUCKET
    public static final class_1792 field_8705 = register("water_bucket", new class_1792.class_1793().method_7896(field_8550).method_7889(1)); // WATER_BUCKET
    public static final class_1792 field_8797 = blockItem("coal_block"); // COAL_BLOCK
    public static final class_1792 field_8793 = blockItem("redstone_block"); // REDSTONE_BLOCK

    static {
        class_6862.method_40092(class_7924.field_41197, class_2960.method_60655("minecraft", "coals")).add(java.util.List.of(field_8713, field_8665));
    }

    private class_1802() {
    }

    private static class_1792 register(String name, class_1792.class_1793 settings) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("minecraft", name), new class_1792(settings));
    }

    /** The block item registered above, or a plain item when Blocks has no such block. */
    private static class_1792 blockItem(String name) {
        return class_7923.field_41178.method_17966(class_2960.method_60655("minecraft", name))
                .orElseGet(() -> register(name, new class_1792.class_1793()));
    }
}
