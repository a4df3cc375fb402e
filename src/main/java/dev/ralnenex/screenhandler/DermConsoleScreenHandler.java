/*
 * Backs the derm console screen, which has no item slots of its own. Its control values live in an
 * integer data array that is registered for syncing, so the client copy mirrors the server's. The
 * server copy wraps the block entity and passes each button press to it. The client copy has no
 * block entity and only edits its local data.
 */
package dev.ralnenex.screenhandler;

import dev.ralnenex.blockentity.DermConsoleBlockEntity;
import dev.ralnenex.registry.RalnenexScreenHandlers;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_3913;
import net.minecraft.class_3919;

public final class DermConsoleScreenHandler extends RalnenexScreenHandler {
    public static final int DATA_TAB = 0;
    public static final int ENERGY_TAB = 1;
    public static final int SIIM = 2;
    public static final int DIM = 3;
    public static final int DISTRIBUTION_LEFT = 4;
    public static final int DISTRIBUTION_RIGHT = 5;
    public static final int AUTO = 6;
    public static final int AIR = 7;
    public static final int ORGANIZE = 8;
    public static final int DISCONNECT_WTA = 9;
    public static final int ITEM_PARTITIONING = 9;
    public static final int ADAPT_SPEED = 10;
    public static final int GENERATOR_MODE = 11;
    public static final int POWER_OFF_IDLE = 12;

    private final DermConsoleBlockEntity console;
    private final class_3913 data;

    public DermConsoleScreenHandler(int id, class_1661 inventory) {
        // On the client there is no block entity, and this fresh 11-value array is overwritten by
        // the synced values.
        this(id, inventory, null, new class_3919(11));
    }

    public DermConsoleScreenHandler(int id, class_1661 inventory, DermConsoleBlockEntity console, class_3913 data) {
        super(RalnenexScreenHandlers.DERM_CONSOLE, id);
        // The data must hold at least 11 values before it is registered for syncing.
        method_17361(data, 11);
        this.console = console;
        this.data = data;
        method_17360(data);
        addPlayerInventory(inventory, 51, 109);
    }

    public int page() { return data.method_17390(DATA_TAB); }

    public boolean enabled(int index) { return data.method_17390(index) != 0; }

    public int distributionCount() { return data.method_17390(3); }

    public int disconnectedWtaTerminals() { return data.method_17390(6); }

    public boolean sdfcEnabled() { return data.method_17390(2) != 0; }

    public boolean adaptSpeedEnabled() { return data.method_17390(7) != 0; }

    /**
     * Only the exact value 1 counts here, unlike the nonzero checks beside it, so a stored 2 reads
     * as false.
     */
    public boolean progressiveGenerators() { return data.method_17390(8) == 1; }

    public boolean powerOffIdleEnabled() { return data.method_17390(9) != 0; }

    public int rerouteStatus() { return data.method_17390(10); }

    @Override
    public boolean method_7604(class_1657 player, int id) {
        if (id < 0 || id > 12) {
            return false;
        }
        // On the server the block entity applies the button. The client copy only updates the
        // local data it holds; a tab button sets the page.
        if (console != null) {
            console.applyButton(id, player);
        } else if (id < data.method_17389()) {
            // Worked cases: id 0 writes 0 to index 0, id 1 writes 1 to index 0, and id 5 writes 1
            // to index 5. An id that is not below the data size changes nothing, but the method
            // still returns true.
            data.method_17391(id == ENERGY_TAB ? DATA_TAB : id, id == DATA_TAB ? 0 : 1);
        }
        return true;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        // A client copy always stays usable; the server copy applies the container reach check
        // against the block entity.
        return console == null || class_1263.method_49105(console, player);
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) { return class_1799.field_8037; }
}
