package net.minecraft;

/** Stand-in for Minecraft's ScreenHandlerType: makes the client's handler for a screen the server opened. */
public class class_3917<T extends class_1703> {
    private final class_3917.class_3918<T> factory;

    public class_3917(class_3917.class_3918<T> factory, class_7699 features) {
        // The feature set is ignored here.
        this.factory = factory;
    }

    /** create: the client-side handler of a screen. */
    public T create(int syncId, class_1661 playerInventory) {
        return factory.create(syncId, playerInventory);
    }

    /** Stand-in for ScreenHandlerType.Factory. */
    @FunctionalInterface
    public interface class_3918<T extends class_1703> {
        T create(int syncId, class_1661 playerInventory);
    }
}
