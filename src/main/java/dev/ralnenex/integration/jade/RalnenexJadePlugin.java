/*
 * Registers one shared RalnenexJadeProvider instance with Jade in two roles. register adds it as a
 * server data provider for eight block entity classes. registerClient adds it as a tooltip
 * component for nine block classes. The lists pair up, except that GlassProtectedFiberBlock has
 * only a client entry, because its lines are built from the block state alone.
 */
package dev.ralnenex.integration.jade;

import dev.ralnenex.block.DermConsoleBlock;
import dev.ralnenex.block.FluidTankBlock;
import dev.ralnenex.block.FuelGeneratorBlock;
import dev.ralnenex.block.GlassProtectedFiberBlock;
import dev.ralnenex.block.IddRackBlock;
import dev.ralnenex.block.LogicProcessorBlock;
import dev.ralnenex.block.RedstoneGeneratorBlock;
import dev.ralnenex.block.StorageTerminalBlock;
import dev.ralnenex.block.VscInterfaceBlock;
import dev.ralnenex.blockentity.DermConsoleBlockEntity;
import dev.ralnenex.blockentity.FluidTankBlockEntity;
import dev.ralnenex.blockentity.FuelGeneratorBlockEntity;
import dev.ralnenex.blockentity.IddRackBlockEntity;
import dev.ralnenex.blockentity.LogicProcessorBlockEntity;
import dev.ralnenex.blockentity.RedstoneGeneratorBlockEntity;
import dev.ralnenex.blockentity.StorageTerminalBlockEntity;
import dev.ralnenex.blockentity.VscInterfaceBlockEntity;

import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

@WailaPlugin
public final class RalnenexJadePlugin implements IWailaPlugin {

    /**
     * Server side: for these block entities the provider snapshots overlay data into the tooltip
     * payload.
     */
    @Override
    public void register(IWailaCommonRegistration reg) {
        reg.registerBlockDataProvider(
                RalnenexJadeProvider.INSTANCE,
                LogicProcessorBlockEntity.class
        );
        reg.registerBlockDataProvider(
                RalnenexJadeProvider.INSTANCE,
                StorageTerminalBlockEntity.class
        );
        reg.registerBlockDataProvider(
                RalnenexJadeProvider.INSTANCE,
                IddRackBlockEntity.class
        );
        reg.registerBlockDataProvider(
                RalnenexJadeProvider.INSTANCE,
                RedstoneGeneratorBlockEntity.class
        );
        reg.registerBlockDataProvider(
                RalnenexJadeProvider.INSTANCE,
                FuelGeneratorBlockEntity.class
        );
        reg.registerBlockDataProvider(
                RalnenexJadeProvider.INSTANCE,
                DermConsoleBlockEntity.class
        );
        reg.registerBlockDataProvider(
                RalnenexJadeProvider.INSTANCE,
                VscInterfaceBlockEntity.class
        );
        reg.registerBlockDataProvider(
                RalnenexJadeProvider.INSTANCE,
                FluidTankBlockEntity.class
        );
    }

    /**
     * Client side: a block listed here but not above shows no lines. appendTooltip returns early
     * when the payload lacks the overlay key, unless the block is a protected fiber.
     */
    @Override
    public void registerClient(IWailaClientRegistration reg) {
        reg.registerBlockComponent(
                RalnenexJadeProvider.INSTANCE,
                LogicProcessorBlock.class
        );
        reg.registerBlockComponent(
                RalnenexJadeProvider.INSTANCE,
                StorageTerminalBlock.class
        );
        reg.registerBlockComponent(
                RalnenexJadeProvider.INSTANCE,
                IddRackBlock.class
        );
        // This is the one client entry without a matching block entity registration, since no
        // server data is needed for it.
        reg.registerBlockComponent(
                RalnenexJadeProvider.INSTANCE,
                GlassProtectedFiberBlock.class
        );
        reg.registerBlockComponent(
                RalnenexJadeProvider.INSTANCE,
                RedstoneGeneratorBlock.class
        );
        reg.registerBlockComponent(
                RalnenexJadeProvider.INSTANCE,
                FuelGeneratorBlock.class
        );
        reg.registerBlockComponent(
                RalnenexJadeProvider.INSTANCE,
                DermConsoleBlock.class
        );
        reg.registerBlockComponent(
                RalnenexJadeProvider.INSTANCE,
                VscInterfaceBlock.class
        );
        // Pairs with the FluidTankBlockEntity registration in register, which supplies the data
        // these lines show.
        reg.registerBlockComponent(
                RalnenexJadeProvider.INSTANCE,
                FluidTankBlock.class
        );
    }
}
