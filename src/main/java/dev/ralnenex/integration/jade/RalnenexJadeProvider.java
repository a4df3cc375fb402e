package dev.ralnenex.integration.jade;

import dev.ralnenex.Ralnenex;
import dev.ralnenex.block.GlassProtectedFiberBlock;
import dev.ralnenex.integration.RalnenexOverlayData;

import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3218;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

/**
 * Jade provider that exposes Ralnenex overlay data as tooltip lines.
 *
 * Uses the two-phase Jade pattern:
 *   1. {@link #appendServerData} runs on the server and snapshots the
 *      {@link RalnenexOverlayData} for the targeted block entity.
 *   2. {@link #appendTooltip} runs on the client and adds those lines to the
 *      Jade tooltip. Protected fibers are described from the block state alone.
 */
final class RalnenexJadeProvider
        implements IBlockComponentProvider, IServerDataProvider<BlockAccessor> {

    static final RalnenexJadeProvider INSTANCE = new RalnenexJadeProvider();
    private static final class_2960 UID = Ralnenex.id("network_info");

    private RalnenexJadeProvider() {}

    /**
     * Nothing is sent unless running on a server level with a block entity, and an empty snapshot
     * is dropped to keep the payload minimal.
     */
    @Override
    public void appendServerData(class_2487 data, BlockAccessor accessor) {
        if (!(accessor.getLevel() instanceof class_3218 level)) return;
        if (accessor.getBlockEntity() == null) return;
        class_2487 snapshot =
                RalnenexOverlayData.capture(level, accessor.getBlockEntity(), accessor.getPlayer());
        if (!snapshot.method_33133()) data.method_10566("ralnenex_overlay", snapshot);
    }

    @Override
    public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
        // Protected fibers are handled before server data is read, since they have no snapshot.
        if (accessor.getBlock() instanceof GlassProtectedFiberBlock) {
            RalnenexOverlayData
                    .fiberLines(accessor.getBlockState(), accessor.getLevel(), accessor.getPosition())
                    .forEach(tooltip::add);
            return;
        }
        class_2487 data = accessor.getServerData();
        // The key can be absent when the server snapshot was empty or not yet received, in which
        // case no lines are added.
        if (!data.method_10545("ralnenex_overlay")) return;
        RalnenexOverlayData.lines(data.method_10562("ralnenex_overlay"))
                .forEach(tooltip::add);
    }

    @Override
    public class_2960 getUid() {
        return UID;
    }
}
