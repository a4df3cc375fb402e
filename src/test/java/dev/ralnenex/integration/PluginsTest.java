/*
 * Checks the integrations with Jade, WTHIT, REI and Mod Menu against one network built once for
 * the class. Both block overlays must show the same lines, and only one overlay shows at a time.
 * REI's exclusion zones must match the terminal screen, and Mod Menu must open the settings over
 * its parent and return to it.
 */
package dev.ralnenex.integration;

import static org.junit.jupiter.api.Assertions.*;

import dev.ralnenex.Ralnenex;
import dev.ralnenex.TestGame;
import dev.ralnenex.screen.RalnenexSettingsScreen;
import java.util.List;
import java.util.function.Function;
import net.fabricmc.loader.impl.launch.Game;
import net.fabricmc.loader.impl.launch.Launcher;
import net.minecraft.class_1263;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_437;
import net.minecraft.class_7923;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PluginsTest {
    private static final Game G = TestGame.game();

    /** A processor, terminal and coal generator joined by fibers (x 9000-9004), and a tank holding a bucket of water. */
    @BeforeAll
    static void network() {
        String[] ids = {"logic_processor", "glass_wire", "storage_terminal", "glass_wire", "coal_generator_1", "glass_fluid_tank"};
        for (int i = 0; i < ids.length; i++) {
            G.place(new class_1799(class_7923.field_41178.method_10223(Ralnenex.id(ids[i]))), pos(9000 + i), class_2350.field_11036);
        }
        ((class_1263) G.world.method_8321(pos(9004))).method_5447(0, new class_1799(class_1802.field_8713, 3));
        // Uses the held item on the tank, then empties the hand so later steps don't carry it.
        G.hold(new class_1799(class_1802.field_8705));
        G.useBlock(pos(9005), class_2350.field_11036);
        G.hold(class_1799.field_8037);
        // Twenty ticks pass before any overlay is read.
        G.tick(20);
    }

    private static class_2338 pos(int x) {
        return new class_2338(x, 64, 0);
    }

    /** Looks at the terminal, fiber, generator and tank through an overlay and checks what it shows. */
    private static void looksRight(Function<class_2338, List<String>> look) {
        assertTrue(look.apply(pos(9002)).containsAll(List.of("On a network: Yes", "Network power: Powered")));
        // The fiber at 9003 lies between the terminal and the generator, so it counts two adjacent
        // machines.
        assertTrue(look.apply(pos(9003)).containsAll(List.of("Status: Connected", "Adjacent machines: 2")));
        assertTrue(look.apply(pos(9004)).containsAll(List.of("Status: Powered", "Fuel items: 2", "Output: 5000 W/s",
                "State: Active")));
        // The tank's overlay must show exactly these two lines, 1 of 5 cubic metres.
        assertEquals(List.of("Fluid: Water", "Amount: 1 / 5 m\u00b3"), look.apply(pos(9005)));
    }

    @Test
    void jadeShowsEachBlocksLines() {
        looksRight(G::lookJade);
    }

    @Test
    void wthitShowsTheSameOnlyWithoutJade() {
        // With Jade active, WTHIT shows nothing. The finally block switches back to Jade so the
        // other tests keep it.
        assertEquals(List.of(), G.lookWthit(pos(9004)));
        Launcher.overlay(G, "wthit");
        try {
            looksRight(G::lookWthit);
            assertEquals(List.of(), G.lookJade(pos(9004)));
        } finally {
            Launcher.overlay(G, "jade");
        }
    }

    @Test
    void reiKeepsOutOfTheTerminalsZones() {
        G.useBlock(pos(9002), class_2350.field_11036);
        List<List<Integer>> zones = G.reiZones();
        G.player.method_7346();
        // Only the first and third value of each zone are compared.
        assertEquals(List.of(List.of(121, 162), List.of(90, 18), List.of(316, 23)),
                zones.stream().map(zone -> List.of(zone.get(0), zone.get(2))).toList());
    }

    @Test
    void modMenuOpensTheSettingsOverItsParent() {
        // An anonymous screen titled Mods is the parent; pressing key 256 must return to that very
        // instance.
        class_437 parent = new class_437(class_2561.method_43470("Mods")) {
        };
        G.client.method_1507(parent);
        G.openModMenuConfig();
        assertInstanceOf(RalnenexSettingsScreen.class, G.screen());
        G.pressKey(256);
        assertSame(parent, G.screen());
        // Clears the screen so other tests start with none open.
        G.client.method_1507(null);
    }
}
