/*
 * Imitates the game's screen handler with a smaller click model (pick-up, shift-click and drag
 * only) and pushes changes to plain host listeners; the comments below mark where it acts other
 * than Minecraft.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's ScreenHandler: the slots, the carried stack and the synced properties of an open screen,
 * with the game's slot-click rules. The host mirrors a server handler to the client one through a listener.
 */
public abstract class class_1703 {
    public final class_2371<class_1735> field_7761 = class_2371.method_10211(); // slots
    public final int field_7763; // syncId
    private final class_3917<?> type;
    private final List<class_3915> properties = new ArrayList<>();
    private final List<class_1799> lastSentStacks = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();
    private class_1799 cursorStack = class_1799.field_8037;
    private int quickCraftStage;
    private int quickCraftButton;
    private final List<class_1735> quickCraftSlots = new ArrayList<>();

    protected class_1703(class_3917<?> type, int syncId) {
        this.type = type;
        this.field_7763 = syncId;
    }

    public class_3917<?> getType() {
        return type;
    }

    public abstract boolean method_7597(class_1657 player); // canUse

    public abstract class_1799 method_7601(class_1657 player, int slot); // quickMove

    protected class_1735 method_7621(class_1735 slot) { // addSlot
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
        lastSentStacks.add(class_1799.field_8037);
        return slot;
    }

    protected class_3915 method_17362(class_3915 property) { // addProperty
        properties.add(property);
        return property;
    }

    protected void method_17360(class_3913 delegate) { // addProperties
        for (int i = 0; i < delegate.method_17389(); i++) {
            method_17362(class_3915.of(delegate, i));
        }
    }

    protected static void method_17359(class_1263 inventory, int expectedSize) { // checkSize
        if (inventory.method_5439() < expectedSize) {
            throw new IllegalArgumentException("Container size " + inventory.method_5439() + " is smaller than expected " + expectedSize);
        }
    }

    protected static void method_17361(class_3913 data, int expectedCount) { // checkDataCount
        if (data.method_17389() < expectedCount) {
            throw new IllegalArgumentException("Container data count " + data.method_17389() + " is smaller than expected " + expectedCount);
        }
    }

    /** canUse: the block is still there and the player within 8 blocks of its centre. */
    protected static boolean method_17695(class_3914 context, class_1657 player, class_2248 block) {
        return context.get((world, pos) -> world.method_8320(pos).method_27852(block)
                && player.method_5707(pos.method_46558()) <= 64.0, true);
    }

    public boolean method_7604(class_1657 player, int id) { // onButtonClick
        return false;
    }

    public class_1799 method_34255() { // getCursorStack
        return cursorStack;
    }

    public void method_34254(class_1799 stack) { // setCursorStack
        cursorStack = stack;
    }

    /** onClosed: the carried stack goes back to the player's inventory (or is dropped). */
    public void method_7595(class_1657 player) {
        // The carried stack is returned for any player here, unlike Minecraft, which does this
        // only for a server player.
        if (!cursorStack.method_7960()) {
            player.method_31548().method_7398(cursorStack);
            cursorStack = class_1799.field_8037;
        }
    }

    /** dropInventory: on the server each stack of the inventory goes to the player's inventory (or is dropped). */
    protected void method_7607(class_1657 player, class_1263 inventory) {
        // Each stack is offered to a server player's inventory without the game's check that drops
        // the stacks at the player instead when the player is dead or disconnected.
        for (int i = 0; i < inventory.method_5439() && player instanceof class_3222; i++) {
            player.method_31548().method_7398(inventory.method_5441(i));
        }
    }

    public void method_7605() { // endQuickCraft
        quickCraftStage = 0;
        quickCraftSlots.clear();
    }

    /** onSlotClick with the game's rules for a pick-up click, a shift-click and a drag. */
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        if (actionType == class_1713.field_7789) {
            quickCraft(slotIndex, button, player);
            return;
        }
        if (quickCraftStage != 0) {
            method_7605();
            return;
        }
        if (slotIndex == -999) {
            if (!cursorStack.method_7960()) {
                player.method_7328(button == 0 ? cursorStack : cursorStack.method_46651(1), true);
                cursorStack = button == 0 ? class_1799.field_8037 : cursorStack.method_46651(cursorStack.method_7947() - 1);
            }
            return;
        }
        if (slotIndex < 0 || slotIndex >= field_7761.size()) {
            return;
        }
        class_1735 slot = field_7761.get(slotIndex);
        if (actionType == class_1713.field_7794) {
            if (!slot.method_7674(player)) {
                return;
            }
            class_1799 moved = method_7601(player, slotIndex);
            while (!moved.method_7960() && class_1799.method_31577(slot.method_7677(), moved)) {
                moved = method_7601(player, slotIndex);
            }
            return;
        }
        class_1799 inSlot = slot.method_7677();
        if (inSlot.method_7960()) {
            if (!cursorStack.method_7960()) {
                cursorStack = slot.insertStack(cursorStack, button == 0 ? cursorStack.method_7947() : 1);
            }
        } else if (slot.method_7674(player)) {
            if (cursorStack.method_7960()) {
                int amount = button == 0 ? inSlot.method_7947() : (inSlot.method_7947() + 1) / 2;
                cursorStack = slot.takeStack(amount);
            } else if (class_1799.method_31577(inSlot, cursorStack)) {
                cursorStack = slot.insertStack(cursorStack, button == 0 ? cursorStack.method_7947() : 1);
            } else if (slot.method_7680(cursorStack) && cursorStack.method_7947() <= slot.method_7676(cursorStack)) {
                slot.setStack(cursorStack);
                cursorStack = inSlot;
            }
        }
        if (cursorStack.method_7960()) {
            cursorStack = class_1799.field_8037;
        }
        slot.method_7668();
    }

    /** A drag: stage 0 starts, stage 1 adds a slot, stage 2 spreads the carried stack (button 0 evenly, 1 one each). */
    private void quickCraft(int slotIndex, int button, class_1657 player) {
        int stage = button & 3;
        if (stage == 0) {
            quickCraftStage = 1;
            quickCraftButton = (button >> 2) & 3;
            quickCraftSlots.clear();
        } else if (stage == 1 && quickCraftStage == 1 && slotIndex >= 0 && slotIndex < field_7761.size()) {
            class_1735 slot = field_7761.get(slotIndex);
            if (slot.method_7680(cursorStack) && !quickCraftSlots.contains(slot)
                    && (!slot.method_7681() || class_1799.method_31577(slot.method_7677(), cursorStack))) {
                quickCraftSlots.add(slot);
            }
        } else if (stage == 2 && quickCraftStage == 1 && !quickCraftSlots.isEmpty() && !cursorStack.method_7960()) {
            // Any drag button other than 0 places one item per slot, so the creative drag mode 2,
            // which in Minecraft fills each slot to a full stack, acts here like button 1.
            int each = quickCraftButton == 0 ? Math.max(1, cursorStack.method_7947() / quickCraftSlots.size()) : 1;
            for (class_1735 slot : quickCraftSlots) {
                cursorStack = slot.insertStack(cursorStack, each);
            }
            if (cursorStack.method_7960()) {
                cursorStack = class_1799.field_8037;
            }
            method_7605();
        } else {
            method_7605();
        }
    }

    /** insertItem: merges into matching stacks first, then fills empty slots, within [start, end). */
    protected boolean method_7616(class_1799 stack, int start, int end, boolean fromLast) {
        boolean moved = false;
        if (stack.method_7946()) {
            for (int i = fromLast ? end - 1 : start; !stack.method_7960() && (fromLast ? i >= start : i < end); i += fromLast ? -1 : 1) {
                class_1735 slot = field_7761.get(i);
                class_1799 current = slot.method_7677();
                if (!current.method_7960() && class_1799.method_31577(stack, current)) {
                    int room = slot.method_7676(current) - current.method_7947();
                    int amount = Math.min(room, stack.method_7947());
                    if (amount > 0) {
                        current.method_7933(amount);
                        stack.method_7934(amount);
                        slot.method_7668();
                        moved = true;
                    }
                }
            }
        }
        for (int i = fromLast ? end - 1 : start; !stack.method_7960() && (fromLast ? i >= start : i < end); i += fromLast ? -1 : 1) {
            class_1735 slot = field_7761.get(i);
            if (!slot.method_7681() && slot.method_7680(stack)) {
                int amount = Math.min(slot.method_7676(stack), stack.method_7947());
                slot.method_7673(stack.method_46651(amount));
                stack.method_7934(amount);
                moved = true;
                break;
            }
        }
        return moved;
    }

    /** sendContentUpdates: tells the listeners of every slot and property that changed since the last call. */
    public void method_7623() {
        // Only slots and properties are compared and sent; the carried stack is never sent here,
        // unlike Minecraft, which syncs it as well.
        for (int i = 0; i < field_7761.size(); i++) {
            class_1799 stack = field_7761.get(i).method_7677();
            if (!class_1799.method_7973(stack, lastSentStacks.get(i))) {
                class_1799 copy = stack.method_7972();
                lastSentStacks.set(i, copy);
                for (Listener listener : listeners) {
                    listener.slotChanged(i, copy);
                }
            }
        }
        for (int i = 0; i < properties.size(); i++) {
            if (properties.get(i).hasChanged()) {
                for (Listener listener : listeners) {
                    listener.propertyChanged(i, properties.get(i).method_17407());
                }
            }
        }
    }

    /** Host side: the client handler's copy of a slot. */
    public void setStackInSlot(int slot, class_1799 stack) {
        field_7761.get(slot).method_7673(stack);
    }

    /** Host side: the client handler's copy of a property. */
    public void setProperty(int index, int value) {
        properties.get(index).method_17404(value);
    }

    /** Host side: follows the handler's changes (the server's sync to the client). */
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /** Receives the changes that sendContentUpdates finds. */
    public interface Listener {
        void slotChanged(int slot, class_1799 stack);

        void propertyChanged(int index, int value);
    }
}
