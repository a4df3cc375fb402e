package net.minecraft;

/** Stand-in for Minecraft's FlowableFluid: a fluid that flows (water, lava). */
public abstract class class_3609 extends class_3611 {
}
