package net.minecraft;

/** Stand-in for Minecraft's Explosion: what createExplosion answers; the world writes the explosion down. */
public class class_1927 {
}
