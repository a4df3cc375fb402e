/*
 * Registers a small set of vanilla blocks under minecraft ids, with the game's hardness and
 * resistance values. Each one is added to the block registry as its static field is set, so
 * registry order follows field order.
 */
package net.minecraft;

/**
 * Stand-in for Minecraft's Blocks (class_2246): the vanilla blocks the mod and its jobs use, with the game's
 * strengths, registered as minecraft:&lt;name&gt; in the block registry when this class loads.
 */
public final class class_2246 {
    public static final class_2248 field_10124 = register("air", new class_2248(class_4970.class_2251.method_9637().method_22488())); // AIR
    public static final class_2248 field_10340 = register("stone", new class_2248(stone(1.5F, 6.0F))); // STONE
    public static final class_2248 field_10445 = register("cobblestone", new class_2248(stone(2.0F, 6.0F))); // COBBLESTONE
    public static final class_2248 field_28888 = register("deepslate", new class_2465(stone(3.0F, 6.0F))); // DEEPSLATE
    public static final class_2248 field_10212 = register("iron_ore", new class_2248(stone(3.0F, 3.0F))); // IRON_ORE
    public static final class_2248 field_27120 = register("copper_ore", new class_2248(stone(3.0F, 3.0F))); // COPPER_ORE
    public static final class_2248 field_29029 = register("deepslate_diamond_ore", new class_2248(stone(4.5F, 3.0F))); // DEEPSLATE_DIAMOND_ORE
    public static final class_2248 field_10085 = register("iron_block", new class_2248(stone(5.0F, 6.0F).method_9626(class_2498.field_11533))); // IRON_BLOCK
    public static final class_2248 field_10201 = register("diamond_block", new class_2248(stone(5.0F, 6.0F).method_9626(class_2498.field_11533))); // DIAMOND_BLOCK
    public static final class_2248 field_10540 = register("obsidian", new class_2248(stone(50.0F, 1200.0F))); // OBSIDIAN
    public static final class_2248 field_10381 = register("coal_block", new class_2248(stone(5.0F, 6.0F))); // COAL_BLOCK
    public static final class_2248 field_10002 = register("redstone_block", new class_2248(stone(5.0F, 6.0F).method_9626(class_2498.field_11533))); // REDSTONE_BLOCK
    public static final class_2248 field_10161 = register("oak_planks",
            new class_2248(class_4970.class_2251.method_9637().method_9629(2.0F, 3.0F).method_9626(class_2498.field_11547))); // OAK_PLANKS
    public static final class_2248 field_10033 = register("glass",
            new class_2248(class_4970.class_2251.method_9637().method_9632(0.3F).method_9626(class_2498.field_11537).method_22488())); // GLASS
    public static final class_2248 field_10431 = register("oak_log",
            new class_2465(class_4970.class_2251.method_9637().method_9632(2.0F).method_9626(class_2498.field_11547))); // OAK_LOG
    /**
     * Leaves are a plain block here, where the game uses a dedicated leaves block class.
     */
    public static final class_2248 field_10503 = register("oak_leaves", new class_2248(class_4970.class_2251.method_9637().method_9632(0.2F).method_22488())); // OAK_LEAVES
    public static final class_2248 field_10034 = register("chest",
            new class_2281(class_4970.class_2251.method_9637().method_9632(2.5F).method_9626(class_2498.field_11547))); // CHEST
    /**
     * Water and lava are plain blocks here, where the game uses fluid blocks tied to their fluids.
     */
    public static final class_2248 field_10382 = register("water", new class_2248(class_4970.class_2251.method_9637().method_9632(100.0F).method_22488())); // WATER
    public static final class_2248 field_10164 = register("lava", new class_2248(class_4970.class_2251.method_9637().method_9632(100.0F).method_22488())); // LAVA

    private class_2246() {
    }

    private static class_4970.class_2251 stone(float hardness, float resistance) {
        return class_4970.class_2251.method_9637().method_9629(hardness, resistance).method_29292();
    }

    private static class_2248 register(String name, class_2248 block) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("minecraft", name), block);
    }
}
