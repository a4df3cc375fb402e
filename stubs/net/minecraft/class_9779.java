package net.minecraft;

/** Stand-in for Minecraft's RenderTickCounter (class_9779): how far the frame is between two ticks. */
@FunctionalInterface
public interface class_9779 {
    float method_60637(boolean ignoreFreeze); // getTickDelta
}
