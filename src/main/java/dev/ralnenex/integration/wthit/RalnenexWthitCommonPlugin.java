/*
 * Server half of the WTHIT integration. It registers one shared data provider for eight Ralnenex
 * block entity classes, so WTHIT asks it for overlay data whenever a player looks at one of them.
 * The client plugin's component provider turns that data into tooltip lines. The fiber block has
 * no entry here because its lines are built without server data.
 */
package dev.ralnenex.integration.wthit;

import dev.ralnenex.blockentity.DermConsoleBlockEntity;
import dev.ralnenex.blockentity.FluidTankBlockEntity;
import dev.ralnenex.blockentity.FuelGeneratorBlockEntity;
import dev.ralnenex.blockentity.IddRackBlockEntity;
import dev.ralnenex.blockentity.LogicProcessorBlockEntity;
import dev.ralnenex.blockentity.RedstoneGeneratorBlockEntity;
import dev.ralnenex.blockentity.StorageTerminalBlockEntity;
import dev.ralnenex.blockentity.VscInterfaceBlockEntity;

import mcp.mobius.waila.api.ICommonRegistrar;
import mcp.mobius.waila.api.IWailaCommonPlugin;

import net.fabricmc.loader.api.FabricLoader;

public final class RalnenexWthitCommonPlugin implements IWailaCommonPlugin {
    @Override
    public void register(ICommonRegistrar registrar) {
        // Same Jade check as the client plugin, so with Jade loaded no overlay data is gathered or
        // sent.
        if (FabricLoader.getInstance().isModLoaded("jade"))
            return;
        registrar.blockData(RalnenexWthitDataProvider.INSTANCE, LogicProcessorBlockEntity.class);
        registrar.blockData(RalnenexWthitDataProvider.INSTANCE, StorageTerminalBlockEntity.class);
        registrar.blockData(RalnenexWthitDataProvider.INSTANCE, IddRackBlockEntity.class);
        registrar.blockData(RalnenexWthitDataProvider.INSTANCE, RedstoneGeneratorBlockEntity.class);
        registrar.blockData(RalnenexWthitDataProvider.INSTANCE, FuelGeneratorBlockEntity.class);
        registrar.blockData(RalnenexWthitDataProvider.INSTANCE, DermConsoleBlockEntity.class);
        registrar.blockData(RalnenexWthitDataProvider.INSTANCE, VscInterfaceBlockEntity.class);
        registrar.blockData(RalnenexWthitDataProvider.INSTANCE, FluidTankBlockEntity.class);
    }
}
