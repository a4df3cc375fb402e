package net.minecraft;

import java.util.List;

/** Stand-in for Minecraft's Inventories: slot helpers and the "Items" NBT list with "Slot" bytes. */
public final class class_1262 {
    private class_1262() {
    }

    /** splitStack: takes up to amount items out of the slot. */
    public static class_1799 method_5430(List<class_1799> stacks, int slot, int amount) {
        if (slot < 0 || slot >= stacks.size() || stacks.get(slot).method_7960() || amount <= 0) {
            return class_1799.field_8037;
        }
        class_1799 stack = stacks.get(slot);
        class_1799 taken = stack.method_46651(Math.min(amount, stack.method_7947()));
        stack.method_7934(taken.method_7947());
        return taken;
    }

    /** removeStack: empties the slot and returns what it held. */
    public static class_1799 method_5428(List<class_1799> stacks, int slot) {
        return slot >= 0 && slot < stacks.size() ? stacks.set(slot, class_1799.field_8037) : class_1799.field_8037;
    }

    /** writeNbt: every non-empty stack as a compound with its "Slot" byte, in the list "Items". */
    public static class_2487 method_5426(class_2487 nbt, class_2371<class_1799> stacks, class_7225.class_7874 registries) {
        class_2499 list = new class_2499();
        for (int slot = 0; slot < stacks.size(); slot++) {
            class_1799 stack = stacks.get(slot);
            if (!stack.method_7960()) {
                class_2487 entry = new class_2487();
                entry.method_10567("Slot", (byte) slot);
                // registries is ignored here, unlike the game, which encodes and decodes stacks
                // with registry-aware ops.
                entry.method_10543((class_2487) class_1799.field_24671.encodeStart(class_2509.field_11560, stack).getOrThrow());
                list.add(entry);
            }
        }
        nbt.method_10566("Items", list);
        return nbt;
    }

    /** readNbt: puts each saved stack back into its slot; stacks that no longer decode are skipped. */
    public static void method_5429(class_2487 nbt, class_2371<class_1799> stacks, class_7225.class_7874 registries) {
        class_2499 list = nbt.method_10554("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 entry = list.method_10602(i);
            int slot = entry.method_10571("Slot") & 255;
            if (slot < stacks.size()) {
                class_1799.field_24671.parse(class_2509.field_11560, (Object) entry).result().ifPresent(stack -> stacks.set(slot, stack));
            }
        }
    }
}
