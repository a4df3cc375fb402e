/*
 * Drives the client effects through the three visual modes. It sends data pulse and tube transfer
 * payloads from the server to the test player, then counts how many reach the render world and how
 * many dust particles they draw per tick. After each round the settings screen steps both modes
 * on, so the loop index runs full, reduced and off in turn.
 */
package dev.ralnenex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ralnenex.TestGame;
import dev.ralnenex.network.pulse.DataPulsePayload;
import dev.ralnenex.network.tube.TubeTransferPayload;
import java.util.List;
import java.util.UUID;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.impl.launch.Game;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import org.junit.jupiter.api.Test;

class EffectsTest {
    private final Game game = TestGame.game();

    /** Steps the data pulses and item tube visuals settings one mode on (full, reduced, off, full) and saves. */
    private void nextModes() {
        // The clicks at y 70 and 94 hit the first two settings rows, which are 24 pixels apart,
        // and the click at y 174 hits the done button.
        game.holdKeyBinding("key.ralnenex.settings", 1);
        game.click(213, 70, 0);
        game.click(213, 94, 0);
        game.click(213, 174, 0);
    }

    @Test
    void pulsesAndTubeTransfersAreKeptAndTickedAwayByTheSettingsModes() {
        game.stand(7040.5, 64, 3.5, 180);
        List<class_2338> route = List.of(new class_2338(7040, 64, 0), new class_2338(7041, 64, 0), new class_2338(7042, 64, 0));
        // A path starting at an odd y packs to an odd long, which the reduced mode leaves out.
        List<class_2338> oddPath = List.of(new class_2338(7040, 65, 0), new class_2338(7042, 65, 0));
        // The expected counts fall by one per round: two in full, one in reduced and none when
        // off.
        for (int mode = 0; mode < 3; mode++) {
            ServerPlayNetworking.send(game.player, new DataPulsePayload(UUID.randomUUID(), DataPulsePayload.PulseKind.DATA,
                    route, new byte[3], game.clientWorld.method_8510(), 4));
            ServerPlayNetworking.send(game.player, new TubeTransferPayload(new class_1799(class_1802.field_8477), route, 4));
            ServerPlayNetworking.send(game.player, new TubeTransferPayload(new class_1799(class_1802.field_8155), oddPath, 4));
            assertEquals(2 - mode, game.renderWorld().size());
            int most = 0;
            // Only dust particles added during each single tick are counted, by slicing the list
            // from its size before the tick. The highest per-tick count is compared, so particles
            // left from earlier ticks don't add up.
            for (int tick = 0; tick < 3; tick++) {
                int before = game.clientWorld.effects.size();
                game.tick(1);
                most = Math.max(most, (int) game.clientWorld.effects.subList(before, game.clientWorld.effects.size()).stream()
                        .filter(effect -> effect.startsWith("particle dust")).count());
            }
            assertEquals(2 - mode, most);
            // Six ticks after sending, every effect has been ticked away in every mode.
            game.tick(3);
            assertTrue(game.renderWorld().isEmpty());
            nextModes();
        }
    }
}
