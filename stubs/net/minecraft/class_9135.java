package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's PacketCodecs: the basic packet codecs the mod uses. */
public interface class_9135 {
    class_9139<class_2540, Boolean> field_48547 =
            class_9139.method_56437(class_2540::method_52964, class_2540::readBoolean); // BOOL
    class_9139<class_2540, Integer> field_48550 =
            class_9139.method_56437(class_2540::method_10804, class_2540::method_10816); // VAR_INT
    class_9139<class_2540, Long> field_48551 =
            class_9139.method_56437(class_2540::method_10791, class_2540::method_10792); // VAR_LONG

    /** toList: a length-prefixed list of at most maxLength elements. */
    static <B extends class_2540, V> class_9139.class_9140<B, V, List<V>> method_58000(int maxLength) {
        return codec -> class_9139.method_56437((buf, list) -> {
            if (list.size() > maxLength) {
                throw new IllegalArgumentException("List too long: " + list.size() + " > " + maxLength);
            }
            buf.method_10804(list.size());
            list.forEach(value -> codec.encode(buf, value));
        }, buf -> {
            int size = buf.method_10816();
            // A list longer than maxLength fails here with IllegalStateException, and when written
            // with IllegalArgumentException; the game's PacketCodecs throws netty's
            // DecoderException and EncoderException instead.
            if (size > maxLength) {
                throw new IllegalStateException("List too long: " + size + " > " + maxLength);
            }
            List<V> list = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                list.add(codec.decode(buf));
            }
            return list;
        });
    }
}
