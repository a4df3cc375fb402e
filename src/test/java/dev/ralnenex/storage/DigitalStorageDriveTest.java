package dev.ralnenex.storage;

import static dev.ralnenex.storage.StorageWorld.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.ralnenex.blockentity.IddRackBlockEntity;
import dev.ralnenex.registry.RalnenexItems;
import java.util.Arrays;
import java.util.List;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Digital storage drives of 1024 KB, which hold five cobblestones of 171 KB each. */
class DigitalStorageDriveTest {
    @AfterEach
    void closeScreen() {
        close();
    }

    @Test
    void drivesHoldKindsByDigitalSizeAndADepositThatDoesNotFitChangesNoDrive() {
        // Two 1024 KB drives go in the rack, and the terminal at x 3004 is opened.
        terminalWithDrives(40, 2);
        deposit(stack("minecraft:cobblestone", 3));
        // The sticks are shift-clicked from inventory slot 10.
        click(stack("minecraft:stick", 4), 10, 0, class_1713.field_7794);
        G.tick(45);
        // Three cobblestones of 171 KB and four sticks of 22 KB (two planks of 43 KB make four) fill the first drive.
        assertEquals(List.of(601L, 0L), List.of(used(40, 0), used(40, 1)));
        // 1447 KB are free in all, room for eight cobblestones, but in whole items only two fit the first drive and
        // five the second: none goes in.
        deposit(stack("minecraft:cobblestone", 8));
        // The refused stack stays whole on the cursor.
        assertEquals("8 minecraft:cobblestone", cursor());
        assertEquals(List.of("3 minecraft:cobblestone", "4 minecraft:stick"), grid());
        assertEquals(List.of(601L, 0L), List.of(used(40, 0), used(40, 1)));
    }

    @Test
    void aWithdrawalTakesFromTwoDrives() {
        terminalWithDrives(60, 2);
        deposit(stack("minecraft:cobblestone", 10));
        // Ten cobblestones split five per drive: 5 × 171 = 855 KB each.
        assertEquals(List.of(855L, 855L), List.of(used(60, 0), used(60, 1)));
        // Button 1 on the first grid slot takes all ten, five from each drive.
        G.clickSlot(0, 1, class_1713.field_7790);
        G.tick(45);
        assertEquals("10 minecraft:cobblestone", cursor());
        assertEquals(List.of(0L, 0L), List.of(used(60, 0), used(60, 1)));
    }

    private static void terminalWithDrives(int z, int drives) {
        network(z);
        class_1799[] stacks = new class_1799[drives];
        Arrays.setAll(stacks, bay -> RalnenexItems.digitalStorageDrive(1024));
        rack(z, stacks);
        open(at(3004, z));
    }

    /** Picks the stack up from inventory slot 9, clicks it onto the grid and waits for the job. */
    private static void deposit(class_1799 stack) {
        click(stack, 9, 0, class_1713.field_7790);
        G.clickSlot(0, 0, class_1713.field_7790);
        G.tick(45);
    }

    private static long used(int z, int bay) {
        // The rack sits at x 3003, one z past the network row.
        return DsdStorage.usedKilobytes(((IddRackBlockEntity) G.world.method_8321(at(3003, z + 1))).method_5438(bay));
    }
}
