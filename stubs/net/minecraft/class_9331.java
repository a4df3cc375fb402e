package net.minecraft;

import com.mojang.serialization.Codec;

/** Stand-in for Minecraft's ComponentType: the key of one kind of data on an item stack, with its codecs. */
public interface class_9331<T> {
    /** The codec that saves this data, or null for data that is never saved. */
    Codec<T> getCodec();

    class_9139<? super class_9129, T> getPacketCodec();

    static <T> class_9331.class_9332<T> method_57873() { // builder
        return new class_9332<>();
    }

    /** Stand-in for ComponentType.Builder. */
    class class_9332<T> {
        private Codec<T> codec;
        private class_9139<? super class_9129, T> packetCodec;

        public class_9331.class_9332<T> method_57881(Codec<T> codec) { // codec
            this.codec = codec;
            return this;
        }

        public class_9331.class_9332<T> method_57882(class_9139<? super class_9129, T> packetCodec) { // packetCodec
            this.packetCodec = packetCodec;
            return this;
        }

        /** cache: the game memoizes encoded values; nothing to do here. */
        public class_9331.class_9332<T> method_59871() {
            return this;
        }

        public class_9331<T> method_57880() { // build
            Codec<T> builtCodec = codec;
            // An unset packet codec stays null here; the game derives it from the codec, throwing
            // if both are unset.
            class_9139<? super class_9129, T> builtPacketCodec = packetCodec;
            return new class_9331<>() {
                @Override
                public Codec<T> getCodec() {
                    return builtCodec;
                }

                @Override
                public class_9139<? super class_9129, T> getPacketCodec() {
                    return builtPacketCodec;
                }

                @Override
                public String toString() {
                    return String.valueOf(class_7923.field_49658.method_10221(this));
                }
            };
        }
    }
}
