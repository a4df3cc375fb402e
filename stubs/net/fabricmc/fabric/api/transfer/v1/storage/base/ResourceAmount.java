package net.fabricmc.fabric.api.transfer.v1.storage.base;

/** Stand-in for Fabric API's ResourceAmount: a resource with an amount. */
public record ResourceAmount<T>(T resource, long amount) {
}
