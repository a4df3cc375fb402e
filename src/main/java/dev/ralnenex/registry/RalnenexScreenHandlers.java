/*
 * Creates the handler types behind the mod's container screens and registers each one under a
 * Ralnenex.id name. Six of them wrap a plain constructor reference with class_7701.field_40182.
 * The other four are Fabric ExtendedScreenHandlerType instances: each decodes its opening data
 * with the matching STREAM_CODEC and passes it to the constructor as the third argument. All
 * registration happens in the static field initializers, which run top to bottom once, the first
 * time the class is initialized, so calling initialize() is what triggers it.
 */
package dev.ralnenex.registry;

import dev.ralnenex.Ralnenex;
import dev.ralnenex.screenhandler.AlloyForgeScreenHandler;
import dev.ralnenex.screenhandler.ControlPanelScreenData;
import dev.ralnenex.screenhandler.ControlPanelScreenHandler;
import dev.ralnenex.screenhandler.DermConsoleScreenHandler;
import dev.ralnenex.screenhandler.FluidCombinerScreenHandler;
import dev.ralnenex.screenhandler.FuelGeneratorScreenData;
import dev.ralnenex.screenhandler.FuelGeneratorScreenHandler;
import dev.ralnenex.screenhandler.IddRackScreenData;
import dev.ralnenex.screenhandler.IddRackScreenHandler;
import dev.ralnenex.screenhandler.LpuOverclockScreenHandler;
import dev.ralnenex.screenhandler.RedstoneGeneratorScreenHandler;
import dev.ralnenex.screenhandler.StorageTerminalScreenHandler;
import dev.ralnenex.screenhandler.WtaDeviceScreenHandler;
import dev.ralnenex.wireless.WtaScreenData;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_1703;
import net.minecraft.class_2378;
import net.minecraft.class_3917;
import net.minecraft.class_7701;
import net.minecraft.class_7923;

public final class RalnenexScreenHandlers {
    /**
     * Each name string passed to register here must differ from the others, since each one becomes
     * the registered id.
     */
    public static final class_3917<StorageTerminalScreenHandler> STORAGE_TERMINAL = register(
            "storage_terminal",
            new class_3917<>(StorageTerminalScreenHandler::new, class_7701.field_40182));

    /**
     * The lambda receives the value decoded by IddRackScreenData.STREAM_CODEC as data, so whatever
     * opens this screen must supply data in that codec's shape.
     */
    public static final class_3917<IddRackScreenHandler> IDD_RACK = register(
            "idd_rack",
            new ExtendedScreenHandlerType<>(
                    (syncId, inventory, data) -> new IddRackScreenHandler(syncId, inventory, data),
                    IddRackScreenData.STREAM_CODEC));

    public static final class_3917<WtaDeviceScreenHandler> WTA_DEVICE = register(
            "wta_device",
            new ExtendedScreenHandlerType<>(
                    (syncId, inventory, data) -> new WtaDeviceScreenHandler(syncId, inventory, data),
                    WtaScreenData.STREAM_CODEC));

    public static final class_3917<RedstoneGeneratorScreenHandler> REDSTONE_GENERATOR = register(
            "redstone_generator",
            new class_3917<>(RedstoneGeneratorScreenHandler::new, class_7701.field_40182));

    public static final class_3917<FuelGeneratorScreenHandler> FUEL_GENERATOR = register(
            "fuel_generator",
            new ExtendedScreenHandlerType<>(
                    (syncId, inventory, data) -> new FuelGeneratorScreenHandler(syncId, inventory, data),
                    FuelGeneratorScreenData.STREAM_CODEC));

    public static final class_3917<DermConsoleScreenHandler> DERM_CONSOLE = register(
            "derm_console",
            new class_3917<>(DermConsoleScreenHandler::new, class_7701.field_40182));

    public static final class_3917<LpuOverclockScreenHandler> LPU_OVERCLOCK = register(
            "lpu_overclock",
            new class_3917<>(LpuOverclockScreenHandler::new, class_7701.field_40182));

    public static final class_3917<ControlPanelScreenHandler> CONTROL_PANEL =
            register("control_panel", new ExtendedScreenHandlerType<>(
                    (syncId, inventory, data) -> new ControlPanelScreenHandler(syncId, inventory, data),
                    ControlPanelScreenData.STREAM_CODEC));

    public static final class_3917<FluidCombinerScreenHandler> FLUID_COMBINER = register(
            "fluid_combiner",
            new class_3917<>(FluidCombinerScreenHandler::new, class_7701.field_40182));

    public static final class_3917<AlloyForgeScreenHandler> ALLOY_FORGE = register(
            "alloy_forge",
            new class_3917<>(AlloyForgeScreenHandler::new, class_7701.field_40182));

    private RalnenexScreenHandlers() {
    }

    /**
     * Empty body: calling any static method forces class initialization, which runs every register
     * call above before these fields are first used.
     */
    public static void initialize() {
    }

    /**
     * Hands the type, class_7923.field_41187 and the namespaced id to class_2378.method_10230 and
     * returns its result, so each field is declared and registered in one expression; the bound
     * limits T to class_1703 subtypes.
     */
    private static <T extends class_1703> class_3917<T> register(String name, class_3917<T> type) {
        return class_2378.method_10230(class_7923.field_41187, Ralnenex.id(name), type);
    }
}
