package dev.ralnenex.storage;

import static dev.ralnenex.storage.StorageWorld.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.ralnenex.blockentity.IddRackBlockEntity;
import dev.ralnenex.registry.RalnenexItems;
import dev.ralnenex.screenhandler.StorageTerminalScreenHandler;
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
    void aDriveHoldsKindsByDigitalSizeAndRefusesAnItemLargerThanItsFreeSpace() {
        terminalWithDrives(40, 1);
        deposit(stack("minecraft:cobblestone", 3));
        click(stack("minecraft:stick", 4), 10, 0, class_1713.field_7794);
        G.tick(45);
        deposit(stack("minecraft:nether_star", 1));
        assertEquals("1 minecraft:nether_star", cursor());
        assertEquals(StorageTerminalScreenHandler.STORAGE_FULL,
                ((StorageTerminalScreenHandler) G.clientPlayer.field_7512).getImportState());
        assertEquals(List.of("3 minecraft:cobblestone", "4 minecraft:stick"), grid());
        assertEquals(3 * DigitalSizeResolver.kilobytes(stack("minecraft:cobblestone", 1))
                + 4 * DigitalSizeResolver.kilobytes(stack("minecraft:stick", 1)), used(40, 0));
    }

    @Test
    void aDepositThatDoesNotFitChangesNoDrive() {
        terminalWithDrives(50, 2);
        deposit(stack("minecraft:cobblestone", 11));
        assertEquals("11 minecraft:cobblestone", cursor());
        assertEquals(List.of(0L, 0L), List.of(used(50, 0), used(50, 1)));
    }

    @Test
    void aWithdrawalTakesFromTwoDrives() {
        terminalWithDrives(60, 2);
        deposit(stack("minecraft:cobblestone", 10));
        assertEquals(List.of(855L, 855L), List.of(used(60, 0), used(60, 1)));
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
        return DsdStorage.usedKilobytes(((IddRackBlockEntity) G.world.method_8321(at(3003, z + 1))).method_5438(bay));
    }
}
