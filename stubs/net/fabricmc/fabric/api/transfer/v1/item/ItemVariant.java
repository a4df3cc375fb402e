package net.fabricmc.fabric.api.transfer.v1.item;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1935;

/** Stand-in for Fabric API's ItemVariant: an item with its components, without a count. */
public final class ItemVariant {
    private static final ItemVariant BLANK = new ItemVariant(class_1799.field_8037);
    private final class_1799 stack;

    private ItemVariant(class_1799 stack) {
        this.stack = stack;
    }

    public static ItemVariant blank() {
        return BLANK;
    }

    public static ItemVariant of(class_1799 stack) {
        return stack.method_7960() ? BLANK : new ItemVariant(stack.method_46651(1));
    }

    public static ItemVariant of(class_1935 item) {
        return of(new class_1799(item));
    }

    public boolean isBlank() {
        return stack.method_7960();
    }

    public class_1792 getItem() {
        return stack.method_7909();
    }

    /** Same item and components as the stack (count ignored); the blank variant matches empty stacks. */
    public boolean matches(class_1799 other) {
        return isBlank() ? other.method_7960() : class_1799.method_31577(stack, other);
    }

    public class_1799 toStack(int count) {
        return isBlank() || count <= 0 ? class_1799.field_8037 : stack.method_46651(count);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemVariant variant && matches(variant.stack);
    }

    @Override
    public int hashCode() {
        return getItem().hashCode();
    }
}
