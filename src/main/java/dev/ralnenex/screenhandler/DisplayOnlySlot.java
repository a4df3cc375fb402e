package dev.ralnenex.screenhandler;

import java.util.function.BooleanSupplier;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1735;
import net.minecraft.class_1799;

// Slot that only displays its stack: nothing can be inserted or taken, and it is
// shown only while the supplier reports it active.
final class DisplayOnlySlot extends class_1735 {
    private final BooleanSupplier active;

    DisplayOnlySlot(class_1263 container, int slot, int x, int y) {
        // A slot built without a supplier is always shown.
        this(container, slot, x, y, () -> true);
    }

    DisplayOnlySlot(class_1263 container, int slot, int x, int y, BooleanSupplier active) {
        super(container, slot, x, y);
        this.active = active;
    }

    @Override public boolean method_7680(class_1799 stack) { return false; }

    @Override public boolean method_7674(class_1657 player) { return false; }

    /**
     * The supplier is asked every time, so visibility follows its current answer.
     */
    @Override public boolean method_7682() { return active.getAsBoolean(); }
}
