package dev.ralnenex.screen;

import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_465;

/** Shared base for Ralnenex's handled screens, drawing a single background texture. */
abstract class RalnenexScreen<T extends class_1703> extends class_465<T> {
    private static final int GUI_WIDTH = 176;
    private static final int GUI_HEIGHT = 166;
    private static final int TEXTURE_SIZE = 256;
    private final class_2960 texture;

    protected RalnenexScreen(T handler, class_1661 inventory, class_2561 title, class_2960 texture) {
        this(handler, inventory, title, texture, GUI_WIDTH, GUI_HEIGHT);
    }

    protected RalnenexScreen(T handler, class_1661 inventory, class_2561 title, class_2960 texture, int width, int height) {
        super(handler, inventory, title);
        this.texture = texture;
        this.field_2792 = width;
        this.field_2779 = height;
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // The parent render draws the dimmed world background first, then the slots, and
        // tooltips come last so they stay on top.
        super.method_25394(graphics, mouseX, mouseY, partialTick);
        method_2380(graphics, mouseX, mouseY);
    }

    protected void method_2389(class_332 graphics, float partialTick, int mouseX, int mouseY) {
        // Subclasses draw progress bars and indicators in renderOverlay, which runs after the
        // background so they appear over it.
        graphics.method_25290(texture, field_2776, field_2800, 0, 0, field_2792, field_2779, TEXTURE_SIZE, TEXTURE_SIZE);
        renderOverlay(graphics);
    }

    /** The vanilla title and inventory labels are not drawn. */
    protected final void method_2388(class_332 graphics, int mouseX, int mouseY) {
    }

    protected void renderOverlay(class_332 graphics) {
    }
}
