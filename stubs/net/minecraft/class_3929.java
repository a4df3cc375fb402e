package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's HandledScreens (class_3929): which screen the client shows for each screen handler type. */
public final class class_3929 {
    private static final Map<class_3917<?>, class_3930<?, ?>> PROVIDERS = new HashMap<>();

    private class_3929() {
    }

    public static <M extends class_1703, U extends class_437> void method_17542(class_3917<? extends M> type, class_3930<M, U> provider) { // register
        // A second registration replaces the first here; the game throws on a duplicate.
        PROVIDERS.put(type, provider);
    }

    /**
     * Host: shows the screen for a client-side handler the host built when the server opened a menu, as the game does on
     * the open-screen packet; a type without a registered screen opens nothing.
     */
    @SuppressWarnings("unchecked")
    public static <T extends class_1703> void open(class_3917<T> type, T handler, class_1661 inventory, class_2561 title) {
        class_3930<T, ?> provider = (class_3930<T, ?>) PROVIDERS.get(type);
        if (provider == null) return;
        class_310 client = class_310.method_1551();
        client.field_1724.field_7512 = handler;
        client.method_1507(provider.create(handler, inventory, title));
    }

    /** Stand-in for HandledScreens$Provider. */
    @FunctionalInterface
    public interface class_3930<T extends class_1703, U extends class_437> {
        U create(T handler, class_1661 inventory, class_2561 title);
    }
}
