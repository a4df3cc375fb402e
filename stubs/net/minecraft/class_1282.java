package net.minecraft;

/** Stand-in for Minecraft's DamageSource: what hurt an entity (the host has only the generic one). */
public class class_1282 {
}
