/*
 * Fills an idd_rack on a storage network built with the StorageWorld helpers and checks what the
 * network and client see. Drives are clicked into the rack's bays, and a stack of stone is refused
 * by a bay. The network's item and digital capacity, the client rack's displayed bay values and
 * the place where deposited cobblestone is counted are then checked.
 */
package dev.ralnenex.storage;

import static dev.ralnenex.storage.StorageWorld.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.ralnenex.blockentity.IddRackBlockEntity;
import dev.ralnenex.network.RalnenexNetwork;
import dev.ralnenex.network.RalnenexNetworks;
import java.util.List;
import net.minecraft.class_1713;
import org.junit.jupiter.api.Test;

class IddRackTest {
    @Test
    void drivesClickedIntoTheBaysSetTheNetworkCapacityAndReachTheClientRack() {
        network(10);
        place("idd_rack", at(3003, 11));
        open(at(3003, 11));
        G.player.method_31548().method_5447(9, stack("item_data_drive_64", 1));
        G.player.method_31548().method_5447(10, stack("item_data_drive_1024", 1));
        G.player.method_31548().method_5447(11, stack("digital_storage_drive", 1));
        G.player.method_31548().method_5447(12, stack("minecraft:stone", 5));
        // Screen slot 10 shows inventory slot 9, so the 64 drive is picked up and dropped in bay
        // 0. The 1024 and digital drives are shift-clicked in, and the stone is tried on bay 5.
        G.clickSlot(10, 0, class_1713.field_7790);
        G.clickSlot(0, 0, class_1713.field_7790);
        G.clickSlot(11, 0, class_1713.field_7794);
        G.clickSlot(12, 0, class_1713.field_7794);
        G.clickSlot(13, 0, class_1713.field_7790);
        G.clickSlot(5, 0, class_1713.field_7790);
        assertEquals("5 minecraft:stone", cursor());
        // The stone stayed on the cursor, so it is put back in inventory slot 12 before closing.
        G.clickSlot(13, 0, class_1713.field_7790);
        close();
        G.tick(2);
        RalnenexNetwork network = RalnenexNetworks.networkAt(G.world, at(3004, 10)).orElseThrow();
        // The item capacity of 1088 is 64 + 1024 from the two item data drives.
        assertEquals(1088, network.storageCapacity().capacityIP());
        assertEquals(65536, network.storageCapacity().digitalCapacityKilobytes());
        IddRackBlockEntity client = (IddRackBlockEntity) G.clientWorld.method_8321(at(3003, 11));
        // On the client the bays read 64, 1024 and 64, empty bay 5 reads 0, and bay 0's indicator
        // is NORMAL.
        assertEquals("64 1024 64 0 NORMAL", client.getDisplayedDriveCapacityIP(0) + " " + client.getDisplayedDriveCapacityIP(1)
                + " " + client.getDisplayedDriveCapacityIP(2) + " " + client.getDisplayedDriveCapacityIP(5) + " "
                + client.getIndicatorState(0, 0));
        // Cobblestone goes to the digital drive first and fills no IP of the item drives.
        open(at(3004, 10));
        click(stack("minecraft:cobblestone", 5), 9, 0, class_1713.field_7790);
        G.clickSlot(0, 0, class_1713.field_7790);
        G.tick(45);
        close();
        // The 855 KB is five cobblestones at 171 KB each, while usedIP stays 0.
        assertEquals(List.of(0, 855L), List.of(network.storageCapacity().usedIP(), network.storageCapacity().usedDigitalKilobytes()));
    }
}
