package net.minecraft;

/** Stand-in for Minecraft's TooltipType: whether a tooltip is built in basic or advanced mode. */
public interface class_1836 {
    /** The basic (non-advanced) tooltip, which the host shows. */
    class_1836 BASIC = new class_1836() {
    };
}
