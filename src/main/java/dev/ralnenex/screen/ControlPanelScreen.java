/*
 * Client screen for the control panel with two views picked by the handler's selectedTab(): a
 * dashboard of network figures in two columns of scaled text, and a 3-by-9 grid of rack buttons.
 * The background texture and the grid follow the same tab value, and the text is drawn only on
 * TAB_MAIN. Clicks on the tab button or on an available rack are sent as button ids through
 * sendButton. The screen never changes tabs itself; it redraws from whatever the handler reports
 * next.
 */
package dev.ralnenex.screen;

import dev.ralnenex.Ralnenex;
import dev.ralnenex.screenhandler.ControlPanelScreenHandler;

import java.util.List;
import java.util.Locale;

import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_465;

public final class ControlPanelScreen extends class_465<ControlPanelScreenHandler> {
    private static final class_2960 DASHBOARD = Ralnenex.id("textures/gui/control_panel_dashboard.png");
    private static final class_2960 IDDDB = Ralnenex.id("textures/gui/control_panel_idddb.png");
    private static final class_2960 RACK_AVAILABLE = Ralnenex.id("textures/gui/control_panel_rack_available.png");
    private static final class_2960 RACK_UNAVAILABLE = Ralnenex.id("textures/gui/control_panel_rack_unavailable.png");
    private static final int WIDTH = 194;
    private static final int HEIGHT = 166;

    public ControlPanelScreen(ControlPanelScreenHandler menu, class_1661 inventory, class_2561 title) {
        super(menu, inventory, title);
        // The size fields match the 194-by-166 region drawn from the 256-square background, so the
        // 18-wide tab button column starting at x 176 fits inside it.
        this.field_2792 = WIDTH;
        this.field_2779 = HEIGHT;
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // The base render draws the background first, then item tooltips, then the custom
        // tooltips on top.
        super.method_25394(graphics, mouseX, mouseY, partialTick);
        this.method_2380(graphics, mouseX, mouseY);
        // The rack grid spans x 8 to 169 and the tab button starts at x 176, so these two tooltips
        // never overlap for one mouse position.
        this.renderRackButtonTooltip(graphics, mouseX, mouseY);
        this.renderTabButtonTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void method_2389(class_332 graphics, float partialTick, int mouseX, int mouseY) {
        // Any tab other than TAB_IDDDB falls back to the dashboard background, and the rack
        // buttons are layered over the IDDDB texture after it is drawn.
        class_2960 texture = this.field_2797.selectedTab() == ControlPanelScreenHandler.TAB_IDDDB ? IDDDB : DASHBOARD;
        graphics.method_25290(texture, this.field_2776, this.field_2800, 0.0F, 0.0F, WIDTH, HEIGHT, 256, 256);
        if (this.field_2797.selectedTab() == ControlPanelScreenHandler.TAB_IDDDB) {
            this.renderRackButtons(graphics);
        }
    }

    @Override
    protected void method_2388(class_332 graphics, int mouseX, int mouseY) {
        if (this.field_2797.selectedTab() != ControlPanelScreenHandler.TAB_MAIN) {
            // Returning before the clip and scaling calls keeps them paired: every path that
            // reaches method_44379 and method_22903 also reaches method_22909 and method_44380 at
            // the end.
            return;
        }
        graphics.method_44379(this.field_2776, this.field_2800, this.field_2776 + WIDTH, this.field_2800 + HEIGHT);
        graphics.method_51448().method_22903();
        graphics.method_51448().method_22905(0.55F, 0.55F, 1.0F);
        // Positions below are given before the 0.55 scale. Left 8 and right 164 land about 4 and
        // 90 pixels into the panel, and each 11-unit row is about 6 pixels tall.
        int left = 8;
        int right = 164;
        int y = 7;

        this.draw(graphics, left, y, class_2561.method_43469("screen.ralnenex.control_panel.status", this.status()));
        y += 11;
        this.draw(graphics, left, y, class_2561.method_43469("screen.ralnenex.control_panel.ip",
                this.field_2797.usedIP(), this.field_2797.totalIP()));
        y += 11;
        this.draw(graphics, left, y, class_2561.method_43469("screen.ralnenex.control_panel.free_ip", this.field_2797.freeIP()));
        y += 11;
        this.draw(graphics, left, y, class_2561.method_43469("screen.ralnenex.control_panel.dts", this.field_2797.dts()));
        y += 11;
        this.draw(graphics, left, y, class_2561.method_43469("screen.ralnenex.control_panel.ndl", this.field_2797.ndl()));
        y += 11;
        this.draw(graphics, left, y, class_2561.method_43469(
                "screen.ralnenex.control_panel.recommended_ndl", this.field_2797.recommendedNDL()));
        y += 11;
        this.draw(graphics, left, y, class_2561.method_43469("screen.ralnenex.control_panel.load",
                this.field_2797.loadPercent()));
        y += 11;
        this.draw(graphics, left, y, this.queueDelay());
        y += 11;
        this.draw(graphics, left, y, class_2561.method_43469("screen.ralnenex.control_panel.energy_stored",
                this.field_2797.storedEnergyW()));
        y += 11;
        // The unit is appended here, so the translation receives a string such as "40 DTS" rather
        // than a number.
        this.draw(graphics, left, y, class_2561.method_43469("wthit.ralnenex.cable_dts", this.field_2797.cableDTS() + " DTS"));
        y += 11;
        this.draw(graphics, left, y, class_2561.method_43469(
                "screen.ralnenex.control_panel.cable_weakest", this.cableTier()));

        y = 7;
        this.draw(graphics, right, y, class_2561.method_43469("screen.ralnenex.control_panel.production",
                this.field_2797.productionW()));
        y += 11;
        this.draw(graphics, right, y, class_2561.method_43469("screen.ralnenex.control_panel.consumption",
                decimal(this.field_2797.consumptionW())));
        y += 11;
        this.draw(graphics, right, y, class_2561.method_43469("screen.ralnenex.control_panel.balance",
                signedWatts(this.field_2797.balanceW())));
        y += 11;
        this.draw(graphics, right, y, class_2561.method_43469("screen.ralnenex.control_panel.idds", this.field_2797.idds()));
        y += 11;
        this.draw(graphics, right, y, class_2561.method_43469("screen.ralnenex.control_panel.racks", this.field_2797.racks()));
        y += 11;
        this.draw(graphics, right, y, class_2561.method_43469("screen.ralnenex.control_panel.processors", this.field_2797.processors()));
        y += 11;
        this.draw(graphics, right, y, class_2561.method_43469("screen.ralnenex.control_panel.boosters", this.field_2797.boosters()));
        y += 11;
        this.draw(graphics, right, y, class_2561.method_43469("screen.ralnenex.control_panel.terminals", this.field_2797.terminals()));
        y += 11;
        this.draw(graphics, right, y, class_2561.method_43469("screen.ralnenex.control_panel.generators", this.field_2797.generators()));
        y += 11;
        this.draw(graphics, right, y, class_2561.method_43469("screen.ralnenex.control_panel.bottleneck", this.bottleneck()));
        y += 11;
        // Efficiency arrives in parts per million; dividing by 10,000 yields a percentage.
        this.draw(graphics, right, y, class_2561.method_43469(
                "screen.ralnenex.control_panel.cable_efficiency",
                decimal(this.field_2797.cableEfficiencyPpm() / 10_000.0) + "%"));
        y += 11;
        this.draw(graphics, right, y, class_2561.method_43469("screen.ralnenex.control_panel.cable_counts",
                this.field_2797.copperCables(), this.field_2797.goldCables(), this.field_2797.neutrixCables()));

        graphics.method_51448().method_22909();
        graphics.method_44380();
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        double x = mouseX - this.field_2776;
        double y = mouseY - this.field_2800;
        // Hit tests work in panel-relative coordinates. The tab button's row and target come from
        // the handler for the current tab, and the button is tested before the rack grid.
        int tabButtonY = ControlPanelScreenHandler.visibleTabButtonY(this.field_2797.selectedTab());
        if (inside(x, y, 176, tabButtonY, 18, 18)) {
            int destination = ControlPanelScreenHandler.visibleTabDestination(this.field_2797.selectedTab());
            this.sendButton(destination);
            return true;
        }
        if (this.field_2797.selectedTab() == ControlPanelScreenHandler.TAB_IDDDB) {
            for (int index = 0; index < 27; index++) {
                // Cell index maps to column index % 9 and row index / 9, so index 10 sits at (26,
                // 26); this layout must match renderRackButtons and renderRackButtonTooltip so
                // clicks land on what is drawn.
                int bx = 8 + index % 9 * 18;
                int by = 8 + index / 9 * 18;
                // A click on an unavailable rack is not consumed and falls through to the base
                // class handler below.
                if (inside(x, y, bx, by, 18, 18) && this.rackAvailable(index)) {
                    // Rack buttons use ids starting at 100.
                    this.sendButton(ControlPanelScreenHandler.FIRST_RACK_BUTTON + index);
                    return true;
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    private void renderRackButtons(class_332 graphics) {
        for (int index = 0; index < 27; index++) {
            class_2960 texture = this.rackAvailable(index) ? RACK_AVAILABLE : RACK_UNAVAILABLE;
            int x = this.field_2776 + 8 + index % 9 * 18;
            int y = this.field_2800 + 8 + index / 9 * 18;
            graphics.method_25290(texture, x, y, 0.0F, 0.0F, 18, 18, 18, 18);
        }
    }

    private boolean rackAvailable(int index) {
        return this.field_2797.rackAvailable(index);
    }

    /**
     * Only the first cell under the mouse is used. Rack numbers shown to the player start at 1.
     * Availability and coordinates come from separate handler methods, so each line can vary on
     * its own.
     */
    private void renderRackButtonTooltip(class_332 graphics, int mouseX, int mouseY) {
        if (this.field_2797.selectedTab() != ControlPanelScreenHandler.TAB_IDDDB) {
            return;
        }
        double x = mouseX - this.field_2776;
        double y = mouseY - this.field_2800;
        for (int index = 0; index < 27; index++) {
            int bx = 8 + index % 9 * 18;
            int by = 8 + index / 9 * 18;
            if (!inside(x, y, bx, by, 18, 18)) {
                continue;
            }
            class_2561 coordinates = this.field_2797.rackEntryPresent(index)
                    ? class_2561.method_43469("screen.ralnenex.control_panel.rack_coordinates",
                    this.field_2797.rackPosition(index).method_10263(), this.field_2797.rackPosition(index).method_10264(),
                    this.field_2797.rackPosition(index).method_10260())
                    : class_2561.method_43471("screen.ralnenex.control_panel.rack_coordinates_unknown");
            graphics.method_51434(this.field_22793, List.of(
                    class_2561.method_43469("screen.ralnenex.control_panel.rack_number", index + 1),
                    class_2561.method_43471(this.rackAvailable(index)
                            ? "screen.ralnenex.control_panel.available"
                            : "screen.ralnenex.control_panel.not_available"),
                    coordinates), mouseX, mouseY);
            return;
        }
    }

    /**
     * Uses the same row from visibleTabButtonY as the click handler, so the tooltip follows the
     * button. On the main tab it names the IDDDB view in two lines; otherwise a single line names
     * the dashboard.
     */
    private void renderTabButtonTooltip(class_332 graphics, int mouseX, int mouseY) {
        int y = ControlPanelScreenHandler.visibleTabButtonY(this.field_2797.selectedTab());
        if (!inside(mouseX - this.field_2776, mouseY - this.field_2800, 176, y, 18, 18)) {
            return;
        }
        if (this.field_2797.selectedTab() == ControlPanelScreenHandler.TAB_MAIN) {
            graphics.method_51434(this.field_22793, List.of(
                    class_2561.method_43471("screen.ralnenex.control_panel.idddb_short"),
                    class_2561.method_43471("tooltip.ralnenex.idddb_full")), mouseX, mouseY);
        } else {
            graphics.method_51438(this.field_22793, class_2561.method_43471(
                    "screen.ralnenex.control_panel.main_dashboard"), mouseX, mouseY);
        }
    }

    /**
     * When either field_22787 or its field_1761 is null, the id is dropped without notice, while
     * method_25402 still returns true. The handler's field_7763 is passed along with the id.
     */
    private void sendButton(int id) {
        if (this.field_22787 != null && this.field_22787.field_1761 != null) {
            this.field_22787.field_1761.method_2900(this.field_2797.field_7763, id);
        }
    }

    private void draw(class_332 graphics, int x, int y, String text) {
        graphics.method_51433(this.field_22793, text, x, y, 0x2A2926, false);
    }

    private void draw(class_332 graphics, int x, int y, class_2561 text) {
        graphics.method_51439(this.field_22793, text, x, y, 0x2A2926, false);
    }

    /**
     * Status codes 1 to 6 each have their own key; any other value, including 0 and negatives,
     * shows the no-network text.
     */
    private class_2561 status() {
        return switch (this.field_2797.status()) {
            case 1 -> class_2561.method_43471("status.ralnenex.idle");
            case 2 -> class_2561.method_43471("status.ralnenex.processing");
            case 3 -> class_2561.method_43471("status.ralnenex.heavy_load");
            case 4 -> class_2561.method_43471("status.ralnenex.low_power");
            case 5 -> class_2561.method_43471("status.ralnenex.no_power");
            case 6 -> class_2561.method_43471("status.ralnenex.invalid_network");
            default -> class_2561.method_43471("status.ralnenex.no_network");
        };
    }

    /**
     * Codes 1 to 5 name a bottleneck; every other value reads as none.
     */
    private class_2561 bottleneck() {
        return switch (this.field_2797.bottleneck()) {
            case 1 -> class_2561.method_43471("bottleneck.ralnenex.processors");
            case 2 -> class_2561.method_43471("bottleneck.ralnenex.dts");
            case 3 -> class_2561.method_43471("bottleneck.ralnenex.low_power");
            case 4 -> class_2561.method_43471("bottleneck.ralnenex.no_power");
            case 5 -> class_2561.method_43471("bottleneck.ralnenex.invalid_network");
            default -> class_2561.method_43471("bottleneck.ralnenex.none");
        };
    }

    /**
     * Returns a resolved string instead of a text component, so the tier name is fixed in the
     * current language when the row is built; 0 and any unknown tier show as copper.
     */
    private String cableTier() {
        return switch (this.field_2797.weakestCableTier()) {
            case 1 -> class_2561.method_43471("cable.ralnenex.tier.gold").getString();
            case 2 -> class_2561.method_43471("cable.ralnenex.tier.neutrix").getString();
            default -> class_2561.method_43471("cable.ralnenex.tier.copper").getString();
        };
    }

    /**
     * A negative tick count means the queue is paused. Otherwise ticks are divided by 20 to give
     * seconds: 40 ticks shows 2 and 30 ticks shows 1.50, following the format of decimal.
     */
    private class_2561 queueDelay() {
        int ticks = this.field_2797.queueTicks();
        if (ticks < 0) {
            return class_2561.method_43471("screen.ralnenex.control_panel.queue_paused");
        }
        return class_2561.method_43469("screen.ralnenex.control_panel.queue_seconds",
                decimal(ticks / 20.0));
    }

    /**
     * Whole values print with no fractional part and all others with exactly two digits.
     * Locale.ROOT keeps the separator a dot whatever the player's locale. For example, 3.0 gives
     * "3", 1.5 gives "1.50", and a cable efficiency of 987,500 ppm becomes 98.75 and prints
     * "98.75".
     */
    private static String decimal(double value) {
        return value == Math.rint(value)
                ? Long.toString(Math.round(value))
                : String.format(Locale.ROOT, "%.2f", value);
    }

    /**
     * Zero gets a plus sign, and negative values keep the minus sign that decimal already adds.
     */
    private static String signedWatts(double value) {
        // -0.0 compares equal to 0.0 and Math.round drops its sign, so it prints "+0"; 2.5 gives
        // "+2.50" and -3 gives "-3".
        return (value >= 0.0 ? "+" : "") + decimal(value);
    }

    /**
     * Edges are half-open, so with 18-pixel cells starting at 8, x 25 belongs to the first column
     * and x 26 to the second.
     */
    private static boolean inside(double x, double y, int left, int top, int width, int height) {
        return x >= left && x < left + width && y >= top && y < top + height;
    }
}
