package net.minecraft;

/**
 * Stand-in for Minecraft's HandledScreen (class_465): the client screen of an open screen handler. It centres its
 * background, draws background, slots and foreground, remembers the slot under the mouse for the item tooltip, and sends
 * slot clicks (shift held: quick move) to the server through the client's interaction manager.
 */
public abstract class class_465<T extends class_1703> extends class_437 {
    public final T field_2797; // handler
    public int field_2792 = 176; // backgroundWidth
    public int field_2779 = 166; // backgroundHeight
    public int field_2776; // x
    public int field_2800; // y
    private class_1735 focusedSlot;

    public class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        field_2797 = handler;
    }

    @Override
    protected void method_25426() {
        field_2776 = (field_22789 - field_2792) / 2;
        field_2800 = (field_22790 - field_2779) / 2;
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25420(context, mouseX, mouseY, delta);
        method_2389(context, delta, mouseX, mouseY);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        class_4587 matrices = context.method_51448();
        matrices.method_22903();
        matrices.method_46416(field_2776, field_2800, 0);
        focusedSlot = null;
        for (class_1735 slot : field_2797.field_7761) {
            if (!slot.method_7682()) continue;
            method_2385(context, slot);
            if (isOver(slot, mouseX, mouseY)) focusedSlot = slot;
        }
        method_2388(context, mouseX, mouseY);
        matrices.method_22909();
    }

    protected abstract void method_2389(class_332 context, float delta, int mouseX, int mouseY); // drawBackground

    /** drawForeground: the title, in GUI coordinates. */
    protected void method_2388(class_332 context, int mouseX, int mouseY) {
        // The game also draws the player inventory's title here; this stub draws only the screen
        // title.
        context.method_51439(field_22793, field_22785, 8, 6, 0x404040, false);
    }

    protected void method_2385(class_332 context, class_1735 slot) { // drawSlot
        context.method_51427(slot.method_7677(), slot.field_7873, slot.field_7872);
        context.method_51431(field_22793, slot.method_7677(), slot.field_7873, slot.field_7872);
    }

    /** drawMouseoverTooltip: the hovered slot's item tooltip, unless an item is on the cursor. */
    protected void method_2380(class_332 context, int x, int y) {
        if (focusedSlot == null || !focusedSlot.method_7681() || !field_2797.method_34255().method_7960()) return;
        context.method_51434(field_22793, focusedSlot.method_7677().method_7950(
                class_1792.class_9635.DEFAULT, field_22787.field_1724, class_1836.BASIC), x, y);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (super.method_25402(mouseX, mouseY, button)) return true;
        for (class_1735 slot : field_2797.field_7761) {
            if (slot.method_7682() && isOver(slot, mouseX, mouseY)) {
                class_1713 action = method_25442() ? class_1713.field_7794 : class_1713.field_7790;
                field_22787.field_1761.method_2906(field_2797.field_7763, slot.field_7874, button, action, field_22787.field_1724);
                return true;
            }
        }
        // Unlike the game, a click outside every slot sends nothing, so the cursor stack is not
        // thrown.
        return false;
    }

    private boolean isOver(class_1735 slot, double mouseX, double mouseY) {
        double x = mouseX - field_2776 - slot.field_7873;
        double y = mouseY - field_2800 - slot.field_7872;
        return x >= -1 && x < 17 && y >= -1 && y < 17;
    }

    /** close: the player closes the handler on both sides, then the screen goes. */
    @Override
    public void method_25419() {
        if (field_22787.field_1724 != null) field_22787.field_1724.method_7346();
        super.method_25419();
    }

    @Override
    public void method_25432() {
        if (field_22787.field_1724 != null) field_2797.method_7595(field_22787.field_1724);
    }
}
