/*
 * Shows a panel of four overclock buttons and marks the one matching the handler's
 * selectedMultiplier with a small indicator. A clicked button's multiplier goes through
 * field_1761.method_2900. Hovering shows a tooltip with speed, energy cost, energy increase and
 * whether that multiplier can be supported. MULTIPLIERS, BUTTONS and INDICATORS are parallel
 * arrays indexed by button position, so all three must keep the same length and order.
 */
package dev.ralnenex.screen;

import dev.ralnenex.Ralnenex;
import dev.ralnenex.blockentity.LogicProcessorBlockEntity;
import dev.ralnenex.screenhandler.LpuOverclockScreenHandler;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;

public final class LpuOverclockScreen
        extends RalnenexScreen<LpuOverclockScreenHandler> {

    private static final class_2960 TEXTURE =
            Ralnenex.id(
                    "textures/gui/lpu_overclock.png"
            );

    private static final class_2960 SELECTED =
            Ralnenex.id(
                    "textures/gui/lpu_overclock_selected.png"
            );

    /**
     * Order follows button position, not size: index 0 top-left is 2, index 1 top-right is 16,
     * index 2 bottom-left is 4, and index 3 bottom-right is 8.
     */
    private static final int[] MULTIPLIERS = {
            2,
            16,
            4,
            8
    };

    /**
     * Each entry is left, top, right, bottom in texture coordinates, inclusive on all sides. The
     * rows leave a gap at y 27 and the columns a gap from x 80 to 97, where no button is hit.
     */
    private static final int[][] BUTTONS = {

            {
                    26,
                    9,
                    79,
                    26
            },

            {
                    98,
                    9,
                    151,
                    26
            },

            {
                    26,
                    28,
                    79,
                    45
            },

            {
                    98,
                    28,
                    151,
                    45
            }
    };

    /**
     * Each point is the indicator position for the same index. The 6 by 6 SELECTED texture is
     * drawn one pixel up and left of it, so index 0 covers x 80 to 85 and y 15 to 20.
     */
    private static final int[][] INDICATORS = {

            {
                    81,
                    16
            },

            {
                    91,
                    16
            },

            {
                    81,
                    34
            },

            {
                    91,
                    34
            }
    };

    public LpuOverclockScreen(
            LpuOverclockScreenHandler handler,
            class_1661 inventory,
            class_2561 title
    ) {

        // Height 132 is passed as the panel size used for the background texture.
        super(
                handler,
                inventory,
                title,
                TEXTURE,
                176,
                132
        );
    }

    @Override
    protected void renderOverlay(
            class_332 graphics
    ) {

        for (
                int index = 0;
                index < MULTIPLIERS.length;
                index++
        ) {

            // Only the first matching entry is drawn before the loop returns. If
            // selectedMultiplier matches no entry, no indicator appears.
            if (
                    field_2797.selectedMultiplier()
                            == MULTIPLIERS[index]
            ) {

                int[] point =
                        INDICATORS[index];

                graphics.method_25290(
                        SELECTED,

                        field_2776
                                + point[0]
                                - 1,

                        field_2800
                                + point[1]
                                - 1,

                        0,
                        0,

                        6,
                        6,

                        6,
                        6
                );

                return;
            }
        }
    }

    @Override
    public boolean method_25402(
            double mouseX,
            double mouseY,
            int button
    ) {

        if (
                button == 0
                        && field_22787 != null
                        && field_22787
                        .field_1761 != null
        ) {

            // The mouse is cast to int before subtracting the panel origin, so buttonIndex works
            // on whole texture pixels.
            int index =
                    buttonIndex(
                            (int) mouseX
                                    - field_2776,

                            (int) mouseY
                                    - field_2800
                    );

            if (index >= 0) {

                // The id sent is the multiplier itself, not the index: a click at texture (30, 30)
                // hits index 2 and sends 4.
                field_22787
                        .field_1761
                        .method_2900(
                                field_2797.field_7763,
                                MULTIPLIERS[index]
                        );

                return true;
            }
        }

        return super.method_25402(
                mouseX,
                mouseY,
                button
        );
    }

    @Override
    public void method_25394(
            class_332 graphics,
            int mouseX,
            int mouseY,
            float partialTick
    ) {

        // super runs first so the tooltip is painted over everything the base screen draws.
        super.method_25394(
                graphics,
                mouseX,
                mouseY,
                partialTick
        );

        int index =
                buttonIndex(
                        mouseX
                                - field_2776,

                        mouseY
                                - field_2800
                );

        if (index >= 0) {

            graphics.method_51434(
                    field_22793,

                    tooltip(
                            MULTIPLIERS[
                                    index
                                    ]
                    ),

                    mouseX,
                    mouseY
            );
        }
    }

    /**
     * Builds five lines for one multiplier. The title and speed lines take the multiplier as
     * argument. The cost and increase lines take LogicProcessorBlockEntity.energyCostW and
     * energyIncreasePercent of it. The last line reports canSupport, styled field_1060 when true
     * and field_1061 when false.
     */
    private List<class_2561>
    tooltip(
            int multiplier
    ) {

        boolean enough =
                field_2797.canSupport(
                        multiplier
                );

        return List.of(

                class_2561.method_43469(
                        "screen.ralnenex.lpu.overclock",
                        multiplier
                ),

                class_2561.method_43469(
                        "screen.ralnenex.lpu.speed",
                        multiplier
                ).method_27692(
                        class_124.field_1080
                ),

                class_2561.method_43469(
                        "screen.ralnenex.lpu.energy_cost",
                        LogicProcessorBlockEntity
                                .energyCostW(
                                        multiplier
                                )
                ).method_27692(
                        class_124.field_1080
                ),

                class_2561.method_43469(
                        "screen.ralnenex.lpu.energy_increase",
                        LogicProcessorBlockEntity
                                .energyIncreasePercent(
                                        multiplier
                                )
                ).method_27692(
                        class_124.field_1080
                ),

                class_2561.method_43471(
                        enough

                                ? "screen.ralnenex.lpu.enough_power"

                                : "screen.ralnenex.lpu.not_enough_power"

                ).method_27692(

                        enough

                                ? class_124.field_1060

                                : class_124.field_1061
                )
        );
    }

    /**
     * Returns the first index whose inclusive rectangle contains x and y, or -1. The rectangles do
     * not overlap, so at most one can match.
     */
    private static int buttonIndex(
            int x,
            int y
    ) {

        for (
                int index = 0;
                index < BUTTONS.length;
                index++
        ) {

            int[] button =
                    BUTTONS[index];

            if (
                    x >= button[0]
                            && x <= button[2]
                            && y >= button[1]
                            && y <= button[3]
            ) {

                return index;
            }
        }

        return -1;
    }
}
