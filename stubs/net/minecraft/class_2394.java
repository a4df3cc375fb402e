package net.minecraft;

/** Stand-in for Minecraft's ParticleEffect: a particle to show. */
public interface class_2394 {
}
