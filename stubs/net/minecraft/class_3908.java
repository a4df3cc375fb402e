package net.minecraft;

/** Stand-in for Minecraft's NamedScreenHandlerFactory: makes a screen handler for a player, with a title. */
public interface class_3908 {
    class_2561 method_5476(); // getDisplayName

    class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player);
}
