package me.shedaniel.rei.api.client.plugins;

import me.shedaniel.rei.api.client.registry.screen.ExclusionZones;

/** Stand-in for REI's REIClientPlugin: the client plug-in entrypoint; here only the exclusion-zone hook the mod uses. */
public interface REIClientPlugin {
    void registerExclusionZones(ExclusionZones zones);
}
