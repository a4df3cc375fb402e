package net.minecraft;

/** Stand-in for Minecraft's Fluid. */
public abstract class class_3611 {
    public abstract class_1792 method_15774(); // getBucketItem
}
