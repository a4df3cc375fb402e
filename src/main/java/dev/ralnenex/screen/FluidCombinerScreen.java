/*
 * Shows a fluid combiner panel with a thin vertical progress bar that fills upward as the
 * handler's progress approaches FluidCombinerBlockEntity.PROCESS_TICKS. It shows a percentage
 * tooltip while the mouse is over that bar.
 */
package dev.ralnenex.screen;

import dev.ralnenex.Ralnenex;
import dev.ralnenex.blockentity.FluidCombinerBlockEntity;
import dev.ralnenex.screenhandler.FluidCombinerScreenHandler;

import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_332;

public final class FluidCombinerScreen
        extends RalnenexScreen<FluidCombinerScreenHandler> {

    /**
     * The bar occupies texture x 135 to 136 and y 35 to 52. The fill in renderOverlay and the
     * hover test in method_25394 both derive from these four constants.
     */
    private static final int BAR_X = 135;

    private static final int BAR_Y = 35;

    private static final int BAR_WIDTH = 2;

    private static final int BAR_HEIGHT = 18;

    public FluidCombinerScreen(
            FluidCombinerScreenHandler handler,
            class_1661 inventory,
            class_2561 title
    ) {

        super(
                handler,
                inventory,
                title,
                Ralnenex.id(
                        "textures/gui/fluid_combiner.png"
                ),
                176,
                166
        );
    }

    @Override
    protected void renderOverlay(
            class_332 graphics
    ) {

        // clampedPixels scales progress against PROCESS_TICKS to 0 to 18 rows. Progress at half of
        // PROCESS_TICKS gives 9 rows. Zero or negative progress gives 0, and over-full progress
        // gives 18.
        int pixels = GuiProgressMath.clampedPixels(
                this.field_2797.progress(),
                FluidCombinerBlockEntity.PROCESS_TICKS,
                BAR_HEIGHT
        );

        if (pixels > 0) {

            int left =
                    this.field_2776
                            + BAR_X;

            // The fill is anchored at bottom and extends pixels rows up, so the bar grows from the
            // bottom edge.
            int bottom =
                    this.field_2800
                            + BAR_Y
                            + BAR_HEIGHT;

            graphics.method_25294(
                    left,
                    bottom - pixels,
                    left + BAR_WIDTH,
                    bottom,
                    0xFFFF0000
            );
        }
    }

    @Override
    public void method_25394(
            class_332 graphics,
            int mouseX,
            int mouseY,
            float partialTick
    ) {

        super.method_25394(
                graphics,
                mouseX,
                mouseY,
                partialTick
        );

        // Unlike the inclusive hotspots elsewhere, this test excludes the right and bottom edges,
        // matching the 2 by 18 area the fill can cover.
        if (
                mouseX >= this.field_2776 + BAR_X
                        && mouseX
                        < this.field_2776
                        + BAR_X
                        + BAR_WIDTH
                        && mouseY >= this.field_2800 + BAR_Y
                        && mouseY
                        < this.field_2800
                        + BAR_Y
                        + BAR_HEIGHT
        ) {

            graphics.method_51438(
                    this.field_22793,

                    class_2561.method_43469(
                            "screen.ralnenex.fluid_combiner.progress",
                            this.field_2797
                                    .progressPercent()
                    ),

                    mouseX,
                    mouseY
            );
        }
    }
}
