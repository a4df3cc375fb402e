/*
 * Draws a 176 by 132 console panel with four square hotspots along one row and turns clicks and
 * hovers on them into actions and tooltips. buttonAt maps a left click to a button id, which goes
 * through field_22787.field_1761.method_2900 together with the handler's field_7763. tooltipAt
 * maps hovering to a three-line tooltip built from live handler state such as sdfcEnabled and
 * rerouteStatus. Both lookups test the same four rectangles in texture-relative coordinates.
 * Moving a hotspot means editing it in both methods, or clicks and tooltips will drift apart.
 */
package dev.ralnenex.screen;

import dev.ralnenex.Ralnenex;
import dev.ralnenex.screenhandler.DermConsoleScreenHandler;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;

public final class DermConsoleScreen
        extends RalnenexScreen<DermConsoleScreenHandler> {

    private static final class_2960 TEXTURE =
            Ralnenex.id(
                    "textures/gui/derm_console.png"
            );

    public DermConsoleScreen(

            DermConsoleScreenHandler handler,

            class_1661 inventory,

            class_2561 title

    ) {

        // The 132 height is passed to RalnenexScreen, which stores it as the panel size and uses
        // it when drawing the background texture.
        super(
                handler,
                inventory,
                title,
                TEXTURE,
                176,
                132
        );
    }

    /**
     * Only button 0 is handled here, and only when both field_22787 and its field_1761 exist.
     * Every other case, and a left click that misses all hotspots, falls through to super.
     */
    @Override
    public boolean method_25402(
            double mouseX,
            double mouseY,
            int button
    ) {

        if (
                button == 0
                        && field_22787 != null
                        && field_22787.field_1761 != null
        ) {

            // Subtracting field_2776 and field_2800, the point where the background texture is
            // drawn, turns screen coordinates into texture coordinates. A click at screen (160,
            // 90) with the panel drawn at (100, 60) becomes (60, 30), which buttonAt maps to id 3.
            int relativeX = (int) mouseX - field_2776;
            int relativeY = (int) mouseY - field_2800;


            int buttonId = buttonAt(
                    relativeX,
                    relativeY
            );

            if (buttonId >= 0) {

                field_22787
                        .field_1761
                        .method_2900(
                                field_2797.field_7763,
                                buttonId
                        );

                // Returning true consumes the click so super does not also act on it.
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

        // super runs first so the tooltip below is painted after everything the base screen draws.
        super.method_25394(
                graphics,
                mouseX,
                mouseY,
                partialTick
        );

        int relativeX = mouseX - field_2776;
        int relativeY = mouseY - field_2800;

        List<class_2561> tooltip =
                tooltipAt(
                        relativeX,
                        relativeY
                );

        // tooltipAt returns null outside the four hotspots, so no tooltip is drawn there.
        if (tooltip != null) {

            graphics.method_51434(
                    field_22793,
                    tooltip,
                    mouseX,
                    mouseY
            );
        }
    }

    private List<class_2561>
    tooltipAt(
            int x,
            int y
    ) {

        // Each rectangle is 11 by 11 pixels because inside includes both edges. The same bounds
        // appear in buttonAt and must stay identical.
        if (
                inside(
                        x,
                        y,
                        56,
                        26,
                        66,
                        36
                )
        ) {

            return toggle(
                    "screen.ralnenex.derm.sdfc.title",
                    "screen.ralnenex.derm.sdfc.short",
                    field_2797.sdfcEnabled()
            );
        }

        if (
                inside(
                        x,
                        y,
                        74,
                        26,
                        84,
                        36
                )
        ) {

            return toggle(
                    "screen.ralnenex.derm.power_off_idle.short_title",
                    "screen.ralnenex.derm.power_off_idle.short",
                    field_2797.powerOffIdleEnabled()
            );
        }

        if (
                inside(
                        x,
                        y,
                        92,
                        26,
                        102,
                        36
                )
        ) {

            // The disconnect hotspot has no on/off state. Its third line passes
            // field_2797.disconnectedWtaTerminals() as the argument of the last key.
            return List.of(
                    class_2561.method_43471(
                            "screen.ralnenex.derm.disconnect_wta.title"
                    ),
                    class_2561.method_43471(
                            "screen.ralnenex.derm.disconnect_wta.tooltip"
                    ).method_27692(
                            class_124.field_1080
                    ),
                    class_2561.method_43469(
                            "screen.ralnenex.derm.disconnect_wta.last",
                            field_2797.disconnectedWtaTerminals()
                    )
            );
        }

        if (
                inside(
                        x,
                        y,
                        110,
                        26,
                        120,
                        36
                )
        ) {

            // Status 1, 2 and 3 select running, done and failed. Any other value, including 0 or a
            // negative number, falls to the ready key.
            String key =
                    switch (
                            field_2797.rerouteStatus()
                    ) {
                        case 1 ->
                                "screen.ralnenex.derm.reroute.running";
                        case 2 ->
                                "screen.ralnenex.derm.reroute.done";
                        case 3 ->
                                "screen.ralnenex.derm.reroute.failed";
                        default ->
                                "screen.ralnenex.derm.reroute.ready";
                    };

            return List.of(
                    class_2561.method_43471(
                            "screen.ralnenex.derm.reroute.title"
                    ),
                    class_2561.method_43471(
                            "screen.ralnenex.derm.reroute.tooltip"
                    ).method_27692(
                            class_124.field_1080
                    ),
                    class_2561.method_43471(
                            key
                    )
            );
        }

        return null;
    }

    /**
     * Builds the shared three-line layout for the two on/off hotspots. The lines are the title
     * key, the description styled with class_124.field_1080, and the status key. The status key
     * takes the on or off component as its argument, styled field_1060 when enabled and field_1061
     * otherwise.
     */
    private static List<class_2561>
    toggle(
            String title,
            String description,
            boolean enabled
    ) {

        class_2561 state =
                class_2561.method_43471(
                        enabled
                                ? "screen.ralnenex.derm.on"
                                : "screen.ralnenex.derm.off"
                ).method_27692(
                        enabled
                                ? class_124.field_1060
                                : class_124.field_1061
                );

        return List.of(
                class_2561.method_43471(
                        title
                ),

                class_2561.method_43471(
                        description
                ).method_27692(
                        class_124.field_1080
                ),

                class_2561.method_43469(
                        "screen.ralnenex.derm.status",
                        state
                )
        );
    }

    /**
     * Returns the id sent to method_2900 for the hotspot under x and y, or -1 when none is hit,
     * which makes method_25402 fall back to super. Checks run left to right, and the rectangles do
     * not overlap, so order does not change the result.
     */
    private static int buttonAt(
            int x,
            int y
    ) {

        if (
                inside(
                        x,
                        y,
                        56,
                        26,
                        66,
                        36
                )
        ) {

            // The first hotspot, whose tooltip reports sdfcEnabled, sends the literal id 3.
            return 3;
        }

        if (
                inside(
                        x,
                        y,
                        74,
                        26,
                        84,
                        36
                )
        ) {

            return DermConsoleScreenHandler.POWER_OFF_IDLE;
        }

        if (
                inside(
                        x,
                        y,
                        92,
                        26,
                        102,
                        36
                )
        ) {

            return DermConsoleScreenHandler.DISCONNECT_WTA;

        }

        if (
                inside(
                        x,
                        y,
                        110,
                        26,
                        120,
                        36
                )
        ) {

            return DermConsoleScreenHandler.ORGANIZE;
        }

        return -1;
    }

    private static boolean inside(
            int x,
            int y,
            int left,
            int top,
            int right,
            int bottom
    ) {

        // Both edges are inclusive, so left 56 and right 66 cover x 56 through 66.
        return x >= left
                && x <= right
                && y >= top
                && y <= bottom;
    }
}
