package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import net.minecraft.class_9129;

/**
 * Stand-in for Fabric API's ClientPlayNetworking: client-side payload receivers and sending to
 * the server. Packets are encoded into a buffer and handed to the server pipe the host connected.
 */
public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();
    private static volatile class_310 client;
    private static volatile Consumer<class_9129> server;

    private ClientPlayNetworking() {
    }

    /** False when the type already has a receiver. */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static void send(class_8710 payload) {
        Consumer<class_9129> target = server;
        if (target == null || client.field_1687 == null) throw new IllegalStateException("Cannot send packets when not in game!");
        class_9129 buf = new class_9129(client.field_1687.method_30349());
        PayloadTypeRegistry.playC2S().write(buf, payload);
        target.accept(buf);
    }

    /** Host side: the client in game and where its packets go (e.g. buf -> ServerPlayNetworking.receive(player, buf)). */
    public static void connect(class_310 gameClient, Consumer<class_9129> serverPipe) {
        client = gameClient;
        server = serverPipe;
    }

    /** Host side: a packet from the server: decoded and given to its receiver, if any. */
    @SuppressWarnings("unchecked")
    public static void receive(class_9129 buf) {
        class_8710 payload = PayloadTypeRegistry.playS2C().read(buf);
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().id());
        class_310 gameClient = client;
        // The handler runs on the caller's thread, while Fabric API runs play payload handlers on
        // the client thread.
        if (handler != null) handler.receive(payload, () -> gameClient);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        class_310 client();
    }
}
