package net.minecraft;

import java.util.OptionalInt;
import java.util.function.BiConsumer;
import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's ServerPlayerEntity: a player on the server, who opens screens and earns advancements. */
public class class_3222 extends class_1657 {
    public final MinecraftServer field_13995; // server
    private final class_2985 advancementTracker = new class_2985();
    private int screenHandlerSyncId;
    /**
     * Stands in for the network handler's screen packets: told of each opened handler with its factory (whose opening
     * data an extended factory gives), and of each close with (null, null), so the host can mirror them on the client.
     */
    public BiConsumer<class_3908, class_1703> screenListener = (factory, handler) -> { };
    /** Stands in for the abilities packet: told on each sendAbilitiesUpdate, so the host can copy them to the client. */
    public Runnable abilitiesListener = () -> { };

    public class_3222(MinecraftServer server, class_3218 world) {
        super(world);
        this.field_13995 = server;
    }

    public class_3218 method_51469() { // getServerWorld
        return (class_3218) method_37908();
    }

    public class_2985 method_14236() { // getAdvancementTracker
        return advancementTracker;
    }

    /** openHandledScreen: closes the open one, then the factory builds the handler under the next sync id (1-100). */
    @Override
    public OptionalInt method_17355(class_3908 factory) {
        if (factory == null) {
            return OptionalInt.empty();
        }
        if (field_7512 != null) {
            method_7346();
        }
        screenHandlerSyncId = screenHandlerSyncId % 100 + 1;
        class_1703 handler = factory.createMenu(screenHandlerSyncId, method_31548(), this);
        if (handler == null) {
            return OptionalInt.empty();
        }
        // The game also starts syncing the handler's slots to the client here; this stub does not.
        field_7512 = handler;
        screenListener.accept(factory, handler);
        return OptionalInt.of(screenHandlerSyncId);
    }

    @Override
    public void method_7355() { // sendAbilitiesUpdate
        abilitiesListener.run();
    }

    @Override
    public void method_7346() { // closeHandledScreen
        super.method_7346();
        screenListener.accept(null, null);
    }
}
