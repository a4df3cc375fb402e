package net.minecraft;

/** Stand-in for Minecraft's Slot: one inventory index shown at a place in a screen. */
public class class_1735 {
    public final class_1263 inventory;
    private final int index;
    public int field_7873; // x
    public int field_7872; // y
    public int field_7874; // id

    public class_1735(class_1263 inventory, int index, int x, int y) {
        this.inventory = inventory;
        this.index = index;
        this.field_7873 = x;
        this.field_7872 = y;
    }

    public int method_34266() { // getIndex
        return index;
    }

    public class_1799 method_7677() { // getStack
        return inventory.method_5438(index);
    }

    public boolean method_7681() { // hasStack
        return !method_7677().method_7960();
    }

    public void method_7673(class_1799 stack) { // setStackNoCallbacks
        inventory.method_5447(index, stack);
        method_7668();
    }

    /** setStack: sets the stack and tells the inventory. */
    public void setStack(class_1799 stack) {
        method_7673(stack);
    }

    public void method_7668() { // markDirty
        inventory.method_5431();
    }

    public boolean method_7680(class_1799 stack) { // canInsert
        return inventory.method_5437(index, stack);
    }

    public boolean method_7674(class_1657 player) { // canTakeItems
        return true;
    }

    public int method_7675() { // getMaxItemCount
        return inventory.method_5444();
    }

    public int method_7676(class_1799 stack) { // getMaxItemCount
        return Math.min(method_7675(), stack.method_7914());
    }

    public boolean method_7682() { // isEnabled
        return true;
    }

    /** takeStack: removes up to amount items from the slot. */
    public class_1799 takeStack(int amount) {
        class_1799 taken = inventory.method_5434(index, amount);
        method_7668();
        return taken;
    }

    /** insertStack: moves up to count of the stack into the slot; answers what is left. */
    public class_1799 insertStack(class_1799 stack, int count) {
        if (stack.method_7960() || !method_7680(stack)) {
            return stack;
        }
        class_1799 current = method_7677();
        int moved = Math.min(Math.min(count, stack.method_7947()), method_7676(stack) - current.method_7947());
        if (moved <= 0) {
            return stack;
        }
        if (current.method_7960()) {
            setStack(stack.method_46651(moved));
        } else if (class_1799.method_31577(current, stack)) {
            current.method_7933(moved);
            setStack(current);
        } else {
            return stack;
        }
        stack.method_7934(moved);
        return stack;
    }
}
