/*
 * Keeps a fixed-size list of item stacks for a block entity and implements class_1263 over that
 * one list. The slot methods are final and read or write only this list, and the ones that change
 * a slot call method_5431 afterwards; replaceItemSilently is the exception. On save the slots go
 * between the parent's data and the subclass's supplemental data. Loading keeps that order and
 * runs onInventoryLoaded between the slots and the supplemental data, so subclasses can extend
 * persistence only through these hooks.
 */
package dev.ralnenex.blockentity;

/**
 * Base class for block entities that contain a homogeneous list of items.
 */
abstract class InventoryBlockEntity extends VersionedBlockEntity implements net.minecraft.class_1263 {

    private final net.minecraft.class_2371<net.minecraft.class_1799> items;

    protected InventoryBlockEntity(net.minecraft.class_2591<?> type, net.minecraft.class_2338 pos, net.minecraft.class_2680 state, int size) {
        super(type, pos, state);
        // The size is fixed here for the entity's lifetime: every slot starts as
        // class_1799.field_8037, and method_5439 reports this count.
        items = net.minecraft.class_2371.method_10213(size, net.minecraft.class_1799.field_8037);
    }

    @Override
    public final int method_5439() {
        return items.size();
    }

    @Override
    public final boolean method_5442() {
        return items.stream().allMatch(net.minecraft.class_1799::method_7960);
    }

    @Override
    public final net.minecraft.class_1799 method_5438(int slot) {
        return items.get(slot);
    }

    @Override
    public final net.minecraft.class_1799 method_5434(int slot, int amount) {
        net.minecraft.class_1799 removed = net.minecraft.class_1262.method_5430(items, slot, amount);
        // method_5431 runs only when something came out, so removing from an empty slot changes
        // nothing.
        if (!removed.method_7960()) {
            method_5431();
        }
        return removed;
    }

    @Override
    public final net.minecraft.class_1799 method_5441(int slot) {
        net.minecraft.class_1799 removed = net.minecraft.class_1262.method_5428(items, slot);
        if (!removed.method_7960()) {
            method_5431();
        }
        return removed;
    }

    @Override
    public final void method_5447(int slot, net.minecraft.class_1799 stack) {
        // An empty stack is always stored. A non-empty stack refused by method_5437 leaves the
        // slot as it was and skips the calls below.
        if (!stack.method_7960() && !method_5437(slot, stack)) {
            return;
        }
        items.set(slot, stack);
        stack.method_58408(method_58350(stack));
        method_5431();
    }

    @Override
    public final boolean method_5443(net.minecraft.class_1657 player) {
        return net.minecraft.class_1263.method_49105(this, player);
    }

    @Override
    public final void method_5448() {
        items.clear();
        method_5431();
    }

    @Override
    protected final void method_11007(net.minecraft.class_2487 tag, net.minecraft.class_7225.class_7874 registries) {
        super.method_11007(tag, registries);
        net.minecraft.class_1262.method_5426(tag, items, registries);
        // Supplemental data is written after the slots, matching the load order below.
        saveSupplementalData(tag, registries);
    }

    @Override
    protected final void method_11014(net.minecraft.class_2487 tag, net.minecraft.class_7225.class_7874 registries) {
        super.method_11014(tag, registries);
        // Items are loaded before onInventoryLoaded and the supplemental data, so subclasses can
        // read the restored slots in both hooks. Slots the data leaves out are emptied first.
        items.clear();
        net.minecraft.class_1262.method_5429(tag, items, registries);
        onInventoryLoaded();
        loadSupplementalData(tag, registries);
    }

    protected void onInventoryLoaded() {}

    protected void loadSupplementalData(net.minecraft.class_2487 tag) {}

    protected void saveSupplementalData(net.minecraft.class_2487 tag) {}

    /**
     * By default this delegates to the tag-only overload, so a subclass may override either one.
     * Overriding this one bypasses the tag-only hook unless it calls super.
     */
    protected void loadSupplementalData(net.minecraft.class_2487 tag, net.minecraft.class_7225.class_7874 registries) {
        loadSupplementalData(tag);
    }

    protected void saveSupplementalData(net.minecraft.class_2487 tag, net.minecraft.class_7225.class_7874 registries) {
        saveSupplementalData(tag);
    }

    /**
     * Unlike method_5447, this skips the method_5437 check, the method_58408 call and method_5431.
     */
    protected final void replaceItemSilently(int slot, net.minecraft.class_1799 stack) {
        items.set(slot, stack);
    }
}
