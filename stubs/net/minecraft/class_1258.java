package net.minecraft;

/** Stand-in for Minecraft's DoubleInventory (class_1258): two inventories seen as one, the first's slots first (a double chest). */
public class class_1258 implements class_1263 {
    private final class_1263 first;
    private final class_1263 second;

    /**
     * Unlike the game's DoubleInventory, which passes onOpen and onClose on to both halves, this
     * stub does not override them, so the interface's empty defaults run and neither half hears of
     * it.
     */
    public class_1258(class_1263 first, class_1263 second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public int method_5439() {
        return first.method_5439() + second.method_5439();
    }

    @Override
    public boolean method_5442() {
        return first.method_5442() && second.method_5442();
    }

    @Override
    public class_1799 method_5438(int slot) {
        return slot >= first.method_5439() ? second.method_5438(slot - first.method_5439()) : first.method_5438(slot);
    }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        return slot >= first.method_5439() ? second.method_5434(slot - first.method_5439(), amount) : first.method_5434(slot, amount);
    }

    @Override
    public class_1799 method_5441(int slot) {
        return slot >= first.method_5439() ? second.method_5441(slot - first.method_5439()) : first.method_5441(slot);
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        if (slot >= first.method_5439()) {
            second.method_5447(slot - first.method_5439(), stack);
        } else {
            first.method_5447(slot, stack);
        }
    }

    @Override
    public boolean method_5437(int slot, class_1799 stack) {
        return slot >= first.method_5439() ? second.method_5437(slot - first.method_5439(), stack) : first.method_5437(slot, stack);
    }

    @Override
    public int method_5444() {
        return first.method_5444();
    }

    @Override
    public void method_5431() {
        first.method_5431();
        second.method_5431();
    }

    @Override
    public boolean method_5443(class_1657 player) {
        return first.method_5443(player) && second.method_5443(player);
    }

    @Override
    public void method_5448() {
        first.method_5448();
        second.method_5448();
    }
}
