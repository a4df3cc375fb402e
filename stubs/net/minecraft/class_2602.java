package net.minecraft;

/** Stand-in for Minecraft's ClientPlayPacketListener, the client side that receives play packets. */
public interface class_2602 {
}
