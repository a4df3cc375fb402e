package net.minecraft;

/** Stand-in for Minecraft's EntityModel (class_583): the model of an entity type. */
public abstract class class_583<T extends class_1297> {
}
