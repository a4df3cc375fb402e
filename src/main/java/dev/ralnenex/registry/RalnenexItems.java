/*
 * Creates and registers each item in static field initializers, running in declaration order.
 * Registration goes through three register overloads that all end in class_2378.method_10230 on
 * class_7923.field_41178. Plain items become TooltipItem instances carrying their tooltip keys,
 * while specialised items get default data components set on their settings, such as capacity,
 * contents, energy and jetpack fuel. The compressed fields read items that already exist in
 * RalnenexBlocks instead of registering new ones. storageModule and digitalStorageDrive start from
 * the registered items and set a chosen capacity on new stacks, which RalnenexItemGroups uses for
 * its tiered entries.
 */
package dev.ralnenex.registry;

import dev.ralnenex.Ralnenex;
import dev.ralnenex.energy.EnergyComponent;
import dev.ralnenex.item.BatteryItem;
import dev.ralnenex.item.DigitalStorageDriveItem;
import dev.ralnenex.item.FacadeItem;
import dev.ralnenex.item.ItemDataDriveItem;
import dev.ralnenex.item.JetpackItem;
import dev.ralnenex.item.SbpuItem;
import dev.ralnenex.item.StorageModuleItem;
import dev.ralnenex.item.TooltipItem;
import dev.ralnenex.item.WtaDeviceItem;
import dev.ralnenex.network.compute.SbpuTier;
import dev.ralnenex.storage.DsdContents;
import dev.ralnenex.storage.IddContents;
import dev.ralnenex.storage.digital.DigitalSize;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_7923;

/**
 * All Ralnenex items.
 */
public final class RalnenexItems {

    // IDD capacity presets (internal points).
    private static final int IDD_64_CAPACITY_IP = 64;
    /**
     * These presets are passed to registerDrive as the drives' capacity, and each drive id ends in
     * the same number as its preset.
     */
    private static final int IDD_128_CAPACITY_IP = 128;
    private static final int IDD_256_CAPACITY_IP = 256;
    private static final int IDD_512_CAPACITY_IP = 512;
    private static final int IDD_1024_CAPACITY_IP = 1024;

    // --- Raw materials ----------------------------------------------------------------------

    public static final class_1792 COPPER_WIRE = register("copper_wire", "tooltip.ralnenex.copper_wire");

    /**
     * Also used as the item group's icon.
     */
    public static final class_1792 CIRCUIT_BOARD = register("circuit_board", "tooltip.ralnenex.circuit_board");

    public static final class_1792 METAL_PLATE = register("metal_plate", "tooltip.ralnenex.metal_plate");

    public static final class_1792 COPPER_PLATE = register("copper_plate", "tooltip.ralnenex.copper_plate");

    public static final class_1792 IRON_ROD = register("iron_rod", "tooltip.ralnenex.iron_rod");

    public static final class_1792 RALNENEX = register("ralnenex", "tooltip.ralnenex.ralnenex");


    // --- Processing units -------------------------------------------------------------------

    public static final class_1792 MANAGEMENT_CORE = register("management_core", "tooltip.ralnenex.management_core");

    public static final class_1792 STORAGE_CORE = register("storage_core", "tooltip.ralnenex.storage_core");

    /**
     * The tooltip key dpu_full differs from the id dpu, so renaming one does not rename the other.
     */
    public static final class_1792 DPU = register("dpu", "tooltip.ralnenex.dpu_full");

    // --- Materials --------------------------------------------------------------------------

    public static final class_1792 RESIN = register("resin", "tooltip.ralnenex.resin");

    public static final class_1792 FR_2 = register("fr_2", "tooltip.ralnenex.fr_2");

    public static final class_1792 RAW_PLATINUM = register("raw_platinum", "tooltip.ralnenex.raw_platinum");
    public static final class_1792 PLATINUM_INGOT = register("platinum_ingot", "tooltip.ralnenex.platinum_ingot");

    public static final class_1792 RAW_TIN = register("raw_tin", "tooltip.ralnenex.raw_tin");
    public static final class_1792 TIN_INGOT = register("tin_ingot", "tooltip.ralnenex.tin_ingot");

    public static final class_1792 RAW_ZINC = register("raw_zinc", "tooltip.ralnenex.raw_zinc");
    public static final class_1792 ZINC_INGOT = register("zinc_ingot", "tooltip.ralnenex.zinc_ingot");

    public static final class_1792 RAW_NICKEL = register("raw_nickel", "tooltip.ralnenex.raw_nickel");
    public static final class_1792 NICKEL_INGOT = register("nickel_ingot", "tooltip.ralnenex.nickel_ingot");

    public static final class_1792 RAW_LUTETIUM = register("raw_lutetium", "tooltip.ralnenex.raw_lutetium");
    public static final class_1792 LUTETIUM_INGOT = register("lutetium_ingot", "tooltip.ralnenex.lutetium_ingot");

    public static final class_1792 BRONZE_INGOT = register("bronze_ingot", "tooltip.ralnenex.bronze_ingot");

    public static final class_1792 NAND_CHIP = register("nand_chip", "tooltip.ralnenex.nand_chip");

    public static final class_1792 DIAMOND_QUARTZ = register("diamond_quartz", "tooltip.ralnenex.diamond_quartz");

    public static final class_1792 PLATINUM_QUARTZ = register("platinum_quartz", "tooltip.ralnenex.platinum_quartz");

    /**
     * SbpuItem gets the tier directly, so the id suffix and the SbpuTier constant must be kept
     * matched by hand; for example, sbpu_k5 pairs with K5.
     */
    public static final class_1792 SBPU_K3 = register("sbpu_k3", new SbpuItem(new class_1792.class_1793(), SbpuTier.K3));
    public static final class_1792 SBPU_K5 = register("sbpu_k5", new SbpuItem(new class_1792.class_1793(), SbpuTier.K5));
    public static final class_1792 SBPU_K7 = register("sbpu_k7", new SbpuItem(new class_1792.class_1793(), SbpuTier.K7));
    public static final class_1792 SBPU_K9 = register("sbpu_k9", new SbpuItem(new class_1792.class_1793(), SbpuTier.K9));

    // --- Compressed blocks (block items) ----------------------------------------------------

    public static final class_1792 COMPRESSED_COBBLESTONE = RalnenexBlocks.COMPRESSED_COBBLESTONE.method_8389();
    /**
     * These come from block registration, so RalnenexBlocks must already be initialized, or
     * method_8389 on an unregistered block gives no usable item.
     */
    public static final class_1792 COMPRESSED_IRON = RalnenexBlocks.COMPRESSED_IRON.method_8389();
    /**
     * No register call is made for these, so they carry whatever settings and tooltip the block
     * registration gave its item.
     */
    public static final class_1792 COMPRESSED_DIAMOND = RalnenexBlocks.COMPRESSED_DIAMOND.method_8389();
    public static final class_1792 COMPRESSED_OBSIDIAN = RalnenexBlocks.COMPRESSED_OBSIDIAN.method_8389();

    // --- Digital storage --------------------------------------------------------------------

    /** Defaults to a 64 MB capacity. */
    public static final class_1792 STORAGE_MODULE = register("storage_module",
            new StorageModuleItem(new class_1792.class_1793()
                    .method_57349(RalnenexDataComponents.DIGITAL_CAPACITY_KB,
                            DigitalSize.ofMegabytes(64).kilobytes())));

    /** Defaults to a 64 MB capacity and empty contents. */
    public static final class_1792 DIGITAL_STORAGE_DRIVE = register("digital_storage_drive",
            new DigitalStorageDriveItem(new class_1792.class_1793().method_7889(1)
                    .method_57349(RalnenexDataComponents.DIGITAL_CAPACITY_KB,
                            DigitalSize.ofMegabytes(64).kilobytes())
                    .method_57349(RalnenexDataComponents.DSD_CONTENTS,
                            DsdContents.EMPTY)));

    // --- Digital Thread Service boosters ----------------------------------------------------
    public static final class_1792 DTS_BOOSTER_1 = register("dts_booster_1",
            new class_1792.class_1793().method_7889(1), "tooltip.ralnenex.dts_booster_1");

    /**
     * Each booster goes through the settings overload with method_7889(1) plus its own tooltip
     * key, ending up as a TooltipItem.
     */
    public static final class_1792 DTS_BOOSTER_2 = register("dts_booster_2",
            new class_1792.class_1793().method_7889(1), "tooltip.ralnenex.dts_booster_2");

    public static final class_1792 DTS_BOOSTER_3 = register("dts_booster_3",
            new class_1792.class_1793().method_7889(1), "tooltip.ralnenex.dts_booster_3");

    // Legacy registry ids for the boosters, still registered under their old names. They are
    // not creative-tab entries.
    public static final class_1792 LEGACY_DTS_BOOSTER_1 = register("basic_ire",
            new class_1792.class_1793().method_7889(1), "tooltip.ralnenex.dts_booster_1");

    /**
     * Each legacy id reuses the tooltip key of the matching booster but is a separate item object,
     * so a basic_ire stack is a different item from a dts_booster_1 stack.
     */
    public static final class_1792 LEGACY_DTS_BOOSTER_2 = register("fast_ire",
            new class_1792.class_1793().method_7889(1), "tooltip.ralnenex.dts_booster_2");

    public static final class_1792 LEGACY_DTS_BOOSTER_3 = register("pure_optimization_ire",
            new class_1792.class_1793().method_7889(1), "tooltip.ralnenex.dts_booster_3");

    // --- Item Data Drives -------------------------------------------------------------------
    public static final class_1792 ITEM_DATA_DRIVE_64 = registerDrive("item_data_drive_64", IDD_64_CAPACITY_IP);

    /**
     * Each of these calls registerDrive with the preset whose number matches the id suffix.
     */
    public static final class_1792 ITEM_DATA_DRIVE_128 = registerDrive("item_data_drive_128", IDD_128_CAPACITY_IP);
    public static final class_1792 ITEM_DATA_DRIVE_256 = registerDrive("item_data_drive_256", IDD_256_CAPACITY_IP);
    public static final class_1792 ITEM_DATA_DRIVE_512 = registerDrive("item_data_drive_512", IDD_512_CAPACITY_IP);
    public static final class_1792 ITEM_DATA_DRIVE_1024 = registerDrive("item_data_drive_1024", IDD_1024_CAPACITY_IP);

    // --- Wireless ---------------------------------------------------------------------------

    public static final class_1792 ANTENNA = register("antenna", "tooltip.ralnenex.antenna");

    public static final class_1792 WIRELESS_CORE = register("wireless_core", "tooltip.ralnenex.wireless_core");

    /**
     * Only method_7889(1) is set here, with no default components.
     */
    public static final class_1792 WTA_DEVICE = register("wta_device",
            new WtaDeviceItem(new class_1792.class_1793().method_7889(1)));

    // --- Power ------------------------------------------------------------------------------

    /** Starts empty, with a capacity of 20000. */
    public static final class_1792 BATTERY = register("battery",
            new BatteryItem(new class_1792.class_1793().method_7889(1)
                    .method_57349(RalnenexDataComponents.ENERGY,
                            EnergyComponent.empty(BatteryItem.CAPACITY_W))));

    // --- Mobility ---------------------------------------------------------------------------

    public static final class_1792 BASE_JETPACK = register("base_jetpack",
            new JetpackItem(new class_1792.class_1793().method_7889(1)
                    .method_57349(RalnenexDataComponents.JETPACK_FUEL, 0)
                    .method_57349(RalnenexDataComponents.JETPACK_FUEL_CAPACITY, 0), JetpackItem.BASE_EFFICIENCY));

    /**
     * Differs from BASE_JETPACK only in the efficiency constant; both start with fuel and fuel
     * capacity components of 0.
     */
    public static final class_1792 PRO_JETPACK = register("pro_jetpack",
            new JetpackItem(new class_1792.class_1793().method_7889(1)
                    .method_57349(RalnenexDataComponents.JETPACK_FUEL, 0)
                    .method_57349(RalnenexDataComponents.JETPACK_FUEL_CAPACITY, 0), JetpackItem.PRO_EFFICIENCY));

    // --- Camouflage -------------------------------------------------------------------------

    public static final class_1792 FACADE = register("facade", new FacadeItem(new class_1792.class_1793()));

    /**
     * The constructor is private, so registration runs only through the static fields.
     */
    private RalnenexItems() {}

    /** Forces static initialization, and with it registration (call once during mod init). */
    public static void initialize() {}

    /** A storage module stack carrying the given capacity in kilobytes. */
    public static class_1799 storageModule(long capacityKb) {
        // The new stack is built from STORAGE_MODULE, whose settings carry a 64 MB default.
        // method_57379 then overwrites DIGITAL_CAPACITY_KB with the argument, for example the 128
        // MB tier from the item group loop. This method does not check capacityKb.
        class_1799 stack = new class_1799(STORAGE_MODULE);
        stack.method_57379(RalnenexDataComponents.DIGITAL_CAPACITY_KB, capacityKb);
        return stack;
    }

    /** An empty digital storage drive stack with the given capacity in kilobytes. */
    public static class_1799 digitalStorageDrive(long capacityKb) {
        // As with storageModule, this sets the capacity from the argument without checking it.
        class_1799 stack = new class_1799(DIGITAL_STORAGE_DRIVE);
        stack.method_57379(RalnenexDataComponents.DIGITAL_CAPACITY_KB, capacityKb);
        // Sets DSD_CONTENTS to EMPTY explicitly, next to the capacity, so the returned stack has
        // empty contents.
        stack.method_57379(RalnenexDataComponents.DSD_CONTENTS,
                DsdContents.EMPTY);
        return stack;
    }

    /**
     * The simplest overload: default settings wrapped in a TooltipItem. A call with no keys passes
     * an empty array.
     */
    private static class_1792 register(String name, String... tooltipKeys) {
        return register(name, new class_1792.class_1793(), tooltipKeys);
    }

    /**
     * Every tooltip-only item passes through here, including the boosters that need custom
     * settings.
     */
    private static class_1792 register(String name, class_1792.class_1793 settings, String... tooltipKeys) {
        return register(name, new TooltipItem(settings, tooltipKeys));
    }

    /**
     * Every item registration in this class ends here, with an id from Ralnenex.id(name), and the
     * fields hold what this returns.
     */
    private static class_1792 register(String name, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, Ralnenex.id(name), item);
    }

    /**
     * Each drive gets method_7889(1) and IddContents.EMPTY as its default contents. The capacity
     * goes to the ItemDataDriveItem constructor rather than into a component, so it belongs to the
     * item object rather than being set on the stack here.
     */
    private static class_1792 registerDrive(String name, int capacityIP) {
        return register(name, new ItemDataDriveItem(
                new class_1792.class_1793().method_7889(1).method_57349(
                        RalnenexDataComponents.IDD_CONTENTS,
                        IddContents.EMPTY),
                capacityIP));
    }
}
