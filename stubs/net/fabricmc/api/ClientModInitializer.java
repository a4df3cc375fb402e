package net.fabricmc.api;

/** Stand-in for Fabric Loader's ClientModInitializer: the "client" entrypoint, called once after the main ones. */
@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
