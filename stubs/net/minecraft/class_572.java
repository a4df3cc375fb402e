package net.minecraft;

/** Stand-in for Minecraft's BipedEntityModel (class_572): a two-legged model; only its body part is asked for. */
public class class_572<T extends class_1309> extends class_583<T> {
    public final class_630 field_3391 = new class_630(); // body
}
