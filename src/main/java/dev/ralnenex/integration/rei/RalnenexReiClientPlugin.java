/*
 * Tells Roughly Enough Items which regions of the storage terminal screen it must keep clear of,
 * so REI's panels are not drawn over them.
 */
package dev.ralnenex.integration.rei;

import dev.ralnenex.screen.StorageTerminalScreen;

import java.util.List;

import me.shedaniel.math.Rectangle;
import me.shedaniel.rei.api.client.plugins.REIClientPlugin;
import me.shedaniel.rei.api.client.registry.screen.ExclusionZones;

public final class RalnenexReiClientPlugin implements REIClientPlugin {
    @Override
    public void registerExclusionZones(ExclusionZones zones) {
        // The lambda builds the rectangles from the screen's current left and top offsets and its
        // current grid height each time REI asks, so the zones move with the screen and the grid.
        zones.register(StorageTerminalScreen.class, screen -> List.of(
                new Rectangle(screen.ralnenexLeft() + 34,
                        screen.ralnenexTop() + 18,
                        162,
                        screen.ralnenexGridHeight()),
                new Rectangle(screen.ralnenexLeft() + 3,
                        screen.ralnenexTop() + 74,
                        18,
                        72),
                new Rectangle(screen.ralnenexLeft() + 229,
                        screen.ralnenexTop() + 18,
                        23,
                        24)));
    }
}
