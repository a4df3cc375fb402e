package net.minecraft;

/** Stand-in for Minecraft's Equipment: an item worn in one equipment slot, put on by using it. */
public interface class_5151 {
    class_1304 method_7685(); // getSlotType

    /**
     * equipAndSwap: wears the held stack in the item's slot; the stack that was worn there (or, if
     * none, the held one) is the result to keep in the hand. Creative players keep their stack.
     */
    default class_1271<class_1799> method_48576(class_1792 item, class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 held = user.method_5998(hand);
        class_1304 slot = method_7685();
        class_1799 worn = user.method_6118(slot);
        // Unlike the game, a worn stack with a binding curse is swapped too.
        if (class_1799.method_7973(held, worn)) {
            return new class_1271<>(class_1269.field_5814, held);
        }
        class_1799 kept = worn.method_7960() ? held : worn.method_7972();
        class_1799 equipped = held.method_7972();
        if (!user.method_7337()) {
            held.method_7939(0);
        }
        user.method_5673(slot, equipped);
        return new class_1271<>(class_1269.method_29236(world.field_9236), kept);
    }
}
