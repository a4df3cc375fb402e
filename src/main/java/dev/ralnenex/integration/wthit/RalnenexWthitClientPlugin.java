/*
 * Client half of the WTHIT integration. It attaches one shared body provider to the Ralnenex block
 * entity classes and to the glass-protected fiber block, so looking at any of them adds Ralnenex
 * lines to the WTHIT tooltip. The block entity targets show data that the common plugin's data
 * provider sends from the server. The fiber block is matched by its block class and needs no
 * server data. Both plugins stop early when Jade is present.
 */
package dev.ralnenex.integration.wthit;

import dev.ralnenex.block.GlassProtectedFiberBlock;
import dev.ralnenex.blockentity.DermConsoleBlockEntity;
import dev.ralnenex.blockentity.FluidTankBlockEntity;
import dev.ralnenex.blockentity.FuelGeneratorBlockEntity;
import dev.ralnenex.blockentity.IddRackBlockEntity;
import dev.ralnenex.blockentity.LogicProcessorBlockEntity;
import dev.ralnenex.blockentity.RedstoneGeneratorBlockEntity;
import dev.ralnenex.blockentity.StorageTerminalBlockEntity;
import dev.ralnenex.blockentity.VscInterfaceBlockEntity;

import mcp.mobius.waila.api.IClientRegistrar;
import mcp.mobius.waila.api.IWailaClientPlugin;

import net.fabricmc.loader.api.FabricLoader;

public final class RalnenexWthitClientPlugin implements IWailaClientPlugin {
    @Override
    public void register(IClientRegistrar registrar) {
        // With Jade loaded, WTHIT gets no Ralnenex lines. The common plugin makes the same check,
        // so neither side registers.
        if (FabricLoader.getInstance().isModLoaded("jade"))
            return;
        // Nine targets are registered here and eight in the common plugin; the extra one is
        // GlassProtectedFiberBlock, whose lines the component provider builds on the client from
        // block state. A new block entity type must be registered in both plugins, or its body
        // finds no overlay key and shows nothing.
        registrar.body(RalnenexWthitComponentProvider.INSTANCE, LogicProcessorBlockEntity.class);
        registrar.body(RalnenexWthitComponentProvider.INSTANCE, StorageTerminalBlockEntity.class);
        registrar.body(RalnenexWthitComponentProvider.INSTANCE, IddRackBlockEntity.class);
        registrar.body(RalnenexWthitComponentProvider.INSTANCE, GlassProtectedFiberBlock.class);
        registrar.body(RalnenexWthitComponentProvider.INSTANCE, RedstoneGeneratorBlockEntity.class);
        registrar.body(RalnenexWthitComponentProvider.INSTANCE, FuelGeneratorBlockEntity.class);
        registrar.body(RalnenexWthitComponentProvider.INSTANCE, DermConsoleBlockEntity.class);
        registrar.body(RalnenexWthitComponentProvider.INSTANCE, VscInterfaceBlockEntity.class);
        registrar.body(RalnenexWthitComponentProvider.INSTANCE, FluidTankBlockEntity.class);
    }
}
