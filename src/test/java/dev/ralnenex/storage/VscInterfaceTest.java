/*
 * Tests VSC interface parts that link a storage network, built with StorageWorld, to outside
 * inventories. In the first test two parts sit on one fiber, with a chest at z 71 and a fluid tank
 * at z 69. In the second, the interface is used on a chest that has no fiber beside it. The grid
 * is read from the client, so items written straight into a chest on the server show up only after
 * ticks.
 */
package dev.ralnenex.storage;

import static dev.ralnenex.storage.StorageWorld.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.ralnenex.network.RalnenexNetworks;
import java.util.List;
import net.minecraft.class_1263;
import net.minecraft.class_1713;
import net.minecraft.class_2350;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class VscInterfaceTest {
    /**
     * Runs after each test, even a failed one, so no screen stays open into the next test.
     */
    @AfterEach
    void closeScreen() {
        close();
    }

    @Test
    void partsOnAFiberIndexAChestAndTakeBucketsIntoATank() {
        network(70);
        class_1263 chest = chest(at(3001, 71), stack("minecraft:gold_ingot", 12), stack("minecraft:stick", 30));
        place("glass_fluid_tank", at(3001, 69));
        G.hold(stack("vsc_interface", 2));
        // Two uses on the fiber at (3001, 70), on faces field_11035 and field_11043, put two parts
        // on it, one per face.
        G.useBlock(at(3001, 70), class_2350.field_11035);
        G.useBlock(at(3001, 70), class_2350.field_11043);
        G.tick(5);
        open(at(3004, 70));
        assertEquals(List.of("12 minecraft:gold_ingot", "30 minecraft:stick"), grid());
        // Button 1 on grid slot 0 takes all 12 gold ingots onto the cursor, and the next click
        // leaves them in inventory 9, so the gold drops out of the expected list.
        G.clickSlot(0, 1, class_1713.field_7790);
        assertEquals("12 minecraft:gold_ingot", cursor());
        G.clickSlot(terminalSlot(9), 0, class_1713.field_7790);
        click(stack("minecraft:water_bucket", 1), 10, 0, class_1713.field_7794);
        // Coal written straight into chest slot 2 appears in the grid only after the thirty ticks,
        // alongside the water bucket and bucket entries.
        chest.method_5447(2, stack("minecraft:coal", 5));
        G.tick(30);
        assertEquals(List.of("1 minecraft:water_bucket", "1 minecraft:bucket", "30 minecraft:stick", "5 minecraft:coal"), grid());
    }

    @Test
    void aStandaloneInterfaceOnAChestJoinsTheNetworkAndPollsIt() {
        network(80);
        class_1263 chest = chest(at(3003, 82), stack("minecraft:diamond", 7));
        place("idd_rack", at(3001, 81));
        G.hold(stack("vsc_interface", 1));
        G.useBlock(at(3003, 82), class_2350.field_11043);
        G.tick(5);
        open(at(3004, 80));
        assertEquals(List.of("7 minecraft:diamond"), grid());
        chest.method_5447(1, stack("minecraft:iron_ingot", 3));
        G.tick(20);
        assertEquals(List.of("7 minecraft:diamond", "3 minecraft:iron_ingot"), grid());
        // No tick separates this shift-click from the assertions, so the withdrawal from the chest
        // completes within the click, and the 7 diamonds land in inventory 0.
        G.clickSlot(0, 0, class_1713.field_7794);
        assertEquals(List.of("3 minecraft:iron_ingot"), grid());
        assertEquals("7 minecraft:diamond", G.player.method_31548().method_5438(0).toString());
        // A drive put in the rack after that withdrawal published the index still reaches the network.
        ((class_1263) G.world.method_8321(at(3001, 81))).method_5447(0, stack("item_data_drive_64", 1));
        G.tick(1);
        // One tick is enough for the new drive to count: capacityIP reads 64 with the single
        // item_data_drive_64 in the rack.
        assertEquals(64, RalnenexNetworks.networkAt(G.world, at(3004, 80)).orElseThrow().storageCapacity().capacityIP());
    }
}
