/*
 * Builds networks from blocks placed in rows at y 64 and checks how RalnenexNetworks groups them
 * and how energy moves. Generators, batteries and the energy ledger move energy, and the test
 * reads what diagnostics, screens and overlays then report. Each world test uses its own z row, so
 * rows stay apart in the one static game G. Most tests tick once after placing so the network
 * exists before it is read, and net returns null where no network covers a spot. The last two
 * tests use NetworkEnergyLedger and NetworkDataLoad directly, without the world.
 */
package dev.ralnenex.network;

import static org.junit.jupiter.api.Assertions.*;

import dev.ralnenex.Ralnenex;
import dev.ralnenex.TestGame;
import dev.ralnenex.block.GlassProtectedFiberBlock;
import dev.ralnenex.blockentity.IddRackBlockEntity;
import dev.ralnenex.config.RalnenexConfig;
import dev.ralnenex.energy.NetworkEnergyLedger;
import dev.ralnenex.integration.RalnenexOverlayData;
import dev.ralnenex.item.BatteryItem;
import dev.ralnenex.network.cable.CableTier;
import dev.ralnenex.network.unit.NetworkDataLoad;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import net.fabricmc.loader.impl.launch.Game;
import net.minecraft.class_1263;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

class NetworkTest {
    private static final Game G = TestGame.game();

    @Test
    void firstNetworkFormsSplitsAtItsFiberAndFollowsTheWorld() {
        // The row runs from x 2001 as processor, wire, terminal, wire, rack, wire, generator. The
        // generator sits at 2007 and the three glass_wire blocks are the three counted fibers.
        class_2338 lpu = row(2001, 10, "logic_processor", "glass_wire", "storage_terminal", "glass_wire", "idd_rack",
                "glass_wire", "redstone_generator"), generator = pos(2007, 10);
        // The thread module is placed at x 2000, after the row, against the processor's west side.
        row(2000, 10, "thread_module");
        G.tick(1);
        RalnenexNetwork network = net(lpu);
        assertEquals(List.of(1, 1, 1, 1, 1, 3), List.of(network.coreCount(), network.threadCount(),
                network.storageTerminals().size(), network.iddRacks().size(), network.redstoneGenerators().size(),
                network.glassProtectedFibers().size()));
        assertSame(network, net(generator));
        // Breaking the wire at 2006 separates the generator. The processor's network loses it, and
        // the network found at the generator reports valid() as false.
        G.breakBlock(pos(2006, 10));
        G.tick(1);
        assertTrue(net(lpu).redstoneGenerators().isEmpty());
        assertFalse(net(generator).valid());
        // With the world unloaded no network is left, and a generator outside any network burns nothing.
        G.unloadWorld();
        // A redstone put into the generator while the world is unloaded is still there after a
        // tick.
        inventory(generator).method_5447(0, stack("minecraft:redstone", 1));
        G.tick(1);
        assertNull(net(lpu));
        assertEquals(1, inventory(generator).method_5438(0).method_7947());
        // After the chunks load, two ticks are enough for the terminal to be found again and for
        // slot 0 to be emptied.
        G.loadChunks();
        G.tick(2);
        assertEquals(1, net(lpu).storageTerminals().size());
        assertTrue(inventory(generator).method_5438(0).method_7960());
        // The player's method_14236() map must now contain the hello_network id.
        assertTrue(G.player.method_14236().granted.containsKey(Ralnenex.id("hello_network")));
    }

    @Test
    void fiberTiersCableRamificationPointAndConsoleJoin() {
        class_2338 lpu = row(2000, 20, "logic_processor", "glass_protected_gold_fiber", "glass_protected_neutrix_fiber",
                "high_bandwidth_cable", "derm_console");
        // The ramification point at z 21 sits next to the high_bandwidth_cable at x 2003, and the
        // two thread modules line up behind it along z. Both modules count, making threadCount 2.
        row(2003, 21, "thread_ramification_point");
        row(2003, 22, "thread_module");
        row(2003, 23, "thread_module");
        G.tick(1);
        RalnenexNetwork network = net(lpu);
        // Each of the three cable blocks reports a different tier, and the set must be exactly
        // GOLD, NEUTRIX and BACKBONE.
        assertEquals(Set.of(CableTier.GOLD, CableTier.NEUTRIX, CableTier.BACKBONE), Set.copyOf(network.cableTiers().values()));
        assertEquals(List.of(1, 1, 2), List.of(network.dermConsoles().size(), network.ramificationPoints().size(),
                network.threadCount()));
        assertTrue(G.player.method_14236().granted.containsKey(Ralnenex.id("backbone")));
    }

    @Test
    void sneakPlacedFiberLinksOnlyToMachinesAndTheClickedBlock() {
        // With shiftCablePlacement on, a wire placed while sneaking links only to the clicked
        // block and to machines.
        RalnenexConfig.values().shiftCablePlacement = true;
        class_2338 terminal = row(2001, 30, "storage_terminal");
        row(2003, 30, "glass_wire");
        row(2002, 31, "idd_rack");
        G.sneak(true);
        // The wire lands at 2002, 30. It links west to the clicked terminal and south to the rack
        // at 2002, 31, does not link east to the plain wire at 2003, 30, and is marked
        // SHIFT_LOCKED.
        G.place(stack("glass_wire", 1), terminal, class_2350.field_11034);
        G.sneak(false);
        class_2680 fiber = G.world.method_8320(pos(2002, 30));
        assertEquals(List.of(true, true, false, true), List.of(fiber.method_11654(GlassProtectedFiberBlock.WEST),
                fiber.method_11654(GlassProtectedFiberBlock.SOUTH), fiber.method_11654(GlassProtectedFiberBlock.EAST),
                fiber.method_11654(GlassProtectedFiberBlock.SHIFT_LOCKED)));
    }

    @Test
    void generatorsBurnTheirFuelsChargeBatteriesAndRejectCopperWire() {
        String[] generators = {"redstone_generator", "redstone_generator_2", "coal_generator_1", "coal_generator_2",
                "diamond_generator_1", "diamond_generator_2", "nether_star_generator_1", "nether_star_generator_2"};
        // fuels[i] is the fuel for generators[i], and each generator receives two of them in slot
        // 0.
        String[] fuels = {"redstone", "redstone_block", "coal", "charcoal", "diamond", "diamond", "nether_star", "nether_star"};
        class_2338 lpu = row(2000, 40, "logic_processor");
        for (int i = 0; i < 8; i++) {
            row(2001 + i, 40, "glass_wire");
            row(2001 + i, 41, generators[i]);
        }
        G.tick(1);
        for (int i = 0; i < 8; i++) {
            inventory(pos(2001 + i, 41)).method_5447(0, stack("minecraft:" + fuels[i], 2));
        }
        // Slot 0 of the first coal generator refuses a diamond, and slot 0 of the first diamond
        // generator refuses coal.
        assertFalse(inventory(pos(2003, 41)).method_5437(0, stack("minecraft:diamond", 1)));
        assertFalse(inventory(pos(2005, 41)).method_5437(0, stack("minecraft:coal", 1)));
        class_1263 redstone = inventory(pos(2001, 41)), coal = inventory(pos(2003, 41));
        // The battery goes to slot 1 in the redstone generator but to slot 3 in the coal
        // generator.
        redstone.method_5447(1, stack("battery", 1));
        coal.method_5447(3, stack("battery", 1));
        G.tick(5);
        for (int i = 0; i < 8; i++) {
            // Five ticks burn exactly one of the two fuel items in each of the eight generators.
            assertEquals(1, inventory(pos(2001 + i, 41)).method_5438(0).method_7947(), generators[i]);
        }
        assertTrue(net(lpu).storedEnergyW() > 0);
        assertTrue(BatteryItem.energy(redstone.method_5438(1)).stored() > 0 && BatteryItem.energy(coal.method_5438(3)).stored() > 0);
        G.stand(2001.5, 64, 42.5, 0);
        float health = G.player.method_6032();
        // Copper wire put into slot 2 of the redstone generator leaves the slot empty and costs
        // the player 4 health while standing 1.5 blocks away.
        redstone.method_5447(2, stack("copper_wire", 1));
        assertTrue(redstone.method_5438(2).method_7960());
        assertEquals(health - 4, G.player.method_6032());
        // In the coal generator's slot 3 the same wire, after a tick, clears the slot and causes a
        // 3.0 explosion at the block's centre, with the player moved 19 blocks off first.
        coal.method_5447(3, stack("copper_wire", 1));
        G.stand(2003.5, 64, 60.5, 0);
        G.tick(1);
        assertTrue(coal.method_5438(3).method_7960());
        assertTrue(G.world.effects.contains("explosion 3.0 at 2003.5 64.5 41.5"));
    }

    @Test
    void networkDrawsItsDemandAndShowsItsEnergyUntilNoPower() {
        class_2338 lpu = row(2000, 50, "logic_processor", "glass_wire", "storage_terminal", "glass_wire", "idd_rack",
                "glass_wire", "redstone_generator"), terminal = pos(2002, 50), generator = pos(2006, 50);
        G.tick(1);
        G.stand(2003.5, 64, 52.5, 0);
        G.hold(class_1799.field_8037);
        // Redstone is put in inventory slot 1 and shift-clicked from screen slot 31 into the open
        // generator.
        G.player.method_31548().method_5447(1, stack("minecraft:redstone", 1));
        G.useBlock(generator, class_2350.field_11036);
        G.clickSlot(31, 0, class_1713.field_7794);
        G.tick(20);
        RalnenexNetwork network = net(lpu);
        // After 20 ticks the network is idle, producing 40 W and consuming 8.0 W. The 640 stored
        // equals (40 − 8) × 20.
        assertEquals(List.of("idle", 40L, 8.0, 640L), List.of(network.diagnostics().status(),
                network.diagnostics().productionW(), network.diagnostics().consumptionW(), network.storedEnergyW()));
        assertTrue(drawn().contains("Energy: 640 / 10000 W"));
        G.player.method_7346();
        assertTrue(overlay(terminal).containsAll(List.of("Network: Idle", "Bottleneck: None", "Capacity: 0 / 0 IP",
                "Network energy: 640 / 10000 W")));
        // The ledger is saved as persistent state and read back by a server started on the saved data.
        MinecraftServer restarted = new MinecraftServer(G.server.method_3772(), G.save());
        // createBuffer over the generator's position answers the saved 640 from the restarted
        // server.
        assertEquals(640L, NetworkEnergySavedData.get(restarted.method_3847(class_1937.field_25179))
                .createBuffer(Set.of(generator)).stored());
        G.useBlock(terminal, class_2350.field_11036);
        // With the terminal open, 110 more ticks bring the status to no_power and the screen shows
        // "Waiting for power".
        G.tick(110);
        assertEquals("no_power", network.diagnostics().status());
        assertTrue(drawn().contains("Waiting for power"));
        G.player.method_7346();
        assertTrue(overlay(terminal).contains("Bottleneck: No power"));
    }

    @Test
    void installedDtsBoostersDrawEnergy() {
        class_2338 lpu = row(2000, 60, "logic_processor", "glass_wire", "idd_rack");
        G.tick(1);
        // A processor and a rack joined by one wire consume 6.0 W, and one dts_booster_1 in the
        // first booster slot adds 0.25 W.
        assertEquals(6.0, net(lpu).diagnostics().consumptionW());
        inventory(pos(2002, 60)).method_5447(IddRackBlockEntity.BOOSTER_SLOT_START, stack("dts_booster_1", 1));
        G.tick(1);
        assertEquals(6.25, net(lpu).diagnostics().consumptionW());
    }

    @Test
    void networkThatLosesItsGeneratorHasNoPower() {
        class_2338 lpu = row(2000, 70, "logic_processor", "glass_wire", "redstone_generator");
        G.tick(1);
        inventory(pos(2002, 70)).method_5447(0, stack("minecraft:redstone", 1));
        G.tick(10);
        assertTrue(net(lpu).online());
        G.breakBlock(pos(2002, 70));
        G.tick(1);
        RalnenexNetwork network = net(lpu);
        // With its only generator broken, the network has zero stored energy and zero capacity,
        // reports no_power, and is offline.
        assertEquals(List.of(0L, 0L, "no_power", false), List.of(network.storedEnergyW(), network.energyCapacityW(),
                network.diagnostics().status(), network.online()));
    }

    @Test
    void ledgerExtractsBalancedAndProgressively() {
        NetworkEnergyLedger ledger = new NetworkEnergyLedger();
        class_2338 a = pos(0, 0), b = pos(1, 0), c = pos(2, 0);
        ledger.register(a, 100, 100);
        ledger.register(b, 20, 100);
        ledger.register(c, 2, 100);
        // c gives its 2, and the rest falls to the fuller ones: 14 each from b and a.
        assertEquals(30, ledger.extractBalanced(new ArrayList<>(List.of(a, b, c)), 30, false));
        // Starting from a 100, b 20 and c 2, drawing 30 takes 2 from c and 14 each from a and b,
        // which leaves 86, 6 and 0.
        assertEquals(List.of(86L, 6L, 0L), List.of(ledger.storedAt(a), ledger.storedAt(b), ledger.storedAt(c)));
        assertEquals(50, ledger.extractProgressive(List.of(a, b, c), 1, 50, false));
        // The progressive draw of 50 leaves b at 0 and a at 42, so 6 came from b and 44 from a.
        assertEquals(List.of(42L, 0L, 0L), List.of(ledger.storedAt(a), ledger.storedAt(b), ledger.storedAt(c)));
        // A provider loaded with more than the default capacity, not yet registered again, takes nothing and gives
        // back nothing: the next provider gets exactly the amount asked for.
        class_2487 saved = new NetworkEnergyLedger().save();
        class_2487 provider = new class_2487();
        provider.method_10544("position", a.method_10063());
        provider.method_10544("energy_w", 15_000L);
        saved.method_10554("providers", 10).add(provider);
        NetworkEnergyLedger loaded = NetworkEnergyLedger.load(saved, () -> {});
        assertEquals(100, loaded.insert(Set.of(a, b), 100, false));
        // a keeps its loaded 15 000, and b, which the loaded ledger had no entry for, holds the
        // full 100.
        assertEquals(List.of(15_000L, 100L), List.of(loaded.storedAt(a), loaded.storedAt(b)));
    }

    @Test
    void peakDemandIsTheBusiestWholeSecond() {
        // A load of 10 is queued, then 20 advanceTick calls form one whole second, so the peak
        // reads 10.0 items per second.
        NetworkDataLoad load = new NetworkDataLoad(1);
        load.queue().enqueue(10);
        for (int tick = 0; tick < 20; tick++) {
            load.workloadTracker().advanceTick();
        }
        assertEquals(10.0, load.workloadTracker().recentPeakItemsPerSecond());
    }

    private static class_2338 pos(int x, int z) {
        return new class_2338(x, 64, z);
    }

    /** Places the blocks side by side eastwards from x, each by a player's use, and answers the first position. */
    private static class_2338 row(int x, int z, String... ids) {
        for (int i = 0; i < ids.length; i++) {
            G.place(stack(ids[i], 1), pos(x + i, z), class_2350.field_11036);
        }
        return pos(x, z);
    }

    private static class_1799 stack(String id, int count) {
        // Only the minecraft: prefix is parsed as written, and every other id goes through
        // Ralnenex.id.
        class_2960 key = id.startsWith("minecraft:") ? class_2960.method_12829(id) : Ralnenex.id(id);
        return new class_1799(class_7923.field_41178.method_10223(key), count);
    }

    private static RalnenexNetwork net(class_2338 pos) {
        // The method returns null where no network covers pos, which the unloaded-world check
        // depends on.
        return RalnenexNetworks.networkAt(G.world, pos).orElse(null);
    }

    private static class_1263 inventory(class_2338 pos) {
        return (class_1263) G.world.method_8321(pos);
    }

    private static List<String> drawn() {
        // These are the values of every element drawn with the mouse at 0, 0.
        return G.render(0, 0).stream().map(d -> d.value()).toList();
    }

    private static List<String> overlay(class_2338 pos) {
        return RalnenexOverlayData.lines(RalnenexOverlayData.capture(G.world, G.world.method_8321(pos)))
                .stream().map(class_2561::getString).toList();
    }
}
