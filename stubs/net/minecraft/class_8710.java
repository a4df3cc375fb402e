package net.minecraft;

/** Stand-in for Minecraft's CustomPayload: a packet body named by its id. */
public interface class_8710 {
    class_8710.class_9154<? extends class_8710> method_56479(); // getId

    /** codecOf: a payload codec from the payload's write method and a reader. */
    static <B extends class_2540, T extends class_8710> class_9139<B, T> method_56484(class_9143<B, T> encoder,
            class_9141<B, T> decoder) {
        return class_9139.method_56438(encoder, decoder);
    }

    /** Stand-in for CustomPayload.Id. */
    record class_9154<T extends class_8710>(class_2960 id) {
    }
}
