package net.minecraft;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Minecraft's Window (class_1041): an 854x480 window at GUI scale 2, so screens lay out on 427x240;
 * scaledHeight is the laid-out height, which a host resizing the window changes.
 * heldKeys are the GLFW key codes the host holds down, read by Screen.hasShiftDown as the game reads the window.
 */
public class class_1041 {
    public final Set<Integer> heldKeys = new HashSet<>();

    /**
     * Fixed here; the game computes it.
     */
    public int method_4486() { return 427; } // getScaledWidth

    public int scaledHeight = 240;

    public int method_4502() { return scaledHeight; } // getScaledHeight
}
