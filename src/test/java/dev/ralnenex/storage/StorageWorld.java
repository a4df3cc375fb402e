package dev.ralnenex.storage;

import dev.ralnenex.TestGame;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.loader.impl.launch.Game;
import net.minecraft.class_1263;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Storage networks built by the player in x 3000 to 3004 of a row z: a coal generator, fiber, an LPU with one
 * thread module north of it, fiber, a storage terminal; the rack or chest of a test goes south of the fibers.
 */
final class StorageWorld {
    static final Game G = TestGame.game();

    private StorageWorld() {
    }

    static class_2338 at(int x, int z) {
        // Every test block sits at y 64.
        return new class_2338(x, 64, z);
    }

    static class_1799 stack(String id, int count) {
        // Ids without a colon are ralnenex ids, e.g. "battery" becomes ralnenex:battery.
        return new class_1799(class_7923.field_41178.method_10223(id.contains(":") ? class_2960.method_12829(id)
                : class_2960.method_60655("ralnenex", id)), count);
    }

    static void place(String id, class_2338 pos) {
        G.place(stack(id, 1), pos, class_2350.field_11036);
    }

    static class_1263 chest(class_2338 pos, class_1799... contents) {
        place("minecraft:chest", pos);
        class_1263 chest = (class_1263) G.world.method_8321(pos);
        for (int slot = 0; slot < contents.length; slot++) {
            chest.method_5447(slot, contents[slot]);
        }
        return chest;
    }

    /** Builds the row and fuels the generator through its screen (its four machine slots come first). */
    static void network(int z) {
        close();
        G.stand(3003.5, 64, z - 2.5, 0);
        // Emptied so the inventory slots the tests fill start empty.
        G.player.method_31548().method_5448();
        String[] row = {"coal_generator_1", "glass_wire", "logic_processor", "glass_wire", "storage_terminal"};
        for (int i = 0; i < row.length; i++) {
            place(row[i], at(3000 + i, z));
        }
        place("thread_module", at(3002, z - 1));
        open(at(3000, z));
        // Index 9 is the first main inventory slot, shown at screen slot 4 after the generator's
        // four slots.
        G.player.method_31548().method_5447(9, stack("minecraft:coal", 2));
        G.clickSlot(4, 0, class_1713.field_7794);
        close();
        G.tick(5);
    }

    /** Shift-clicks drives into the rack south of the second fiber, each from inventory slot 9 (rack screen slot 10). */
    static void rack(int z, class_1799... drives) {
        place("idd_rack", at(3003, z + 1));
        open(at(3003, z + 1));
        for (class_1799 drive : drives) {
            G.player.method_31548().method_5447(9, drive);
            G.clickSlot(10, 0, class_1713.field_7794);
        }
        close();
        G.tick(2);
    }

    static void open(class_2338 pos) {
        close();
        // An empty hand, so the use opens the block instead of using a held item.
        G.hold(class_1799.field_8037);
        G.useBlock(pos, class_2350.field_11043);
        G.tick(1);
    }

    static void close() {
        // Does nothing when no screen is open, so callers may close freely.
        if (G.screen() != null) {
            G.pressKey(256);
        }
    }

    /** The terminal screen slot of a player inventory index (main slots 9 to 35 come first, then the hotbar). */
    static int terminalSlot(int inventoryIndex) {
        // E.g. main index 9 gives 175 and 35 gives 201; hotbar index 0 gives 202 and 8 gives 210.
        return inventoryIndex < 9 ? 202 + inventoryIndex : 166 + inventoryIndex;
    }

    /** Puts a stack in an inventory slot and clicks it in the open terminal. */
    static void click(class_1799 stack, int inventoryIndex, int button, class_1713 action) {
        G.player.method_31548().method_5447(inventoryIndex, stack);
        G.clickSlot(terminalSlot(inventoryIndex), button, action);
    }

    /** The terminal grid the client shows, as "count id" in slot order. */
    static List<String> grid() {
        List<String> shown = new ArrayList<>();
        // Slots 0 to 170 are the grid; the player's slots start at 175.
        for (int slot = 0; slot < 171; slot++) {
            // Read from the client's handler, so the check also covers what reached the client.
            class_1799 stack = G.clientPlayer.field_7512.field_7761.get(slot).method_7677();
            if (!stack.method_7960()) {
                shown.add(stack.toString());
            }
        }
        return shown;
    }

    static String cursor() {
        // The cursor is read from the server player, unlike grid().
        return G.player.field_7512.method_34255().toString();
    }
}
