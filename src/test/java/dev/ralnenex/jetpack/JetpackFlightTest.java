/*
 * Runs one jetpack flight through the shared test game and checks fuel and flight flags. The
 * player uses the jetpack to equip it and gets coal in inventory slot 9. The player then flies ten
 * ticks, stops for five, and is left with one unit of fuel so the next flying tick ends flight.
 * Fuel is read off the stack taken back from the player. The flight flags come from the object
 * returned by game.clientPlayer.method_31549(). The finally block clears that slot and slot 9,
 * ticks once, and puts back the held stack, position and yaw captured at the start.
 */
package dev.ralnenex.jetpack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ralnenex.TestGame;
import dev.ralnenex.item.JetpackItem;
import dev.ralnenex.registry.RalnenexItems;
import net.fabricmc.loader.impl.launch.Game;
import net.minecraft.class_1304;
import net.minecraft.class_1656;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import org.junit.jupiter.api.Test;

class JetpackFlightTest {
    private final Game game = TestGame.game();

    @Test
    void jetpackFliesOnCoalAndTakesFlightAwayWhenTheFuelIsGone() {
        // The starting position, yaw, held stack, the client object whose flags are checked and
        // the inventory are all captured before anything moves, so the finally block can restore
        // them.
        class_243 start = game.player.method_19538();
        float yaw = game.player.method_36454();
        class_1799 held = game.player.method_6047();
        class_1656 seen = game.clientPlayer.method_31549();
        class_1661 inventory = game.player.method_31548();
        // The player stands at x 5050.5, which is why the particle pattern below accepts an x of
        // 5049 or 5050.
        game.stand(5050.5, 64, 50.5, 0);
        game.hold(new class_1799(RalnenexItems.BASE_JETPACK));
        game.useItem();
        // The jetpack is read back from the player after useItem, not taken from the stack given
        // to hold, so the fuel reads follow the stack the player actually carries.
        class_1799 jetpack = game.player.method_6118(class_1304.field_6174);
        inventory.method_5447(9, new class_1799(class_1802.field_8713));
        try {
            game.tick(1);
            assertTrue(seen.field_7478);
            game.fly(true);
            // If the coal is loaded on the first tick and one unit burns on each of the ten ticks,
            // the coal must have given 1 600 for 1 590 to remain.
            game.tick(10);
            // The coal is loaded on the first flying tick, then one unit burns each tick.
            assertEquals(1_590, JetpackItem.fuel(jetpack));
            assertTrue(inventory.method_5438(9).method_7960());
            assertTrue(game.clientWorld.effects.stream().anyMatch(effect -> effect.matches("particle \\S+ at 50(49|50)\\..*")));
            assertTrue(game.renderPlayer().stream().anyMatch(drawn -> drawn.value().equals("1 ralnenex:base_jetpack")));
            game.fly(false);
            // The fuel stays at 1 590 across five ticks with flying off, so no fuel burns while
            // not flying.
            game.tick(5);
            assertEquals(1_590, JetpackItem.fuel(jetpack));
            // With the fuel set to 1, a single flying tick burns it, and both field_7478 and
            // field_7479 must then be false.
            JetpackItem.setFuel(jetpack, 1, 1_600);
            game.fly(true);
            game.tick(1);
            assertFalse(seen.field_7478 || seen.field_7479);
        } finally {
            game.player.method_5673(class_1304.field_6174, class_1799.field_8037);
            inventory.method_5447(9, class_1799.field_8037);
            game.tick(1);
            game.hold(held);
            game.stand(start.field_1352, start.field_1351, start.field_1350, yaw);
        }
    }
}
