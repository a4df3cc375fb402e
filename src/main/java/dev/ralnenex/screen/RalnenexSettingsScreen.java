/*
 * Shows a column of four option buttons and a Done button. Each option button changes a value in
 * RalnenexConfig.values() in place and rebuilds its own label from the new value. This screen
 * calls RalnenexConfig.save only in method_25419, which the Done button calls before showing the
 * parent screen.
 */
package dev.ralnenex.screen;

import dev.ralnenex.client.pulse.ClientDataPulses;
import dev.ralnenex.config.RalnenexConfig;

import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/** Client settings screen for Ralnenex's visual and placement options. */
public final class RalnenexSettingsScreen extends class_437 {
    private final class_437 parent;

    public RalnenexSettingsScreen(class_437 parent) {
        super(class_2561.method_43471("screen.ralnenex.settings.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // The 200-pixel column is centred horizontally. Option rows start 55 above the vertical
        // centre at 24-pixel steps, Done sits 32 below the last option, and the title is drawn 78
        // above the centre.
        int x = field_22789 / 2 - 100;
        int y = field_22790 / 2 - 55;

        method_37063(class_4185.method_46430(pulseLabel(), button -> {
            RalnenexConfig.Values values = RalnenexConfig.values();
            values.advancedDataPulses = next(values.advancedDataPulses);
            // Of the four options, only the pulse mode is also passed to ClientDataPulses here.
            // The others just change the stored value.
            ClientDataPulses.setMode(values.advancedDataPulses);
            // The label is read back from the config after the change, so it shows the new mode.
            button.method_25355(pulseLabel());
        }).method_46434(x, y, 200, 20).method_46431());

        method_37063(class_4185.method_46430(tubeLabel(), button -> {
            RalnenexConfig.Values values = RalnenexConfig.values();
            values.itemTubeVisuals = next(values.itemTubeVisuals);
            button.method_25355(tubeLabel());
        }).method_46434(x, y + 24, 200, 20).method_46431());

        method_37063(class_4185.method_46430(processorLabel(), button -> {
            RalnenexConfig.values().processorAnimations = !RalnenexConfig.values().processorAnimations;
            button.method_25355(processorLabel());
        }).method_46434(x, y + 48, 200, 20).method_46431());

        method_37063(class_4185.method_46430(placementLabel(), button -> {
            RalnenexConfig.values().shiftCablePlacement = !RalnenexConfig.values().shiftCablePlacement;
            button.method_25355(placementLabel());
        }).method_46434(x, y + 72, 200, 20).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), button -> method_25419())
                .method_46434(x, y + 104, 200, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        super.method_25394(graphics, mouseX, mouseY, partialTick);
        // The title is drawn after super so it lies over what super renders.
        graphics.method_27534(field_22793, field_22785, field_22789 / 2, field_22790 / 2 - 78, 0xFFFFFF);
    }

    @Override
    public void method_25419() {
        RalnenexConfig.save();
        field_22787.method_1507(parent);
    }

    private class_2561 pulseLabel() {
        return option("advanced_data_pulses", RalnenexConfig.values().advancedDataPulses.name());
    }

    private class_2561 tubeLabel() {
        return option("item_tube_visuals", RalnenexConfig.values().itemTubeVisuals.name());
    }

    private class_2561 processorLabel() {
        return toggle("processor_animations", RalnenexConfig.values().processorAnimations);
    }

    private class_2561 placementLabel() {
        return toggle("shift_cable_placement", RalnenexConfig.values().shiftCablePlacement);
    }

    /**
     * Lower-casing with Locale.ROOT keeps the key independent of the user's locale, so REDUCED
     * becomes the key suffix reduced.
     */
    private static class_2561 option(String key, String value) {
        return class_2561.method_43469("screen.ralnenex.settings." + key,
                class_2561.method_43471("screen.ralnenex.settings.mode." + value.toLowerCase(Locale.ROOT)));
    }

    /**
     * Toggles pass the options.on or options.off key as the argument of the option's key.
     */
    private static class_2561 toggle(String key, boolean enabled) {
        return class_2561.method_43469("screen.ralnenex.settings." + key,
                class_2561.method_43471(enabled ? "options.on" : "options.off"));
    }

    /**
     * Both next overloads cycle FULL to REDUCED to OFF and back to FULL. With no default, each
     * enum constant needs a case.
     */
    private static ClientDataPulses.PulseMode next(ClientDataPulses.PulseMode mode) {
        return switch (mode) {
            case FULL -> ClientDataPulses.PulseMode.REDUCED;
            case REDUCED -> ClientDataPulses.PulseMode.OFF;
            case OFF -> ClientDataPulses.PulseMode.FULL;
        };
    }

    private static RalnenexConfig.VisualMode next(RalnenexConfig.VisualMode mode) {
        return switch (mode) {
            case FULL -> RalnenexConfig.VisualMode.REDUCED;
            case REDUCED -> RalnenexConfig.VisualMode.OFF;
            case OFF -> RalnenexConfig.VisualMode.FULL;
        };
    }
}
