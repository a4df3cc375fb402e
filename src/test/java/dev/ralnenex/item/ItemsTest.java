/*
 * Checks the mod's items. Special crafting recipes are run in a 3x3 grid through game.craft, and
 * the test also covers tooltips, the charge bar, drive capacity accounting, and facades and VSC
 * interfaces put on and taken off a fiber. Capacities are counted in KB, with MB as 1024 of them.
 * made() prints a stack together with its digital capacity component, so count and size are
 * compared in one string.
 */
package dev.ralnenex.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ralnenex.TestGame;
import dev.ralnenex.blockentity.NetworkFiberBlockEntity;
import dev.ralnenex.energy.EnergyComponent;
import dev.ralnenex.registry.RalnenexBlocks;
import dev.ralnenex.registry.RalnenexDataComponents;
import dev.ralnenex.registry.RalnenexItems;
import dev.ralnenex.storage.IddStorage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.fabricmc.loader.impl.launch.Game;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1836;
import net.minecraft.class_1935;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;

class ItemsTest {
    /**
     * Fills the unused cells of the grids below.
     */
    private static final class_1799 E = class_1799.field_8037;
    private static final long MB = 1024;
    private final Game game = TestGame.game();

    private static class_1799 s(class_1935 item) {
        return new class_1799(item);
    }

    private class_1799 craft(class_1799... grid) {
        // game.craft empties the list it is given, as the first test shows. Copying each stack
        // first keeps shared stacks such as circuit and module usable in later calls.
        return game.craft(new ArrayList<>(Arrays.stream(grid).map(class_1799::method_7972).toList()));
    }

    private static String tooltip(class_1799 stack) {
        // Builds the tooltip lines with the BASIC type and no world, and joins their plain strings
        // into one list string.
        return stack.method_7950(class_1792.class_9635.DEFAULT, null, class_1836.BASIC).stream()
                .map(class_2561::getString).toList().toString();
    }

    private static String made(class_1799 stack) {
        return stack + " " + stack.method_57824(RalnenexDataComponents.DIGITAL_CAPACITY_KB);
    }

    @Test
    void specialRecipesCraftFromTheGridAndRefuseAlmostRightOnes() {
        class_1799 plate = s(RalnenexItems.METAL_PLATE), circuit = s(RalnenexItems.CIRCUIT_BOARD), wire = s(RalnenexItems.COPPER_WIRE);
        List<class_1799> grid = new ArrayList<>(List.of(E, E, E, E, plate, RalnenexItems.storageModule(256 * MB), E, circuit, wire));
        // A plate in the centre, a 256 MB module beside it, and a circuit and wire below make a
        // drive with the module's 256 MB capacity.
        assertEquals("1 ralnenex:digital_storage_drive " + 256 * MB, made(game.craft(grid)));
        // Every cell of the passed grid is empty afterwards, so each ingredient was taken.
        assertTrue(grid.stream().allMatch(class_1799::method_7960));
        // A module with no capacity set, in the same spot, makes nothing.
        assertTrue(craft(E, E, E, E, E, s(RalnenexItems.STORAGE_MODULE), E, circuit, wire).method_7960());
        class_1799 core = s(RalnenexItems.STORAGE_CORE), module = s(RalnenexItems.STORAGE_MODULE);
        // A core with one module above it gives one 128 MB module; with three modules around it,
        // it gives three.
        assertEquals("1 ralnenex:storage_module " + 128 * MB, made(craft(E, module, E, E, core, E, E, E, E)));
        assertEquals("3 ralnenex:storage_module " + 128 * MB, made(craft(E, E, E, module, core, module, E, module, E)));
        // A grid mixing a module that already holds 128 MB with a plain one gives nothing, and so
        // does one with a 1024 MB module.
        assertTrue(craft(E, RalnenexItems.storageModule(128 * MB), E, module, core, E, E, E, E).method_7960());
        assertTrue(craft(E, RalnenexItems.storageModule(1024 * MB), E, E, core, E, E, E, E).method_7960());
        // An iron rod beside compressed iron gives 32 facades, whose tooltip names the material.
        class_1799 facades = craft(E, E, E, s(RalnenexItems.IRON_ROD), s(RalnenexBlocks.COMPRESSED_IRON), E, E, E, E);
        assertEquals(32, facades.method_7947());
        assertTrue(tooltip(facades).contains("Material: Compressed Iron"));
    }

    @Test
    void itemsShowEnglishTooltipsChargeBarsCapacitiesAndIp() {
        // Every registered item's tooltip must be translated: no raw key containing .ralnenex. may
        // appear.
        class_7923.field_41178.forEach(item -> assertTrue(!tooltip(new class_1799(item)).contains(".ralnenex."), item::toString));
        class_1799 battery = s(RalnenexItems.BATTERY);
        // A battery at 10000 of 20000 W is half charged, and the second thing drawn for it, the
        // bar, is 7 pixels wide.
        battery.method_57379(RalnenexDataComponents.ENERGY, new EnergyComponent(1, 20_000, 10_000));
        class_332 context = new class_332();
        context.method_51431(class_310.method_1551().field_1772, battery, 0, 0);
        assertEquals(7, context.drawn.get(1).width());
        assertTrue(tooltip(battery).contains("Energy: 10000 / 20000 W"));
        assertTrue(tooltip(RalnenexItems.digitalStorageDrive(256 * MB)).contains("Capacity: 256 MB"));
        class_1799 drive = s(RalnenexItems.ITEM_DATA_DRIVE_128);
        // Sixty-five items fill one IP of 64 and spill into a second, so 2 of the 128 IP are used.
        // The 8192-item capacity is 128 × 64.
        IddStorage.insert(drive, new class_1799(class_1802.field_8725, 65));
        assertTrue(tooltip(drive).contains("Tier: 128 IP, Capacity: 8192 items, 1 IP holds 64 items, Used: 2 IP, Free: 126 IP"));
    }

    @Test
    void facadesAndVscPartsGoOnFibersComeOffAndDrop() {
        // The fiber is placed on top of the stone at y 63, so it lands at y 64, next to the chest
        // set one step to its side.
        class_2338 ground = new class_2338(8000, 63, 0), pos = new class_2338(8000, 64, 0);
        game.world.method_8652(ground, class_2246.field_10340.method_9564(), 3);
        game.world.method_8652(pos.method_10093(class_2350.field_11034), class_2246.field_10034.method_9564(), 3);
        game.place(s(RalnenexBlocks.GLASS_PROTECTED_FIBER), ground, class_2350.field_11036);
        game.hold(FacadeItem.forBlock(RalnenexBlocks.COMPRESSED_IRON));
        game.useBlock(pos, class_2350.field_11043);
        game.hold(s(RalnenexBlocks.VSC_INTERFACE));
        game.useBlock(pos, class_2350.field_11034);
        // The client world must report the interface on that side, so the part was synced.
        assertTrue(((NetworkFiberBlockEntity) game.clientWorld.method_8321(pos)).hasVsc(class_2350.field_11034));
        assertEquals("[Block{ralnenex:vsc_interface}[facing=west], Block{ralnenex:compressed_iron}]",
                game.renderBlockEntity(pos).stream().map(drawn -> drawn.value()).toList().toString());
        game.hold(E);
        // Sneaking with an empty hand on the facade's side takes the facade off that side.
        game.sneak(true);
        game.useBlock(pos, class_2350.field_11043);
        game.sneak(false);
        assertEquals(class_2246.field_10124, ((NetworkFiberBlockEntity) game.world.method_8321(pos)).facade(class_2350.field_11043));
        // Breaking the fiber drops one of each part, with the fiber itself dropping as glass_wire.
        // The drops are collected from a box around the position and sorted for the comparison.
        game.breakBlock(pos);
        assertEquals("[1 ralnenex:facade, 1 ralnenex:glass_wire, 1 ralnenex:vsc_interface]", game.world
                .method_18467(class_1542.class, new class_238(7999, 63, -1, 8002, 66, 2)).stream()
                .map(drop -> drop.method_6983().toString()).sorted().toList().toString());
    }
}
