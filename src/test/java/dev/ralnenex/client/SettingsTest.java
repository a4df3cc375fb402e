/*
 * Checks the settings round trip. Clicks change the four options, the done button writes
 * ralnenex.json into the config folder, and RalnenexConfig.initialize reads that file back. The
 * test also covers a reload from a truncated file, and closing with key 256 instead of done, which
 * saves as well.
 */
package dev.ralnenex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ralnenex.TestGame;
import dev.ralnenex.config.RalnenexConfig;
import java.nio.file.Files;
import java.nio.file.Path;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.launch.Game;
import org.junit.jupiter.api.Test;

class SettingsTest {
    private final Game game = TestGame.game();

    /** Clicks the settings buttons (pulses, tube visuals, animations, sneak placement) by row, as often as each count says. */
    private void click(int... counts) {
        for (int row = 0; row < counts.length; row++) {
            for (int i = 0; i < counts[row]; i++) {
                game.click(213, 70 + 24 * row, 0);
            }
        }
    }

    @Test
    void settingsKeyOpensTheScreenWhoseDoneSavesTheFileAStartReadsBack() throws Exception {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("ralnenex.json");
        game.holdKeyBinding("key.ralnenex.settings", 1);
        // One click steps pulses from FULL to REDUCED, two take tube visuals from FULL through
        // REDUCED to OFF, and one each flips animations and sneak placement.
        click(1, 2, 1, 1);
        assertTrue(game.render(0, 0).stream().anyMatch(d -> d.value().equals("Item tube visuals: Off")));
        assertEquals(1, game.render(0, 0).stream().filter(d -> d.color() == 0xC0101010).count(), "the background is drawn once");
        game.click(213, 174, 0);
        assertNull(game.screen());
        String saved = Files.readString(file);
        assertTrue(saved.contains("\"advancedDataPulses\": \"REDUCED\"") && saved.contains("\"itemTubeVisuals\": \"OFF\"")
                && saved.contains("\"shiftCablePlacement\": false"), saved);

        game.holdKeyBinding("key.ralnenex.settings", 1);
        click(1, 1, 1, 1);
        // The second round is never saved, so reloading from disk brings back the values written
        // above: tube visuals OFF and sneak placement false.
        RalnenexConfig.initialize();
        assertEquals(RalnenexConfig.VisualMode.OFF, RalnenexConfig.values().itemTubeVisuals);
        assertFalse(RalnenexConfig.shiftCablePlacement());
        // A truncated file can't be parsed, and after the reload tube visuals must still report
        // OFF.
        Files.writeString(file, "{\"itemTubeVisuals\": ");
        RalnenexConfig.initialize();
        assertEquals(RalnenexConfig.VisualMode.OFF, RalnenexConfig.values().itemTubeVisuals);
        // The screen still open from the second round steps from the reloaded values. Pulses go
        // REDUCED to OFF to FULL with two clicks, tube visuals go OFF to FULL, and the two toggles
        // end up true.
        click(2, 1, 1, 1);
        game.pressKey(256);
        assertTrue(Files.readString(file).contains("\"advancedDataPulses\": \"FULL\""));
        assertEquals(RalnenexConfig.VisualMode.FULL, RalnenexConfig.values().itemTubeVisuals);
        assertTrue(RalnenexConfig.shiftCablePlacement() && RalnenexConfig.processorAnimations());
    }
}
