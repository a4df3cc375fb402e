/*
 * Creates and registers one type for each block entity class imported above, all while the class
 * is being initialized, through the private register helper. Each field pairs a constructor
 * reference with the array of blocks that may carry that entity, so one type can serve several
 * blocks: FUEL_GENERATOR serves six and FLUID_TANK five. The arrays read fields of RalnenexBlocks,
 * so Java initializes that class, and registers its blocks, before these types are built. Nothing
 * here runs until the class is first touched, which is why the empty initialize() exists.
 */
package dev.ralnenex.registry;

import dev.ralnenex.Ralnenex;
import dev.ralnenex.blockentity.AlloyForgeBlockEntity;
import dev.ralnenex.blockentity.ControlPanelBlockEntity;
import dev.ralnenex.blockentity.DermConsoleBlockEntity;
import dev.ralnenex.blockentity.DiHoseBlockEntity;
import dev.ralnenex.blockentity.FluidCombinerBlockEntity;
import dev.ralnenex.blockentity.FluidTankBlockEntity;
import dev.ralnenex.blockentity.FuelGeneratorBlockEntity;
import dev.ralnenex.blockentity.IddRackBlockEntity;
import dev.ralnenex.blockentity.LogicProcessorBlockEntity;
import dev.ralnenex.blockentity.NetworkFiberBlockEntity;
import dev.ralnenex.blockentity.RedstoneGeneratorBlockEntity;
import dev.ralnenex.blockentity.StorageTerminalBlockEntity;
import dev.ralnenex.blockentity.VscInterfaceBlockEntity;

import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_7923;

/**
 * Holds only static fields and helpers. The fields are initialized top to bottom, so the order of
 * registration follows the order of declaration.
 */
public final class RalnenexBlockEntities {
    /**
     * The second argument to method_20528 is an array, so listing more blocks lets the same type
     * attach to each of them. Every field in this class passes null to method_11034.
     */
    public static final class_2591<LogicProcessorBlockEntity> LOGIC_PROCESSOR = register("logic_processor", class_2591.class_2592
            .method_20528(LogicProcessorBlockEntity::new, new class_2248[]{RalnenexBlocks.LOGIC_PROCESSOR}).method_11034(null));

    public static final class_2591<StorageTerminalBlockEntity> STORAGE_TERMINAL = register("storage_terminal", class_2591.class_2592
            .method_20528(StorageTerminalBlockEntity::new, new class_2248[]{RalnenexBlocks.STORAGE_TERMINAL}).method_11034(null));

    public static final class_2591<IddRackBlockEntity> IDD_RACK = register("idd_rack", class_2591.class_2592
            .method_20528(IddRackBlockEntity::new, new class_2248[]{RalnenexBlocks.IDD_RACK}).method_11034(null));

    /**
     * Both redstone generator tiers share this one type, so any code that checks for it must
     * accept either block.
     */
    public static final class_2591<RedstoneGeneratorBlockEntity> REDSTONE_GENERATOR = register("redstone_generator", class_2591.class_2592
            .method_20528(RedstoneGeneratorBlockEntity::new,
                    new class_2248[]{RalnenexBlocks.REDSTONE_GENERATOR, RalnenexBlocks.REDSTONE_GENERATOR_2}).method_11034(null));

    /**
     * All six fuel generator blocks share one type, whatever GeneratorSpec each block was built
     * with.
     */
    public static final class_2591<FuelGeneratorBlockEntity> FUEL_GENERATOR = register("fuel_generator", class_2591.class_2592
            .method_20528(FuelGeneratorBlockEntity::new, new class_2248[]{RalnenexBlocks.COAL_GENERATOR_1, RalnenexBlocks.COAL_GENERATOR_2,
                    RalnenexBlocks.DIAMOND_GENERATOR_1, RalnenexBlocks.DIAMOND_GENERATOR_2,
                    RalnenexBlocks.NETHER_STAR_GENERATOR_1, RalnenexBlocks.NETHER_STAR_GENERATOR_2}).method_11034(null));

    public static final class_2591<ControlPanelBlockEntity> CONTROL_PANEL = register("control_panel", class_2591.class_2592
            .method_20528(ControlPanelBlockEntity::new, new class_2248[]{RalnenexBlocks.CONTROL_PANEL}).method_11034(null));

    public static final class_2591<DermConsoleBlockEntity> DERM_CONSOLE = register("derm_console", class_2591.class_2592
            .method_20528(DermConsoleBlockEntity::new, new class_2248[]{RalnenexBlocks.DERM_CONSOLE}).method_11034(null));

    public static final class_2591<DiHoseBlockEntity> DI_HOSE = register("di_hose", class_2591.class_2592
            .method_20528(DiHoseBlockEntity::new, new class_2248[]{RalnenexBlocks.DI_HOSE}).method_11034(null));

    public static final class_2591<VscInterfaceBlockEntity> VSC_INTERFACE = register("vsc_interface", class_2591.class_2592
            .method_20528(VscInterfaceBlockEntity::new, new class_2248[]{RalnenexBlocks.VSC_INTERFACE}).method_11034(null));

    /**
     * The id is "network_fiber_parts", not the field name, and GLASS_PROTECTED_FIBER is the only
     * block in its array.
     */
    public static final class_2591<NetworkFiberBlockEntity> NETWORK_FIBER = register("network_fiber_parts", class_2591.class_2592
            .method_20528(NetworkFiberBlockEntity::new, new class_2248[]{RalnenexBlocks.GLASS_PROTECTED_FIBER}).method_11034(null));

    /**
     * All five tank blocks share this type, although each passes a different integer to its
     * FluidTankBlock constructor.
     */
    public static final class_2591<FluidTankBlockEntity> FLUID_TANK = register("fluid_tank", class_2591.class_2592
            .method_20528(FluidTankBlockEntity::new, new class_2248[]{RalnenexBlocks.GLASS_FLUID_TANK, RalnenexBlocks.STONE_FLUID_TANK,
                    RalnenexBlocks.IRON_FLUID_TANK, RalnenexBlocks.DIAMOND_FLUID_TANK, RalnenexBlocks.OBSIDIAN_FLUID_TANK}).method_11034(null));

    public static final class_2591<FluidCombinerBlockEntity> FLUID_COMBINER = register("fluid_combiner", class_2591.class_2592
            .method_20528(FluidCombinerBlockEntity::new, new class_2248[]{RalnenexBlocks.FLUID_COMBINER}).method_11034(null));

    public static final class_2591<AlloyForgeBlockEntity> ALLOY_FORGE = register("alloy_forge", class_2591.class_2592
            .method_20528(AlloyForgeBlockEntity::new, new class_2248[]{RalnenexBlocks.ALLOY_FORGE}).method_11034(null));

    /**
     * Private so that the class cannot be instantiated; it is only a holder for static fields.
     */
    private RalnenexBlockEntities() {
    }

    /**
     * The empty body is on purpose: calling it makes Java run the static initializers above. The
     * call must come before any code reads these types, and later calls do nothing.
     */
    public static void initialize() {
    }

    /**
     * T keeps each field's declared type precise. The id comes from Ralnenex.id(path), and the
     * helper returns whatever method_10230 returns, which is what the field then stores.
     */
    private static <T extends class_2586> class_2591<T> register(String path, class_2591<T> type) {
        return class_2378.method_10230(class_7923.field_41181, Ralnenex.id(path), type);
    }
}
