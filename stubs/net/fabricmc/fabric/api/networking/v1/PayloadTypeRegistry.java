package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Stand-in for Fabric API's PayloadTypeRegistry: the packet codec of each custom payload type,
 * one registry per direction. A payload travels as its id followed by its codec-encoded body.
 */
public final class PayloadTypeRegistry<B extends class_2540> {
    private static final PayloadTypeRegistry<class_9129> PLAY_C2S = new PayloadTypeRegistry<>("play C2S");
    private static final PayloadTypeRegistry<class_9129> PLAY_S2C = new PayloadTypeRegistry<>("play S2C");
    private final String direction;
    private final Map<class_2960, class_9139<? super B, ? extends class_8710>> codecs = new ConcurrentHashMap<>();

    private PayloadTypeRegistry(String direction) {
        this.direction = direction;
    }

    /**
     * Only play registries exist here, while Fabric API also has configuration-phase registries in
     * each direction.
     */
    public static PayloadTypeRegistry<class_9129> playC2S() {
        return PLAY_C2S;
    }

    public static PayloadTypeRegistry<class_9129> playS2C() {
        return PLAY_S2C;
    }

    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        if (codecs.putIfAbsent(id.id(), codec) != null) {
            throw new IllegalArgumentException("Payload type " + id.id() + " is already registered for " + direction);
        }
    }

    /** Writes the payload id and body; an unregistered type fails, as its encoding would in the game. */
    @SuppressWarnings("unchecked")
    public void write(B buf, class_8710 payload) {
        class_2960 id = payload.method_56479().id();
        buf.method_10812(id);
        ((class_9139<? super B, class_8710>) codec(id)).encode(buf, payload);
    }

    /** Reads back what {@link #write} wrote. */
    public class_8710 read(B buf) {
        return codec(buf.method_10810()).decode(buf);
    }

    private class_9139<? super B, ? extends class_8710> codec(class_2960 id) {
        class_9139<? super B, ? extends class_8710> codec = codecs.get(id);
        if (codec == null) throw new IllegalArgumentException("Payload type " + id + " is not registered for " + direction);
        return codec;
    }

    /** The direction and the registered payload ids, for the launcher's listing. */
    @Override
    public String toString() {
        return direction + " " + new java.util.TreeSet<>(codecs.keySet());
    }
}
