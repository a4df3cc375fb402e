package dev.ralnenex.screenhandler;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_3917;

/**
 * Base of the mod's screen handlers: adds the player's inventory below a machine's own slots, so the
 * machine's slots always come first and the player's 36 slots last.
 */
public abstract class RalnenexScreenHandler extends class_1703 {
    /**
     * Shift-click treats the last 36 slots as the player's, so subclasses must add their own slots
     * before the player inventory.
     */
    private static final int PLAYER_SLOT_COUNT = 36;

    protected RalnenexScreenHandler(class_3917<?> type, int syncId) {
        super(type, syncId);
    }

    /** Adds the player's inventory at the usual place of a 176x166 container screen. */
    protected void addPlayerInventory(class_1661 inventory) {
        // Main rows at y 84, 102 and 120, and the hotbar at 142, four pixels below the last row's
        // end (120 + 18).
        addPlayerInventory(inventory, 84, 142);
    }

    protected void addPlayerInventory(class_1661 inventory, int inventoryY, int hotbarY) {
        addPlayerInventory(inventory, 8, inventoryY, hotbarY);
    }

    /** Adds the 27 main slots (inventory indexes 9 to 35) in three rows, then the 9 hotbar slots (0 to 8). */
    protected void addPlayerInventory(class_1661 inventory, int x, int inventoryY, int hotbarY) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Example: row 1, column 2 is inventory index 9 + 9 + 2 = 20, drawn 36 pixels
                // right of x.
                method_7621(new class_1735(inventory, 9 + row * 9 + column, x + column * 18, inventoryY + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            method_7621(new class_1735(inventory, column, x + column * 18, hotbarY));
        }
    }

    /**
     * Shift-click for handlers without their own rule: a machine slot's stack goes to the player's
     * inventory (hotbar first), a player's stack to the first machine slot that accepts it.
     */
    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        class_1735 slot = field_7761.get(index);
        if (!slot.method_7681()) {
            return class_1799.field_8037;
        }
        class_1799 stack = slot.method_7677();
        class_1799 original = stack.method_7972();
        // With a 3-slot machine there are 39 slots in all, so playerStart is 3.
        int playerStart = field_7761.size() - PLAYER_SLOT_COUNT;
        // Machine stacks fill the player's slots from the end, which is the hotbar because it was
        // added last.
        boolean moved = index < playerStart
            ? method_7616(stack, playerStart, field_7761.size(), true)
            : method_7616(stack, 0, playerStart, false);
        // Returning an empty stack when nothing moved ends the shift-click.
        if (!moved) {
            return class_1799.field_8037;
        }
        // A fully moved stack empties the slot; a partial move only marks the slot changed.
        if (stack.method_7960()) {
            slot.method_7673(class_1799.field_8037);
        } else {
            slot.method_7668();
        }
        return original;
    }
}
