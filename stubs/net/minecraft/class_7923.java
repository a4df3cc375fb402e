package net.minecraft;

/** Stand-in for Minecraft's Registries: the static registries the mod reads and registers into. */
public final class class_7923 {
    /**
     * Only these ten registries exist in this stub, while the game's Registries holds many more,
     * such as entity types and sound events.
     */
    public static final class_2378<class_3031<?>> field_41144 = create("worldgen/feature", null); // FEATURE
    public static final class_7922<class_3611> field_41173 = create("fluid", "empty"); // FLUID
    public static final class_7922<class_2248> field_41175 = create("block", "air"); // BLOCK
    public static final class_7922<class_1792> field_41178 = create("item", "air"); // ITEM
    public static final class_2378<class_2591<?>> field_41181 = create("block_entity_type", null); // BLOCK_ENTITY_TYPE
    public static final class_2378<class_3917<?>> field_41187 = create("menu", null); // SCREEN_HANDLER
    public static final class_2378<class_3956<?>> field_41188 = create("recipe_type", null); // RECIPE_TYPE
    public static final class_2378<class_1865<?>> field_41189 = create("recipe_serializer", null); // RECIPE_SERIALIZER
    public static final class_2378<class_1761> field_44687 = create("item_group", null); // ITEM_GROUP
    public static final class_2378<class_9331<?>> field_49658 = create("data_component_type", null); // DATA_COMPONENT_TYPE

    private class_7923() {
    }

    private static <T> class_2370<T> create(String name, String defaultPath) {
        return new class_2370<>(class_5321.ofRegistry(name),
                defaultPath == null ? null : class_2960.method_60655("minecraft", defaultPath));
    }
}
