/*
 * Draws a generator panel whose background texture and energy gauge depend on the handler's
 * GeneratorSpec family. COAL and DIAMOND delegate the gauge to GeneratorEnergyBar and print the
 * stored and capacity figures beside it. REDSTONE and NETHER_STAR draw their own bar near the
 * right edge, the nether star bar one pixel left and up, then lay the shared overlay texture over
 * it. The texture is chosen once, in the constructor, from handler.spec().
 */
package dev.ralnenex.screen;

import dev.ralnenex.Ralnenex;
import dev.ralnenex.energy.GeneratorSpec;
import dev.ralnenex.screenhandler.FuelGeneratorScreenHandler;

import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;

public final class FuelGeneratorScreen
        extends RalnenexScreen<FuelGeneratorScreenHandler> {

    private static final class_2960 ENERGY_OVERLAY =
            Ralnenex.id(
                    "textures/gui/redstone_generator_bar_overlay.png"
            );

    private static final int BAR_X = 181;

    private static final int BAR_TOP = 6;

    private static final int BAR_BOTTOM = 68;

    private static final int BAR_WIDTH = 16;

    public FuelGeneratorScreen(
            FuelGeneratorScreenHandler handler,
            class_1661 inventory,
            class_2561 title
    ) {

        // The 198 width leaves room for the right-hand bar: x 181 plus a 16-pixel bar ends at 197.
        super(
                handler,
                inventory,
                title,
                texture(
                        handler.spec()
                ),
                198,
                166
        );
    }

    @Override
    protected void renderOverlay(
            class_332 graphics
    ) {
        // netherStar and standardGauge are exclusive. When neither holds, the family is REDSTONE,
        // which takes the BAR_ constants unchanged.
        boolean netherStar =
                field_2797.spec().family()
                        == GeneratorSpec.Family.NETHER_STAR;

        boolean standardGauge =
                field_2797.spec().family()
                        == GeneratorSpec.Family.COAL
                        || field_2797.spec().family()
                        == GeneratorSpec.Family.DIAMOND;

        long capacity =
                field_2797.capacityW();

        long energy =
                field_2797.storedEnergyW();

        if (standardGauge) {

            GeneratorEnergyBar.render(
                    graphics,
                    field_2776,
                    field_2800,
                    energy,
                    capacity
            );

            graphics.method_51439(
                    field_22793,

                    class_2561.method_43469(
                            "gui.ralnenex.generator.stored_energy",
                            energy,
                            capacity
                    ),

                    field_2776 + 28,
                    field_2800 + 72,
                    0x2A2926,
                    false
            );

            // Returning here keeps the standard gauge from also getting the right-hand bar and its
            // text.
            return;
        }

        // Both layouts are 62 pixels tall: 68 minus 6 for REDSTONE and 67 minus 5 for NETHER_STAR.
        int barX =
                netherStar
                        ? 180
                        : BAR_X;

        int barTop =
                netherStar
                        ? 5
                        : BAR_TOP;

        int barBottom =
                netherStar
                        ? 67
                        : BAR_BOTTOM;

        // With 5000 of 10000 stored, 62 pixels of height give 31 filled rows ending at barBottom.
        // A capacity of 0 or less yields 0 rows, so nothing is filled.
        int pixels =
                GuiProgressMath.clampedPixels(
                energy,
                capacity,
                barBottom - barTop
        );

        if (pixels > 0) {

            int left =
                    field_2776
                            + barX;

            int bottom =
                    field_2800
                            + barBottom;

            graphics.method_25294(
                    left,
                    bottom - pixels,
                    left + BAR_WIDTH,
                    bottom,
                    GeneratorEnergyBar.COLOUR
            );
        }

        // The overlay is drawn after the fill so it sits over it, anchored at barTop with the full
        // OVERLAY_WIDTH by OVERLAY_HEIGHT texture.
        graphics.method_25290(
                ENERGY_OVERLAY,

                field_2776
                        + barX,

                field_2800
                        + barTop,

                0,
                0,

                GeneratorEnergyBar.OVERLAY_WIDTH,
                GeneratorEnergyBar.OVERLAY_HEIGHT,

                GeneratorEnergyBar.OVERLAY_WIDTH,
                GeneratorEnergyBar.OVERLAY_HEIGHT
        );

        // For these two families the text starts at x 8, at y 72 for NETHER_STAR and 73 for
        // REDSTONE.
        graphics.method_51439(
                field_22793,

                class_2561.method_43469(
                        "gui.ralnenex.generator.stored_energy",
                        energy,
                        capacity
                ),

                field_2776 + 8,
                field_2800
                        + (
                        netherStar
                                ? 72
                                : 73
                ),
                0x2A2926,
                false
        );
    }

    private static class_2960
    texture(
            GeneratorSpec spec
    ) {
        // The switch expression has no default, so the compiler requires a case for each Family
        // constant. Adding a family means adding its texture name here.
        return Ralnenex.id(
                "textures/gui/"
                        + (
                        switch (
                                spec.family()
                        ) {
                            case REDSTONE ->
                                    "redstone_generator";
                            case COAL ->
                                    "coal_generator";
                            case DIAMOND ->
                                    "diamond_generator";
                            case NETHER_STAR ->
                                    "nether_star_generator";
                        }
                )
                        + ".png"
        );
    }
}
