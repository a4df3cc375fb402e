package net.minecraft;

/** Stand-in for Minecraft's Packet: something the server sends to a client's packet listener. */
public interface class_2596<T> {
}
