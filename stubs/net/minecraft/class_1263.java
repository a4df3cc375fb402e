package net.minecraft;

/** Stand-in for Minecraft's Inventory: numbered slots of item stacks, with the game's default rules. */
public interface class_1263 extends class_3829 {
    int method_5439(); // size

    boolean method_5442(); // isEmpty

    class_1799 method_5438(int slot); // getStack

    class_1799 method_5434(int slot, int amount); // removeStack

    class_1799 method_5441(int slot); // removeStack

    void method_5447(int slot, class_1799 stack); // setStack

    void method_5431(); // markDirty

    boolean method_5443(class_1657 player); // canPlayerUse

    /** getMaxCountPerStack: 99, the most any stack may hold. */
    default int method_5444() {
        return 99;
    }

    default int method_58350(class_1799 stack) { // getMaxCount
        return Math.min(method_5444(), stack.method_7914());
    }

    default void method_5435(class_1657 player) { // onOpen
    }

    default void method_5432(class_1657 player) { // onClose
    }

    default boolean method_5437(int slot, class_1799 stack) { // isValid
        return true;
    }

    /** canPlayerUse: the block entity is still in its world and the player within 8 blocks of it. */
    static boolean method_49105(class_2586 blockEntity, class_1657 player) {
        class_1937 world = blockEntity.method_10997();
        class_2338 pos = blockEntity.method_11016();
        return world != null && world.method_8321(pos) == blockEntity
                && player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5) <= 64.0;
    }
}
