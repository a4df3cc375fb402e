package net.minecraft;

/** Stand-in for Minecraft's DynamicRegistryManager; the static registries are all the host has. */
public interface class_5455 extends class_7225.class_7874 {
    /** Stand-in for DynamicRegistryManager.Immutable. */
    interface class_6890 extends class_5455 {
    }

    /** The one registry manager of the host. */
    class_6890 HOST = new class_6890() {
    };
}
