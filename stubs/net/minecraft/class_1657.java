package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

/** Stand-in for Minecraft's PlayerEntity: inventory, abilities, the open screen handler and the messages it was sent. */
public abstract class class_1657 extends class_1309 {
    private final class_1661 inventory = new class_1661(this);
    private final class_1656 abilities = new class_1656();
    public class_1703 field_7512; // currentScreenHandler (null while no screen is open)
    /** Chat messages sent to the player, in order. */
    public final List<class_2561> messages = new ArrayList<>();
    /** Action-bar (overlay) messages sent to the player, in order. */
    public final List<class_2561> overlayMessages = new ArrayList<>();

    protected class_1657(class_1937 world) {
        super(world);
    }

    public class_1661 method_31548() { // getInventory
        return inventory;
    }

    public class_1656 method_31549() { // getAbilities
        return abilities;
    }

    public boolean method_7337() { // isCreative
        return abilities.field_7477;
    }

    /** sendAbilitiesUpdate: only a server player has a client to tell. */
    public void method_7355() {
    }

    public void method_7353(class_2561 message, boolean overlay) { // sendMessage
        (overlay ? overlayMessages : messages).add(message);
    }

    /** openHandledScreen: only a server player opens screens. */
    public OptionalInt method_17355(class_3908 factory) {
        return OptionalInt.empty();
    }

    public void method_7346() { // closeHandledScreen
        if (field_7512 != null) {
            field_7512.method_7595(this);
            field_7512 = null;
        }
    }

    @Override
    public class_1799 method_5998(class_1268 hand) { // getStackInHand
        return hand == class_1268.field_5808 ? inventory.method_7391() : inventory.field_7544.get(0);
    }

    @Override
    public void method_6122(class_1268 hand, class_1799 stack) { // setStackInHand
        if (hand == class_1268.field_5808) {
            inventory.field_7547.set(inventory.field_7545, stack);
        } else {
            inventory.field_7544.set(0, stack);
        }
    }

    @Override
    public class_1799 method_6118(class_1304 slot) { // getEquippedStack: the chest piece is the inventory's armor slot 2
        return slot == class_1304.field_6174 ? inventory.field_7548.get(2) : super.method_6118(slot);
    }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) { // equipStack
        if (slot == class_1304.field_6174) {
            inventory.field_7548.set(2, stack);
        } else {
            super.method_5673(slot, stack);
        }
    }

    /** dropItem: the stack becomes an item entity at the player's hands. */
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        if (stack.method_7960()) {
            return null;
        }
        // Unlike the game, the item gets no throw velocity or pickup delay, and retainOwnership is
        // ignored rather than recording the thrower.
        class_1542 item = new class_1542(method_37908(), method_23317(), method_23318() + 1.3, method_23321(), stack);
        method_37908().method_8649(item);
        return item;
    }
}
