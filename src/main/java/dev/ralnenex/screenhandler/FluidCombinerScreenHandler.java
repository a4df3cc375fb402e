/*
 * Wires the combiner's four-slot inventory and its single progress value into a menu, and routes
 * shift-clicks by item type. The server passes the block entity's inventory and data. The client
 * constructors fall back to a plain four-slot inventory and a one-value array that syncing fills.
 * The inventory is told when the player opens and closes the menu.
 */
package dev.ralnenex.screenhandler;

import dev.ralnenex.blockentity.FluidCombinerBlockEntity;
import dev.ralnenex.registry.RalnenexItems;
import dev.ralnenex.registry.RalnenexScreenHandlers;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_3913;
import net.minecraft.class_3919;

// Menu for the fluid combiner: three filtered input slots and one output slot.
// Progress is synced as a single value.
public final class FluidCombinerScreenHandler extends RalnenexScreenHandler {
    private final class_1263 combiner;
    private final class_3913 progress;

    public FluidCombinerScreenHandler(int id, class_1661 inventory) {
        this(id, inventory, new class_1277(4), new class_3919(1));
    }

    public FluidCombinerScreenHandler(int id, class_1661 inventory, class_1263 combiner) {
        this(id, inventory, combiner, new class_3919(1));
    }

    public FluidCombinerScreenHandler(int id, class_1661 inventory, class_1263 combiner, class_3913 progress) {
        super(RalnenexScreenHandlers.FLUID_COMBINER, id);
        // Both the inventory and the data must meet the expected sizes before slots and syncing
        // are set up.
        method_17359(combiner, 4);
        method_17361(progress, 1);
        this.combiner = combiner;
        this.progress = progress;
        combiner.method_5435(inventory.field_7546);
        // Slot 0 holds at most one field_8187 item. Slot 1 takes field_8477 or platinum ingots,
        // slot 2 takes field_8155, and slot 3 refuses every insertion, so it can only be emptied.
        method_7621(new FilteredSlot(combiner, 0, 68, 36, stack -> stack.method_31574(net.minecraft.class_1802.field_8187), 1));
        method_7621(new FilteredSlot(combiner, 1, 45, 50, stack -> stack.method_31574(net.minecraft.class_1802.field_8477) || stack.method_31574(RalnenexItems.PLATINUM_INGOT)));
        method_7621(new FilteredSlot(combiner, 2, 45, 24, stack -> stack.method_31574(net.minecraft.class_1802.field_8155)));
        method_7621(new class_1735(combiner, 3, 116, 36) { @Override public boolean method_7680(class_1799 stack) { return false; } });
        addPlayerInventory(inventory, 8, 84, 142);
        method_17360(progress);
    }

    @Override public boolean method_7597(class_1657 player) { return combiner.method_5443(player); }

    public int progress() { return progress.method_17390(0); }

    /**
     * Multiplies as a long before dividing and caps the result at 100. If PROCESS_TICKS were 200,
     * a progress of 50 would give 25.
     */
    public int progressPercent() { return Math.min(100, (int) (progress() * 100L / FluidCombinerBlockEntity.PROCESS_TICKS)); }

    @Override
    public void method_7595(class_1657 player) {
        super.method_7595(player);
        combiner.method_5432(player);
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slotIndex) {
        class_1735 slot = field_7761.get(slotIndex);
        if (!slot.method_7681()) return class_1799.field_8037;
        class_1799 stack = slot.method_7677();
        // The copy is taken before moving because the merge shrinks the stack in place. Returning
        // the copy tells the caller a move happened, while returning the empty stack stops the
        // shift-click loop.
        class_1799 original = stack.method_7972();
        if (slotIndex < 4) {
            // Menu slots 0 to 3 empty into player slots 4 to 39, filling from the end. A player
            // stack goes only to the one input slot its item fits, and anything else stays put.
            if (!method_7616(stack, 4, 40, true)) return class_1799.field_8037;
        } else if (stack.method_31574(net.minecraft.class_1802.field_8187)) {
            if (!method_7616(stack, 0, 1, false)) return class_1799.field_8037;
        } else if (stack.method_31574(net.minecraft.class_1802.field_8477) || stack.method_31574(RalnenexItems.PLATINUM_INGOT)) {
            if (!method_7616(stack, 1, 2, false)) return class_1799.field_8037;
        } else if (stack.method_31574(net.minecraft.class_1802.field_8155)) {
            if (!method_7616(stack, 2, 3, false)) return class_1799.field_8037;
        } else {
            return class_1799.field_8037;
        }
        if (stack.method_7960()) slot.method_7673(class_1799.field_8037);
        else slot.method_7668();
        return original;
    }
}
