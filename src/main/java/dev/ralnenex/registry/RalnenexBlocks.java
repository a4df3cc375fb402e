/*
 * Creates the mod's blocks and gives each one a matching item under the same id, all while the
 * class is being initialized. Most fields go through register, which picks a plain class_1747 item
 * when it gets no tooltip keys and a TooltipBlockItem when it gets any. registerLpu and
 * registerVsc supply their own item classes, and registerGenerator and registerFiber are shortcuts
 * that end in register. Fields register in the order they are declared. Because registerLpu reads
 * RalnenexDataComponents.SBPU_TIER, that class is initialized before LOGIC_PROCESSOR's item is
 * built.
 */
package dev.ralnenex.registry;

import dev.ralnenex.Ralnenex;
import dev.ralnenex.block.AlloyForgeBlock;
import dev.ralnenex.block.ControlPanelBlock;
import dev.ralnenex.block.DermConsoleBlock;
import dev.ralnenex.block.DiHoseBlock;
import dev.ralnenex.block.FluidCombinerBlock;
import dev.ralnenex.block.FluidTankBlock;
import dev.ralnenex.block.FuelGeneratorBlock;
import dev.ralnenex.block.GeneratorBlockAccess;
import dev.ralnenex.block.GlassProtectedFiberBlock;
import dev.ralnenex.block.HighBandwidthCableBlock;
import dev.ralnenex.block.IddRackBlock;
import dev.ralnenex.block.ItemTubeBlock;
import dev.ralnenex.block.LogicProcessorBlock;
import dev.ralnenex.block.NetworkFiberBlock;
import dev.ralnenex.block.RedstoneGeneratorBlock;
import dev.ralnenex.block.ResinTapBlock;
import dev.ralnenex.block.StorageTerminalBlock;
import dev.ralnenex.block.ThreadModuleBlock;
import dev.ralnenex.block.ThreadRamificationPointBlock;
import dev.ralnenex.block.VscInterfaceBlock;
import dev.ralnenex.energy.GeneratorSpec;
import dev.ralnenex.item.LpuBlockItem;
import dev.ralnenex.item.TooltipBlockItem;
import dev.ralnenex.item.VscInterfaceItem;
import dev.ralnenex.network.cable.CableTier;
import dev.ralnenex.network.compute.SbpuTier;

import java.util.Locale;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

/**
 * Only static fields and helpers. RalnenexBlockEntities reads these fields when it builds its
 * block arrays, so they must be set by the time that class initializes.
 */
public final class RalnenexBlocks {
    /**
     * The ores copy the settings of an existing block through method_9630 and then override them
     * with method_9629 and method_29292. They use the two-argument register, so each gets a plain
     * item with no tooltip.
     */
    public static final class_2248 PLATINUM_ORE = register("platinum_ore", new class_2248(class_4970.class_2251.method_9630(class_2246.field_10212)
            .method_9629(3.0F, 3.0F).method_29292()));

    /**
     * Same chain as the other ores, but it copies class_2246.field_27120 instead of field_10212.
     */
    public static final class_2248 TIN_ORE = register("tin_ore", new class_2248(class_4970.class_2251.method_9630(class_2246.field_27120)
            .method_9629(3.0F, 3.0F).method_29292()));

    public static final class_2248 ZINC_ORE = register("zinc_ore", new class_2248(class_4970.class_2251.method_9630(class_2246.field_10212)
            .method_9629(3.0F, 3.0F).method_29292()));

    public static final class_2248 NICKEL_ORE = register("nickel_ore", new class_2248(class_4970.class_2251.method_9630(class_2246.field_10212)
            .method_9629(3.0F, 3.0F).method_29292()));

    /**
     * Differs from the other ores twice: it copies class_2246.field_29029, and it passes 4.5F
     * instead of 3.0F as the first value to method_9629.
     */
    public static final class_2248 LUTETIUM_ORE = register("lutetium_ore", new class_2248(class_4970.class_2251.method_9630(class_2246.field_29029)
            .method_9629(4.5F, 3.0F).method_29292()));

    /**
     * Builds its settings from method_9637 instead of copying a block. No tooltip keys are given,
     * so its item is a plain class_1747.
     */
    public static final class_2248 RESIN_TAP = register("resin_tap", new ResinTapBlock(class_4970.class_2251.method_9637()
            .method_9632(0.2F)
            .method_9626(class_2498.field_11547)
            .method_22488()));

    /**
     * Goes through registerLpu rather than register, so its item is an LpuBlockItem carrying a
     * preset SBPU_TIER value, and all four keys go to that item.
     */
    public static final class_2248 LOGIC_PROCESSOR = registerLpu("logic_processor", new LogicProcessorBlock(machineProperties()),
            "tooltip.ralnenex.lpu.core", "tooltip.ralnenex.lpu.clock",
            "tooltip.ralnenex.logic_processor.energy", "tooltip.ralnenex.w_full");

    /**
     * One tooltip key is enough for register to choose a TooltipBlockItem.
     */
    public static final class_2248 THREAD_MODULE = register("thread_module", new ThreadModuleBlock(machineProperties()),
            "tooltip.ralnenex.thread_module");

    public static final class_2248 THREAD_RAMIFICATION_POINT = register("thread_ramification_point",
            new ThreadRamificationPointBlock(machineProperties()), "tooltip.ralnenex.thread_ramification_point");

    public static final class_2248 STORAGE_TERMINAL = register("storage_terminal", new StorageTerminalBlock(machineProperties()),
            "tooltip.ralnenex.storage_terminal.energy", "tooltip.ralnenex.ip_full", "tooltip.ralnenex.w_full");

    public static final class_2248 IDD_RACK = register("idd_rack", new IddRackBlock(machineProperties()),
            "tooltip.ralnenex.idd_rack.energy", "tooltip.ralnenex.idd_full", "tooltip.ralnenex.w_full");

    /**
     * Both redstone generators are built here by hand instead of through registerGenerator. Their
     * tooltip keys are therefore written out, not derived from the spec's name.
     */
    public static final class_2248 REDSTONE_GENERATOR = register("redstone_generator",
            new RedstoneGeneratorBlock(machineProperties(), GeneratorSpec.REDSTONE_I), "tooltip.ralnenex.redstone_generator",
            "tooltip.ralnenex.w_full");

    public static final class_2248 REDSTONE_GENERATOR_2 = register("redstone_generator_2",
            new RedstoneGeneratorBlock(machineProperties(), GeneratorSpec.REDSTONE_II), "tooltip.ralnenex.redstone_generator_2",
            "tooltip.ralnenex.w_full");

    /**
     * Each of these six goes through registerGenerator, so its tooltip key follows the spec name.
     * For example, NETHER_STAR_II gives "tooltip.ralnenex.generator.nether_star_ii", followed by
     * "tooltip.ralnenex.w_full".
     */
    public static final class_2248 COAL_GENERATOR_1 = registerGenerator("coal_generator_1", GeneratorSpec.COAL_I);
    public static final class_2248 COAL_GENERATOR_2 = registerGenerator("coal_generator_2", GeneratorSpec.COAL_II);
    public static final class_2248 DIAMOND_GENERATOR_1 = registerGenerator("diamond_generator_1", GeneratorSpec.DIAMOND_I);
    public static final class_2248 DIAMOND_GENERATOR_2 = registerGenerator("diamond_generator_2", GeneratorSpec.DIAMOND_II);
    public static final class_2248 NETHER_STAR_GENERATOR_1 = registerGenerator("nether_star_generator_1", GeneratorSpec.NETHER_STAR_I);
    public static final class_2248 NETHER_STAR_GENERATOR_2 = registerGenerator("nether_star_generator_2", GeneratorSpec.NETHER_STAR_II);

    /**
     * DERM_CONSOLE and CONTROL_PANEL are both bound to their own types in RalnenexBlockEntities,
     * so each block gets its own entity class.
     */
    public static final class_2248 CONTROL_PANEL = register("control_panel", new ControlPanelBlock(machineProperties()),
            "tooltip.ralnenex.control_panel.legacy");

    public static final class_2248 DERM_CONSOLE = register("derm_console", new DermConsoleBlock(machineProperties()),
            "tooltip.ralnenex.derm_console", "tooltip.ralnenex.dpu_full");

    /**
     * Registered under "glass_wire", not a name that matches the field. It uses NetworkFiberBlock
     * with CableTier.COPPER, while the gold and neutrix variants below use
     * GlassProtectedFiberBlock through registerFiber. All three get their settings from
     * fiberProperties().
     */
    public static final class_2248 GLASS_PROTECTED_FIBER = register("glass_wire", new NetworkFiberBlock(fiberProperties(), CableTier.COPPER),
            "tooltip.ralnenex.network_fiber");

    public static final class_2248 GLASS_PROTECTED_GOLD_FIBER = registerFiber("glass_protected_gold_fiber", CableTier.GOLD,
            "tooltip.ralnenex.fiber.gold");

    public static final class_2248 GLASS_PROTECTED_NEUTRIX_FIBER = registerFiber("glass_protected_neutrix_fiber", CableTier.NEUTRIX,
            "tooltip.ralnenex.fiber.neutrix");

    /**
     * The cable, tube, hose and VSC interface build their settings inline rather than through a
     * helper. The cable, hose and interface use the same values, 0.5F and class_2498.field_11533.
     */
    public static final class_2248 HIGH_BANDWIDTH_CABLE = register("high_bandwidth_cable", new HighBandwidthCableBlock(class_4970.class_2251.method_9637()
            .method_9629(0.5F, 0.5F)
            .method_9626(class_2498.field_11533)
            .method_22488()), "tooltip.ralnenex.high_bandwidth_cable");

    public static final class_2248 ITEM_TUBE = register("item_tube", new ItemTubeBlock(class_4970.class_2251.method_9637()
            .method_9629(0.3F, 0.3F)
            .method_9626(class_2498.field_11537)
            .method_22488()), "tooltip.ralnenex.item_tube");

    public static final class_2248 DI_HOSE = register("di_hose", new DiHoseBlock(class_4970.class_2251.method_9637()
            .method_9629(0.5F, 0.5F)
            .method_9626(class_2498.field_11533)
            .method_22488()), "tooltip.ralnenex.di_hose");

    /**
     * Uses registerVsc, so its item is a VscInterfaceItem and it has no tooltip keys.
     */
    public static final class_2248 VSC_INTERFACE = registerVsc("vsc_interface", new VscInterfaceBlock(class_4970.class_2251.method_9637()
            .method_9629(0.5F, 0.5F)
            .method_9626(class_2498.field_11533)
            .method_22488()));

    /**
     * The four compressed blocks each copy the settings of a different existing block and share
     * one tooltip key.
     */
    public static final class_2248 COMPRESSED_COBBLESTONE = register("compressed_cobblestone",
            new class_2248(class_4970.class_2251.method_9630(class_2246.field_10445)), "tooltip.ralnenex.compressed_material");
    public static final class_2248 COMPRESSED_IRON = register("compressed_iron",
            new class_2248(class_4970.class_2251.method_9630(class_2246.field_10085)), "tooltip.ralnenex.compressed_material");
    public static final class_2248 COMPRESSED_DIAMOND = register("compressed_diamond",
            new class_2248(class_4970.class_2251.method_9630(class_2246.field_10201)), "tooltip.ralnenex.compressed_material");
    public static final class_2248 COMPRESSED_OBSIDIAN = register("compressed_obsidian",
            new class_2248(class_4970.class_2251.method_9630(class_2246.field_10540)), "tooltip.ralnenex.compressed_material");

    /**
     * The integer after the settings is passed to FluidTankBlock, and the tooltip key ends in the
     * same number, so the two must be changed together; here they are 5 and "fluid_tank.5". The
     * tanks use 5, 15, 60, 180 and 320.
     */
    public static final class_2248 GLASS_FLUID_TANK = register("glass_fluid_tank",
            new FluidTankBlock(class_4970.class_2251.method_9637().method_9632(0.5F)
                    .method_9626(class_2498.field_11537).method_22488().method_9624(), 5),
            "tooltip.ralnenex.fluid_tank.5");

    public static final class_2248 STONE_FLUID_TANK = register("stone_fluid_tank",
            new FluidTankBlock(class_4970.class_2251.method_9637().method_9629(2.0F, 6.0F)
                    .method_9626(class_2498.field_11544).method_22488().method_9624(), 15),
            "tooltip.ralnenex.fluid_tank.15");

    public static final class_2248 IRON_FLUID_TANK = register("iron_fluid_tank",
            new FluidTankBlock(class_4970.class_2251.method_9637().method_9629(5.0F, 6.0F)
                    .method_9626(class_2498.field_11533).method_22488().method_9624(), 60),
            "tooltip.ralnenex.fluid_tank.60");

    public static final class_2248 DIAMOND_FLUID_TANK = register("diamond_fluid_tank",
            new FluidTankBlock(class_4970.class_2251.method_9637().method_9629(5.0F, 8.0F)
                    .method_9626(class_2498.field_11533).method_22488().method_9624(), 180),
            "tooltip.ralnenex.fluid_tank.180");

    public static final class_2248 FLUID_COMBINER = register("fluid_combiner", new FluidCombinerBlock(machineProperties()),
            "tooltip.ralnenex.fluid_combiner");

    public static final class_2248 ALLOY_FORGE = register("alloy_forge", new AlloyForgeBlock(machineProperties()),
            "tooltip.ralnenex.alloy_forge");

    /**
     * Declared after ALLOY_FORGE, so it registers last. It is the only tank that adds
     * method_29292, and it passes 50.0F and 1200.0F to method_9629.
     */
    public static final class_2248 OBSIDIAN_FLUID_TANK = register("obsidian_fluid_tank",
            new FluidTankBlock(class_4970.class_2251.method_9637().method_9629(50.0F, 1200.0F)
                    .method_9626(class_2498.field_11544).method_29292().method_22488().method_9624(), 320),
            "tooltip.ralnenex.fluid_tank.320");

    /**
     * Private so that the class cannot be instantiated.
     */
    private RalnenexBlocks() {
    }

    /**
     * Calling it forces the static field initializers above to run. It has no other effect, and
     * repeated calls do nothing.
     */
    public static void initialize() {
    }

    /**
     * Shared by every block built from a machine class. It is called once per block rather than
     * kept in a field.
     */
    private static class_4970.class_2251 machineProperties() {
        return class_4970.class_2251.method_9637()
                .method_9629(3.5F, 6.0F)
                .method_9626(class_2498.field_11533)
                .method_29292();
    }

    /**
     * Always passes exactly one tooltip key, so every fiber made here gets a TooltipBlockItem.
     */
    private static class_2248 registerFiber(String path, CableTier tier, String tooltipKey) {
        return register(path, new GlassProtectedFiberBlock(fiberProperties(), tier), tooltipKey);
    }

    /**
     * Used both by registerFiber and by GLASS_PROTECTED_FIBER, so changing it affects all three
     * fiber blocks.
     */
    private static class_4970.class_2251 fiberProperties() {
        return class_4970.class_2251.method_9637()
                .method_9629(0.3F, 0.3F)
                .method_9626(class_2498.field_11537)
                .method_22488();
    }

    /**
     * Registers the block first and then a VscInterfaceItem that wraps the same block object, both
     * under one id. No tooltip keys are involved.
     */
    private static class_2248 registerVsc(String path, class_2248 block) {
        class_2378.method_10230(class_7923.field_41175, Ralnenex.id(path), block);
        class_2378.method_10230(class_7923.field_41178, Ralnenex.id(path), new VscInterfaceItem(block, new class_1792.class_1793()));
        return block;
    }

    /**
     * The item's settings come with SBPU_TIER already set to SbpuTier.K3.componentValue(). That
     * value must lie in 0 to 3 to pass SBPU_TIER's codec. The tooltip keys go to LpuBlockItem even
     * when the list is empty.
     */
    private static class_2248 registerLpu(String path, class_2248 block, String... tooltipKeys) {
        class_2378.method_10230(class_7923.field_41175, Ralnenex.id(path), block);
        class_2378.method_10230(class_7923.field_41178, Ralnenex.id(path), new LpuBlockItem(block, new class_1792.class_1793()
                .method_57349(RalnenexDataComponents.SBPU_TIER, SbpuTier.K3.componentValue()), tooltipKeys));
        return block;
    }

    /**
     * The tooltip key comes from the spec's enum name, in lower case with Locale.ROOT so a Turkish
     * locale cannot change "I" to a dotless i. For example, COAL_I gives
     * "tooltip.ralnenex.generator.coal_i".
     */
    private static class_2248 registerGenerator(String path, GeneratorSpec spec) {
        // Two keys are always passed, so register always picks a TooltipBlockItem for generators.
        return register(path, new FuelGeneratorBlock(machineProperties(), spec), "tooltip.ralnenex.generator."
                + spec.name().toLowerCase(Locale.ROOT), "tooltip.ralnenex.w_full");
    }

    /**
     * Decided only by whether the block's class implements GeneratorBlockAccess, not by which
     * helper registered it. A null argument gives false.
     */
    public static boolean isGenerator(class_2248 block) {
        return block instanceof GeneratorBlockAccess;
    }

    /**
     * Passes an empty array so that the overload below picks the plain class_1747 item.
     * PLATINUM_ORE, for example, takes this path.
     */
    private static class_2248 register(String path, class_2248 block) {
        return register(path, block, new String[0]);
    }

    /**
     * Registers the block and its item under the same Ralnenex.id(path). The item class depends
     * only on tooltipKeys.length: zero gives class_1747, and one or more gives a TooltipBlockItem
     * holding all the keys. The same block instance is returned, so each field holds exactly what
     * was registered.
     */
    private static class_2248 register(String path, class_2248 block, String... tooltipKeys) {
        class_2378.method_10230(class_7923.field_41175, Ralnenex.id(path), block);
        class_2378.method_10230(class_7923.field_41178, Ralnenex.id(path), tooltipKeys.length == 0
                ? new class_1747(block, new class_1792.class_1793())
                : new TooltipBlockItem(block, new class_1792.class_1793(), tooltipKeys));
        return block;
    }
}
