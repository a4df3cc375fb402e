package net.fabricmc.fabric.api.networking.v1;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;

/**
 * Stand-in for Fabric API's ServerPlayNetworking: server-side payload receivers and sending to
 * a player's client. Packets are encoded into a buffer and handed to the client the host
 * connected for that player, within the same process.
 */
public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();
    private static final Map<class_3222, Consumer<class_9129>> CLIENTS = Collections.synchronizedMap(new WeakHashMap<>());

    private ServerPlayNetworking() {
    }

    /** False when the type already has a receiver. */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** Encodes the payload; it reaches the client only if one is connected for this player. */
    public static void send(class_3222 player, class_8710 payload) {
        class_9129 buf = new class_9129(player.method_37908().method_30349());
        PayloadTypeRegistry.playS2C().write(buf, payload);
        Consumer<class_9129> client = CLIENTS.get(player);
        if (client != null) client.accept(buf);
    }

    /** Host side: where packets sent to this player go (e.g. ClientPlayNetworking::receive). */
    public static void connectClient(class_3222 player, Consumer<class_9129> client) {
        CLIENTS.put(player, client);
    }

    /** Host side: a packet from this player's client: decoded and given to its receiver, if any. */
    @SuppressWarnings("unchecked")
    public static void receive(class_3222 player, class_9129 buf) {
        class_8710 payload = PayloadTypeRegistry.playC2S().read(buf);
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().id());
        // The handler runs on the caller's thread, unlike Fabric API, which runs play payload
        // handlers on the server thread.
        if (handler != null) handler.receive(payload, () -> player);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        class_3222 player();
    }
}
