/*
 * Draws the shared energy gauge for generator panels. A filled column from x 8 to 23 rises from y
 * 71 in proportion to stored over capacity, then the bar overlay texture is drawn on top.
 */
package dev.ralnenex.screen;

import dev.ralnenex.Ralnenex;

import net.minecraft.class_2960;
import net.minecraft.class_332;

final class GeneratorEnergyBar {
    static final class_2960 OVERLAY = Ralnenex.id("textures/gui/redstone_generator_bar_overlay.png");
    static final int LEFT = 8;
    static final int TOP = 9;
    static final int RIGHT_EXCLUSIVE = 24;
    static final int BOTTOM_EXCLUSIVE = 71;
    static final int OVERLAY_WIDTH = 16;
    static final int OVERLAY_HEIGHT = 61;
    static final int COLOUR = 0xFFFFD400;

    private GeneratorEnergyBar() {
    }

    static void render(class_332 graphics, int guiLeft, int guiTop, long stored, long capacity) {
        // The usable height is 71 minus 9, or 62 rows. 25 of 100 stored gives floor(15.5), which
        // is 15 rows.
        int filledHeight = GuiProgressMath.clampedPixels(stored, capacity, BOTTOM_EXCLUSIVE - TOP);
        if (filledHeight > 0)
            graphics.method_25294(guiLeft + LEFT, guiTop + BOTTOM_EXCLUSIVE - filledHeight, guiLeft + RIGHT_EXCLUSIVE, guiTop + BOTTOM_EXCLUSIVE, COLOUR);
        graphics.method_25290(OVERLAY, guiLeft + LEFT, guiTop + TOP, 0, 0, OVERLAY_WIDTH, OVERLAY_HEIGHT, OVERLAY_WIDTH, OVERLAY_HEIGHT);
    }
}
