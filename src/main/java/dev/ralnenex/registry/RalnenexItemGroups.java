/*
 * Builds and registers one item group with FabricItemGroup's builder, whose entries callback lists
 * the mod's items and blocks in a fixed order. Most entries come straight from RalnenexItems and
 * RalnenexBlocks fields. Storage modules, digital storage drives, Logic Processor variants and the
 * facade are added as prepared stacks from helper methods instead. The group sits in a static
 * final field, so nothing is registered until the class loads, which calling initialize forces.
 * Every field the callback reads must be initialized by the time the callback runs.
 */
package dev.ralnenex.registry;

import dev.ralnenex.Ralnenex;
import dev.ralnenex.item.FacadeItem;
import dev.ralnenex.item.LpuBlockItem;
import dev.ralnenex.network.compute.SbpuTier;
import dev.ralnenex.storage.digital.DigitalSize;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.minecraft.class_1761;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_7923;

/** The mod's creative tab. */
public final class RalnenexItemGroups {

    /**
     * The group is registered during class initialization with the id from
     * Ralnenex.id("ralnenex"). The icon supplier and the entries lambda are only stored here, so
     * the CIRCUIT_BOARD stack and the entry list are built later, each time those lambdas are
     * called.
     */
    public static final class_1761 RALNENEX = class_2378.method_10230(
            class_7923.field_44687, Ralnenex.id("ralnenex"),
            FabricItemGroup.builder()
                    .method_47321(class_2561.method_43471("itemGroup.ralnenex"))
                    .method_47320(() -> new class_1799(RalnenexItems.CIRCUIT_BOARD))
                    .method_47317((parameters, output) -> {
                        // Each method_45421 call appends one entry, and entries appear in call
                        // order. Items declared in RalnenexItems but never named here, such as
                        // DPU, the DTS boosters, their legacy ids, the item data drives and the
                        // plain FACADE, get no entry.
                        output.method_45421(RalnenexItems.COPPER_WIRE);
                        output.method_45421(RalnenexItems.CIRCUIT_BOARD);
                        output.method_45421(RalnenexItems.METAL_PLATE);
                        output.method_45421(RalnenexItems.COPPER_PLATE);
                        output.method_45421(RalnenexItems.IRON_ROD);
                        output.method_45421(RalnenexItems.RALNENEX);
                        output.method_45421(RalnenexItems.MANAGEMENT_CORE);
                        output.method_45421(RalnenexItems.STORAGE_CORE);
                        output.method_45421(RalnenexItems.RESIN);
                        // A block field goes to the same method_45421 as item fields, so it takes
                        // either.
                        output.method_45421(RalnenexBlocks.RESIN_TAP);
                        output.method_45421(RalnenexItems.FR_2);
                        // Each metal is listed as ore block, then raw item, then ingot, and the
                        // next four metals repeat that pattern.
                        output.method_45421(RalnenexBlocks.PLATINUM_ORE);
                        output.method_45421(RalnenexItems.RAW_PLATINUM);
                        output.method_45421(RalnenexItems.PLATINUM_INGOT);
                        output.method_45421(RalnenexBlocks.TIN_ORE);
                        output.method_45421(RalnenexItems.RAW_TIN);
                        output.method_45421(RalnenexItems.TIN_INGOT);
                        output.method_45421(RalnenexBlocks.ZINC_ORE);
                        output.method_45421(RalnenexItems.RAW_ZINC);
                        output.method_45421(RalnenexItems.ZINC_INGOT);
                        output.method_45421(RalnenexBlocks.NICKEL_ORE);
                        output.method_45421(RalnenexItems.RAW_NICKEL);
                        output.method_45421(RalnenexItems.NICKEL_INGOT);
                        output.method_45421(RalnenexBlocks.LUTETIUM_ORE);
                        output.method_45421(RalnenexItems.RAW_LUTETIUM);
                        output.method_45421(RalnenexItems.LUTETIUM_INGOT);
                        output.method_45421(RalnenexItems.BRONZE_INGOT);
                        output.method_45421(RalnenexItems.NAND_CHIP);
                        output.method_45421(RalnenexItems.DIAMOND_QUARTZ);
                        output.method_45421(RalnenexItems.PLATINUM_QUARTZ);
                        // These are the standalone SBPU items; the Logic Processor entries for the
                        // same tiers come later.
                        output.method_45421(RalnenexItems.SBPU_K3);
                        output.method_45421(RalnenexItems.SBPU_K5);
                        output.method_45421(RalnenexItems.SBPU_K7);
                        output.method_45421(RalnenexItems.SBPU_K9);
                        output.method_45421(RalnenexItems.COMPRESSED_COBBLESTONE);
                        output.method_45421(RalnenexItems.COMPRESSED_IRON);
                        output.method_45421(RalnenexItems.COMPRESSED_DIAMOND);
                        output.method_45421(RalnenexItems.COMPRESSED_OBSIDIAN);
                        // Storage modules and digital storage drives at every capacity tier.
                        for (long mb : new long[]{64, 128, 256, 512, 1024}) {
                            // Converts each megabyte tier into the kilobyte value the stack
                            // helpers take. RalnenexItems uses the same call with 64 for the
                            // default capacity, so the first tier matches a plain stack.
                            long capacityKb = DigitalSize.ofMegabytes(mb).kilobytes();
                            // method_45420 takes a prepared stack rather than an item, so each
                            // capacity gets its own entry. Module and drive alternate per tier:
                            // module 64, drive 64, module 128, and so on, giving ten entries over
                            // five tiers.
                            output.method_45420(RalnenexItems.storageModule(capacityKb));
                            output.method_45420(RalnenexItems.digitalStorageDrive(capacityKb));
                        }
                        output.method_45421(RalnenexItems.ANTENNA);
                        output.method_45421(RalnenexItems.WIRELESS_CORE);
                        output.method_45421(RalnenexItems.WTA_DEVICE);
                        output.method_45421(RalnenexItems.BATTERY);
                        output.method_45421(RalnenexItems.BASE_JETPACK);
                        output.method_45421(RalnenexItems.PRO_JETPACK);
                        // Logic Processor Unit -- one tab entry per SBPU tier.
                        LpuBlockItem lpu = (LpuBlockItem) RalnenexBlocks.LOGIC_PROCESSOR.method_8389();
                        // Adds one entry per SbpuTier constant, in declaration order, so a new
                        // tier shows up here without any edit to this loop.
                        for (SbpuTier tier : SbpuTier.values()) {
                            output.method_45420(lpu.variant(tier));
                        }
                        output.method_45421(RalnenexBlocks.THREAD_MODULE);
                        output.method_45421(RalnenexBlocks.THREAD_RAMIFICATION_POINT);
                        output.method_45421(RalnenexBlocks.STORAGE_TERMINAL);
                        output.method_45421(RalnenexBlocks.IDD_RACK);
                        output.method_45421(RalnenexBlocks.GLASS_PROTECTED_FIBER);
                        output.method_45421(RalnenexBlocks.VSC_INTERFACE);
                        // Fluid storage
                        output.method_45421(RalnenexBlocks.GLASS_FLUID_TANK);
                        output.method_45421(RalnenexBlocks.STONE_FLUID_TANK);
                        output.method_45421(RalnenexBlocks.IRON_FLUID_TANK);
                        output.method_45421(RalnenexBlocks.DIAMOND_FLUID_TANK);
                        output.method_45421(RalnenexBlocks.OBSIDIAN_FLUID_TANK);
                        output.method_45421(RalnenexBlocks.FLUID_COMBINER);
                        output.method_45421(RalnenexBlocks.ALLOY_FORGE);
                        // Adds a single facade stack, made by FacadeItem.forBlock for
                        // class_2246.field_10340, in place of the bare FACADE item.
                        output.method_45420(FacadeItem.forBlock(class_2246.field_10340));
                        output.method_45421(RalnenexBlocks.DI_HOSE);
                        // Power
                        output.method_45421(RalnenexBlocks.REDSTONE_GENERATOR);
                        output.method_45421(RalnenexBlocks.REDSTONE_GENERATOR_2);
                        output.method_45421(RalnenexBlocks.COAL_GENERATOR_1);
                        output.method_45421(RalnenexBlocks.COAL_GENERATOR_2);
                        output.method_45421(RalnenexBlocks.DIAMOND_GENERATOR_1);
                        output.method_45421(RalnenexBlocks.DIAMOND_GENERATOR_2);
                        output.method_45421(RalnenexBlocks.NETHER_STAR_GENERATOR_1);
                        output.method_45421(RalnenexBlocks.NETHER_STAR_GENERATOR_2);
                    })
                    .method_47324());

    /**
     * The constructor is private, so the class is never instantiated and only its static field
     * matters.
     */
    private RalnenexItemGroups() {}

    /** Forces static initialization (call once during mod init). */
    public static void initialize() {}
}
