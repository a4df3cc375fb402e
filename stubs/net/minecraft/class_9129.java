package net.minecraft;

/** Stand-in for Minecraft's RegistryByteBuf: a packet buffer that also carries the registries its codecs look up. */
public class class_9129 extends class_2540 {
    private final class_5455 registries;

    public class_9129(class_5455 registries) {
        this.registries = registries;
    }

    public class_5455 getRegistryManager() {
        return registries;
    }
}
