/*
 * Tests the WTA device and the DERM console on a network that each test builds at x 12000 to 12007
 * of its own z. The device is linked by sneaking on a terminal and opened by using the item. The
 * tests check the status its screen reports, opening the terminal from far away, and the link's
 * checks of owner and network. The console test clicks buttons at fixed offsets on the console
 * screen and reads their tooltips. G is shared by both tests, so the state each one leaves is
 * reset after it.
 */
package dev.ralnenex.wireless;

import static org.junit.jupiter.api.Assertions.*;

import dev.ralnenex.Ralnenex;
import dev.ralnenex.TestGame;
import dev.ralnenex.network.NetworkRoutingSettings;
import dev.ralnenex.network.RalnenexNetworks;
import dev.ralnenex.network.TerminalActionPayload;
import dev.ralnenex.registry.RalnenexDataComponents;
import dev.ralnenex.screenhandler.WtaDeviceScreenHandler;
import dev.ralnenex.storage.IddStorage;
import java.util.List;
import java.util.UUID;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.impl.launch.Game;
import net.minecraft.class_1263;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_465;
import net.minecraft.class_7923;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class WirelessTest {
    private static final Game G = TestGame.game();
    private static final class_2350 UP = class_2350.field_11036;

    /**
     * Runs after each test, even a failed one, so sneaking and an open handler do not carry into
     * the next test.
     */
    @AfterEach
    void close() {
        G.sneak(false);
        G.player.method_7346();
    }

    @Test
    void deviceLinksOpensTheTerminalFromAfarAndShowsItsStatus() {
        class_2338 terminal = network(10);
        G.hold(stack("wta_device", 1));
        G.useBlock(terminal, UP);
        // Using the device on the terminal without sneaking writes no WTA_LINK onto it.
        assertNull(G.player.method_6047().method_57824(RalnenexDataComponents.WTA_LINK));
        G.player.method_7346();
        G.sneak(true);
        G.useBlock(terminal, UP);
        assertEquals("Linked to the terminal at 12003, 64, 10", G.messages(true).getLast());
        G.useItem();
        G.player.method_31548().method_5447(1, stack("battery", 1));
        // With the battery in inventory 1, slot 34 of the device screen is shift-clicked, after
        // which the status reads CONNECTED.
        G.clickSlot(34, 0, class_1713.field_7794);
        assertEquals(WtaConnectionStatus.CONNECTED, status());
        G.breakBlock(terminal);
        // One tick after the terminal breaks, the status turns TERMINAL_MISSING, and once the
        // screen closes the battery is back in inventory slot 1.
        G.tick(1);
        assertEquals(WtaConnectionStatus.TERMINAL_MISSING, status());
        G.player.method_7346();
        assertEquals("1 ralnenex:battery", G.player.method_31548().method_5438(1).toString());
        class_1799 device = G.player.method_6047();
        // A new terminal at the same position serves the same device stack, even from 87 blocks
        // off in x and 80 in z.
        G.place(stack("storage_terminal", 1), terminal, UP);
        G.hold(device);
        G.tick(1);
        G.sneak(false);
        G.stand(12090.5, 64, 90.5, 0);
        G.useItem();
        G.player.method_31548().method_5447(2, stack("minecraft:cobblestone", 16));
        // The slot is counted back from the end of the open handler's slots, so its index does not
        // depend on how many slots come before the player's; after 45 ticks the 16 cobblestone are
        // drawn.
        G.clickSlot(G.player.field_7512.field_7761.size() - 7, 0, class_1713.field_7794);
        G.tick(45);
        assertTrue(drawn().contains("16 minecraft:cobblestone"));
        // Setting field_7545 to 3 and ticking once leaves no screen open; setting it back to 0
        // lets the later useItem reach the device again.
        G.player.method_31548().field_7545 = 3;
        G.tick(1);
        assertNull(G.screen());
        // A link with fresh random UUIDs to the same terminal is refused with the owner message.
        device.method_57379(RalnenexDataComponents.WTA_LINK, WtaLink.create(UUID.randomUUID(), class_2960.method_12829("overworld"), terminal, UUID.randomUUID()));
        G.player.method_31548().field_7545 = 0;
        G.useItem();
        assertEquals("This device belongs to another player", G.messages(true).getLast());
    }

    @Test
    void consoleTogglesRoutingDisconnectsDevicesAndOrganizesData() {
        // The rack is the one network places at x 12005, two along from the terminal.
        class_2338 terminal = network(30), rack = pos(12005, 30);
        G.place(stack("derm_console", 1), pos(12002, 31), UP);
        G.hold(class_1799.field_8037);
        G.tick(1);
        G.useBlock(terminal, UP);
        G.player.method_31548().method_5447(2, stack("minecraft:cobblestone", 16));
        G.clickSlot(G.player.field_7512.field_7761.size() - 7, 0, class_1713.field_7794);
        G.tick(45);
        G.player.method_7346();
        ((class_1263) G.world.method_8321(rack)).method_5447(1, stack("item_data_drive_64", 1));
        G.hold(stack("wta_device", 1));
        G.sneak(true);
        G.useBlock(terminal, UP);
        class_1799 device = G.player.method_6047();
        G.hold(class_1799.field_8037);
        G.sneak(false);
        G.useBlock(pos(12002, 31), UP);
        assertTrue(G.player.method_14236().granted.containsKey(Ralnenex.id("datacenter_operator")));
        class_465<?> screen = (class_465<?>) G.screen();
        // Buttons sit at fixed offsets from field_2776 and on one row 30 below field_2800; tooltip
        // reads the text drawn while the cursor is over one.
        int x = screen.field_2776, y = screen.field_2800 + 30;
        // Before Status is switched on, running +114 reports Done, yet all 16 items stay on the
        // first drive.
        G.click(x + 114, y, 0);
        G.tick(45);
        assertEquals(List.of(16, 0), drives(rack));
        assertEquals("Done", tooltip(x + 114, y).getLast());
        // After the +60 button turns Status on, running +114 again splits the 16 items 8 and 8.
        G.click(x + 60, y, 0);
        G.click(x + 114, y, 0);
        G.tick(45);
        assertEquals(List.of(8, 8), drives(rack));
        assertEquals("Status: On", tooltip(x + 60, y).getLast());
        // Between them the +96 and +78 buttons set both powerOffWhileIdle and
        // secureDataFromCorruption, and the +96 tooltip reports one terminal in the last run.
        G.click(x + 96, y, 0);
        G.click(x + 78, y, 0);
        G.tick(1);
        assertEquals("Last run: 1 terminal(s)", tooltip(x + 96, y).getLast());
        assertTrue(settings(terminal).powerOffWhileIdle() && settings(terminal).secureDataFromCorruption());
        assertTrue(G.player.method_14236().granted.containsKey(Ralnenex.id("idle_means_idle")));
        G.player.method_7346();
        G.useBlock(terminal, UP);
        // TOGGLE_IDLE, sent with the client handler's sync id field_7763, turns powerOffWhileIdle
        // back off, checked with no tick in between.
        ClientPlayNetworking.send(new TerminalActionPayload(G.clientPlayer.field_7512.field_7763, TerminalActionPayload.Action.TOGGLE_IDLE));
        assertFalse(settings(terminal).powerOffWhileIdle());
        G.player.method_7346();
        G.hold(device);
        // The device linked before these setting changes is now refused with the network-changed
        // message.
        G.useItem();
        assertEquals("The network changed; link the device again", G.messages(true).getLast());
    }

    /** Generator, LPU with a thread module, terminal and a rack with one drive, fuelled and charged; answers the terminal. */
    private static class_2338 network(int z) {
        // Seven blocks in a row from x 12001, with the thread module at 12000 beside the logic
        // processor and the rack at 12005.
        String[] ids = {"logic_processor", "glass_wire", "storage_terminal", "glass_wire", "idd_rack", "glass_wire", "redstone_generator"};
        for (int i = 0; i < ids.length; i++) {
            G.place(stack(ids[i], 1), pos(12001 + i, z), UP);
        }
        G.place(stack("thread_module", 1), pos(12000, z), UP);
        G.tick(1);
        ((class_1263) G.world.method_8321(pos(12007, z))).method_5447(0, stack("minecraft:redstone", 64));
        ((class_1263) G.world.method_8321(pos(12005, z))).method_5447(0, stack("item_data_drive_64", 1));
        G.tick(200);
        // The player stands at x 12003.5, in line with the terminal, whose position is returned.
        G.stand(12003.5, 64, z + 2.5, 0);
        return pos(12003, z);
    }

    private static WtaConnectionStatus status() {
        // Casts the client's open handler, so it works only while the device screen is open.
        return ((WtaDeviceScreenHandler) G.clientPlayer.field_7512).getConnectionStatus();
    }

    private static List<Integer> drives(class_2338 rack) {
        class_1263 inventory = (class_1263) G.world.method_8321(rack);
        // Used item counts of rack slots 0 and 1, in that order.
        return List.of(IddStorage.getUsedItems(inventory.method_5438(0)), IddStorage.getUsedItems(inventory.method_5438(1)));
    }

    private static NetworkRoutingSettings settings(class_2338 terminal) {
        return RalnenexNetworks.networkAt(G.world, terminal).orElseThrow().routingSettings();
    }

    private static List<String> tooltip(int x, int y) {
        // Renders with the cursor at x, y and splits the last drawn value into lines; the tests
        // read the last of them.
        return List.of(G.render(x, y).getLast().value().split("\n"));
    }

    private static List<String> drawn() {
        // Renders with the cursor at the corner and keeps every drawn value as text.
        return G.render(0, 0).stream().map(d -> d.value()).toList();
    }

    private static class_2338 pos(int x, int z) {
        return new class_2338(x, 64, z);
    }

    private static class_1799 stack(String id, int count) {
        // Only ids with the minecraft: prefix go through method_12829; any other id goes through
        // Ralnenex.id.
        class_2960 key = id.startsWith("minecraft:") ? class_2960.method_12829(id) : Ralnenex.id(id);
        return new class_1799(class_7923.field_41178.method_10223(key), count);
    }
}
