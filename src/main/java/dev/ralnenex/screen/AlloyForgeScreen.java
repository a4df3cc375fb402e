/*
 * Client screen for the alloy forge that draws a vertical progress bar over the alloy_forge
 * texture and shows the progress percentage as a tooltip while the mouse is over the bar area.
 */
package dev.ralnenex.screen;

import dev.ralnenex.Ralnenex;
import dev.ralnenex.blockentity.AlloyForgeBlockEntity;
import dev.ralnenex.screenhandler.AlloyForgeScreenHandler;

import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_332;

public final class AlloyForgeScreen extends RalnenexScreen<AlloyForgeScreenHandler> {
    private static final int X = 134;
    private static final int Y = 41;
    private static final int WIDTH = 2;
    private static final int HEIGHT = 18;

    public AlloyForgeScreen(AlloyForgeScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title, Ralnenex.id("textures/gui/alloy_forge.png"), 176, 166);
    }

    @Override
    protected void renderOverlay(class_332 graphics) {
        // The bar fills from the bottom: with filled 9 of HEIGHT 18 the rectangle spans Y+9 to
        // Y+18, and nothing is drawn at 0.
        int filled = GuiProgressMath.clampedPixels(this.field_2797.progress(), AlloyForgeBlockEntity.PROCESS_TICKS, HEIGHT);
        if (filled > 0) {
            graphics.method_25294(this.field_2776 + X, this.field_2800 + Y + HEIGHT - filled,
                    this.field_2776 + X + WIDTH, this.field_2800 + Y + HEIGHT, 0xFFFF0000);
        }
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        super.method_25394(graphics, mouseX, mouseY, partialTick);
        // The hover area is the whole 2-by-18 bar rectangle with half-open edges, so the tooltip
        // also appears over the unfilled part.
        if (mouseX >= this.field_2776 + X && mouseX < this.field_2776 + X + WIDTH
                && mouseY >= this.field_2800 + Y && mouseY < this.field_2800 + Y + HEIGHT) {
            graphics.method_51438(this.field_22793,
                    class_2561.method_43469("screen.ralnenex.alloy_forge.progress", this.field_2797.progressPercent()),
                    mouseX, mouseY);
        }
    }
}
