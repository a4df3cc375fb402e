package net.minecraft;

/** Stand-in for Minecraft's LifecycledResourceManager: the resources of a data pack reload (passed along only). */
public interface class_6860 {
}
