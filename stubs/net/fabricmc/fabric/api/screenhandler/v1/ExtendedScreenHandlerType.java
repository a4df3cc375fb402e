package net.fabricmc.fabric.api.screenhandler.v1;

import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_7701;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Stand-in for Fabric API's ExtendedScreenHandlerType: a screen handler type whose client-side
 * handler is built from opening data sent by the server through the type's packet codec.
 */
public class ExtendedScreenHandlerType<T extends class_1703, D> extends class_3917<T> {
    private final ExtendedFactory<T, D> factory;
    private final class_9139<? super class_9129, D> packetCodec;

    public ExtendedScreenHandlerType(ExtendedFactory<T, D> factory, class_9139<? super class_9129, D> packetCodec) {
        super((syncId, inventory) -> null, class_7701.field_40182);
        this.factory = factory;
        this.packetCodec = packetCodec;
    }

    /** Extended types have no handler without opening data. */
    @Override
    public T create(int syncId, class_1661 inventory) {
        throw new UnsupportedOperationException("An extended screen handler type needs opening data");
    }

    /**
     * Host side: the client handler for a screen the server opened with {@code factory}: its
     * opening data is encoded with this type's codec, decoded, and given to the type's factory.
     */
    @SuppressWarnings("unchecked")
    public T createClientHandler(int syncId, class_1661 clientInventory, ExtendedScreenHandlerFactory<?> serverFactory, class_3222 serverPlayer) {
        // Fabric API sends the opening data to the client in a packet; here it only round-trips
        // through a local buffer.
        class_9129 buf = new class_9129(serverPlayer.method_37908().method_30349());
        packetCodec.encode(buf, (D) serverFactory.getScreenOpeningData(serverPlayer));
        return factory.create(syncId, clientInventory, packetCodec.decode(buf));
    }

    @FunctionalInterface
    public interface ExtendedFactory<T extends class_1703, D> {
        T create(int syncId, class_1661 inventory, D data);
    }
}
