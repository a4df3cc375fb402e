package net.minecraft;

import java.util.List;

/**
 * Stand-in for Minecraft's PlayerInventory: 36 main slots (0-8 the hotbar), 4 armor slots (36-39, feet to head) and
 * the offhand (40), filled as the game fills them.
 */
public class class_1661 implements class_1263 {
    public final class_1657 field_7546; // player
    public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037); // main
    public final class_2371<class_1799> field_7548 = class_2371.method_10213(4, class_1799.field_8037); // armor
    public final class_2371<class_1799> field_7544 = class_2371.method_10213(1, class_1799.field_8037); // offHand
    private final List<class_2371<class_1799>> parts = List.of(field_7547, field_7548, field_7544);
    public int field_7545; // selectedSlot

    public class_1661(class_1657 player) {
        this.field_7546 = player;
    }

    public class_1799 method_7391() { // getMainHandStack
        return field_7547.get(field_7545);
    }

    /** insertStack: as much as fits goes in; a creative player's stack is used up even when nothing fits. */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) {
            return false;
        }
        int before = stack.method_7947();
        insert(stack);
        if (stack.method_7947() == before && field_7546.method_31549().field_7477) {
            stack.method_7939(0);
            return true;
        }
        return stack.method_7947() < before;
    }

    /** offerOrDrop: what does not fit is dropped at the player. */
    public void method_7398(class_1799 stack) {
        insert(stack);
        if (!stack.method_7960()) {
            field_7546.method_7328(stack, false);
        }
    }

    /** Moves what fits into the slot the game picks: a matching selected, offhand or main stack, else the first empty main slot. */
    private void insert(class_1799 stack) {
        for (int slot; !stack.method_7960() && (slot = slotFor(stack)) >= 0; ) {
            class_1799 present = method_5438(slot);
            int moved = Math.min(stack.method_7947(), (present.method_7960() ? stack : present).method_7914() - present.method_7947());
            if (present.method_7960()) {
                method_5447(slot, stack.method_46651(moved));
            } else {
                present.method_7933(moved);
            }
            stack.method_7934(moved);
        }
    }

    private int slotFor(class_1799 stack) {
        if (canStack(method_7391(), stack)) {
            return field_7545;
        }
        if (canStack(field_7544.get(0), stack)) {
            return 40;
        }
        for (int i = 0; i < 36; i++) {
            if (canStack(field_7547.get(i), stack)) {
                return i;
            }
        }
        for (int i = 0; i < 36; i++) {
            if (field_7547.get(i).method_7960()) {
                return i;
            }
        }
        return -1;
    }

    private static boolean canStack(class_1799 present, class_1799 stack) {
        return !present.method_7960() && present.method_7946() && present.method_7947() < present.method_7914()
                && class_1799.method_31577(present, stack);
    }

    @Override
    public int method_5439() { // size
        return 41;
    }

    @Override
    public boolean method_5442() { // isEmpty
        return parts.stream().allMatch(part -> part.stream().allMatch(class_1799::method_7960));
    }

    @Override
    public class_1799 method_5438(int slot) { // getStack
        for (class_2371<class_1799> part : parts) {
            if (slot < part.size()) {
                return part.get(slot);
            }
            slot -= part.size();
        }
        return class_1799.field_8037;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) { // setStack
        for (class_2371<class_1799> part : parts) {
            if (slot < part.size()) {
                part.set(slot, stack);
                return;
            }
            slot -= part.size();
        }
    }

    @Override
    public class_1799 method_5434(int slot, int amount) { // removeStack: split off up to amount
        class_1799 stack = method_5438(slot);
        if (stack.method_7960() || amount <= 0) {
            return class_1799.field_8037;
        }
        class_1799 taken = stack.method_46651(Math.min(amount, stack.method_7947()));
        stack.method_7934(taken.method_7947());
        return taken;
    }

    @Override
    public class_1799 method_5441(int slot) { // removeStack: the whole stack
        class_1799 stack = method_5438(slot);
        method_5447(slot, class_1799.field_8037);
        return stack;
    }

    /**
     * The game's inventory bumps a change counter here; this stub keeps none.
     */
    @Override
    public void method_5431() { // markDirty: nothing watches a player inventory's changes here
    }

    /**
     * Always true in this stub; the game refuses a removed player or one out of reach.
     */
    @Override
    public boolean method_5443(class_1657 player) { // canPlayerUse
        return true;
    }

    @Override
    public void method_5448() { // clear
        parts.forEach(part -> part.replaceAll(stack -> class_1799.field_8037));
    }
}
