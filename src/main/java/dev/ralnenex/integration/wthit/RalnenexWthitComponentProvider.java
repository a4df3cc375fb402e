/*
 * Turns a looked-at Ralnenex block into WTHIT body lines. Fiber blocks are described straight from
 * the client's block state, level and position. Every other target depends on the compound the
 * data provider stored under "ralnenex_overlay" and shows nothing when that compound is absent.
 */
package dev.ralnenex.integration.wthit;

import dev.ralnenex.block.GlassProtectedFiberBlock;
import dev.ralnenex.integration.RalnenexOverlayData;

import mcp.mobius.waila.api.IBlockAccessor;
import mcp.mobius.waila.api.IBlockComponentProvider;
import mcp.mobius.waila.api.IPluginConfig;
import mcp.mobius.waila.api.ITooltip;

import net.minecraft.class_2487;

final class RalnenexWthitComponentProvider implements IBlockComponentProvider {
    /**
     * The single shared instance is registered for every target, and the private constructor keeps
     * it the only one.
     */
    static final RalnenexWthitComponentProvider INSTANCE = new RalnenexWthitComponentProvider();

    private RalnenexWthitComponentProvider() {
    }

    @Override
    public void appendBody(ITooltip tooltip, IBlockAccessor accessor, IPluginConfig config) {
        if (accessor.getBlock() instanceof GlassProtectedFiberBlock) {
            RalnenexOverlayData.fiberLines(accessor.getBlockState(), accessor.getLevel(), accessor.getPosition())
                    .forEach(tooltip::addLine);
            // Returning here keeps fiber blocks off the server-data path below, since the common
            // plugin sends no data for them.
            return;
        }
        // The compound holds whatever the server-side data provider attached; the overlay key is
        // missing when that provider captured an empty compound, and then no lines are added.
        class_2487 raw = accessor.getData().raw();
        // This key must match the one RalnenexWthitDataProvider writes under.
        if (!raw.method_10545("ralnenex_overlay"))
            return;
        RalnenexOverlayData.lines(raw.method_10562("ralnenex_overlay")).forEach(tooltip::addLine);
    }
}
