/*
 * Server side of the WTHIT overlay. For each looked-at block entity it asks RalnenexOverlayData to
 * capture overlay data. If anything was captured, it attaches the data to the WTHIT payload under
 * "ralnenex_overlay" for the component provider to read on the client.
 */
package dev.ralnenex.integration.wthit;

import dev.ralnenex.integration.RalnenexOverlayData;

import mcp.mobius.waila.api.IDataProvider;
import mcp.mobius.waila.api.IDataWriter;
import mcp.mobius.waila.api.IPluginConfig;
import mcp.mobius.waila.api.IServerAccessor;

import net.minecraft.class_2487;
import net.minecraft.class_2586;

final class RalnenexWthitDataProvider implements IDataProvider<class_2586> {
    static final RalnenexWthitDataProvider INSTANCE = new RalnenexWthitDataProvider();

    private RalnenexWthitDataProvider() {
    }

    @Override
    public void appendData(IDataWriter writer, IServerAccessor<class_2586> accessor, IPluginConfig config) {
        class_2586 blockEntity = accessor.getTarget();
        class_2487 data = RalnenexOverlayData.capture(accessor.getLevel(), blockEntity);
        // An empty capture writes nothing, so the client finds no key and adds no Ralnenex lines.
        if (data.method_33133())
            return;
        // The key must match what RalnenexWthitComponentProvider reads. Renaming only one side
        // drops the overlay.
        writer.raw().method_10566("ralnenex_overlay", data);
    }
}
