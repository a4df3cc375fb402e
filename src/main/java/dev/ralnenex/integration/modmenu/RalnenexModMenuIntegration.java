/*
 * Hands Mod Menu a config screen factory that builds the Ralnenex settings screen, with the screen
 * Mod Menu opens it from passed in as its parent.
 */
package dev.ralnenex.integration.modmenu;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.ralnenex.screen.RalnenexSettingsScreen;

public final class RalnenexModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> new RalnenexSettingsScreen(parent);
    }
}
