/*
 * Holds the settings of a routing console, which players change through screen buttons and which
 * the data delegate syncs at eleven indices. applyButton toggles fields or triggers network
 * operations in RalnenexNetworks. After any handled button it marks the block dirty and reports
 * the routing change. routingSettings packs the current fields into a fresh
 * NetworkRoutingSettings. The fields persist under named keys, and some of them fall back to
 * alternative keys on load.
 */
package dev.ralnenex.blockentity;

import dev.ralnenex.advancement.RalnenexAdvancements;
import dev.ralnenex.network.RalnenexNetworks;
import dev.ralnenex.network.NetworkRoutingSettings;
import dev.ralnenex.registry.RalnenexBlockEntities;
import dev.ralnenex.screenhandler.DermConsoleScreenHandler;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3908;
import net.minecraft.class_3913;
import net.minecraft.class_7225;

public final class DermConsoleBlockEntity extends VersionedBlockEntity implements class_3908 {
    /**
     * distributionCount stays within 1..9 and rerouteStatus within 0..3; rerouteStatus and
     * disconnectedWtaTerminals are not saved, so they restart at 0 after a reload.
     */
    private int page, distributionCount = 1, disconnectedWtaTerminals, rerouteStatus;
    private boolean sdfc, automatic = true, air, itemPartitioning, adaptSpeed, powerOffIdle;
    private NetworkRoutingSettings.GeneratorUsageMode generatorMode = NetworkRoutingSettings.GeneratorUsageMode.SIMULTANEOUS;

    /**
     * Index 1 always reads 0 and ignores writes, and unknown indices read 0.
     */
    private final class_3913 data = new class_3913() {
        @Override public int method_17390(int index) { return switch (index) {
            case 0 -> page; case 1 -> 0; case 2 -> sdfc ? 1 : 0; case 3 -> distributionCount;
            case 4 -> automatic ? 1 : 0; case 5 -> air ? 1 : 0; case 6 -> disconnectedWtaTerminals;
            case 7 -> adaptSpeed ? 1 : 0; case 8 -> generatorMode.ordinal();
            case 9 -> powerOffIdle ? 1 : 0; case 10 -> rerouteStatus; default -> 0;
        }; }
        @Override public void method_17391(int index, int value) { switch (index) {
            case 0 -> page = Math.clamp(value, 0, 1); case 2 -> sdfc = value != 0;
            case 3 -> distributionCount = Math.clamp(value, 1, 9); case 4 -> automatic = value != 0;
            case 5 -> air = value != 0; case 6 -> disconnectedWtaTerminals = Math.max(0, value);
            // A value of 1 selects PROGRESSIVE, and any other value selects SIMULTANEOUS.
            case 7 -> adaptSpeed = value != 0; case 8 -> generatorMode = value == 1
                    ? NetworkRoutingSettings.GeneratorUsageMode.PROGRESSIVE : NetworkRoutingSettings.GeneratorUsageMode.SIMULTANEOUS;
            case 9 -> powerOffIdle = value != 0; case 10 -> rerouteStatus = Math.clamp(value, 0, 3);
            default -> { }
        } }
        @Override public int method_17389() { return 11; }
    };

    public DermConsoleBlockEntity(class_2338 position, class_2680 state) {
        super(RalnenexBlockEntities.DERM_CONSOLE, position, state);
    }

    /**
     * Builds a new object on each call; the first and sixth arguments are always false.
     */
    public NetworkRoutingSettings routingSettings() {
        return new NetworkRoutingSettings(false, sdfc, distributionCount, automatic, air, false, adaptSpeed, generatorMode, powerOffIdle);
    }

    /**
     * Only ids 0, 1, 3, 8, 9 and 12 change anything; other ids, and ids 8 or 9 off a server world,
     * return before the block is marked dirty or the network is notified.
     */
    public void applyButton(int id, class_1657 player) {
        switch (id) {
            case 0 -> page = 0; case 1 -> page = 1; case 3 -> sdfc = !sdfc;
            // Status 1 marks a pending reroute; the two callbacks later set 2 or 3, and 3 is set
            // at once when organizeData did not queue the work.
            case 8 -> { if (field_11863 instanceof class_3218 server) { rerouteStatus = 1;
                boolean queued = RalnenexNetworks.organizeData(server, field_11867, () -> finishReroute(2), () -> finishReroute(3));
                if (!queued) rerouteStatus = 3; } else return; }
            case 9 -> { if (field_11863 instanceof class_3218 server) disconnectedWtaTerminals = RalnenexNetworks.disconnectWtaDevices(server, field_11867); else return; }
            case 12 -> { powerOffIdle = !powerOffIdle;
                // The advancement is awarded only when switching to on, and only to a server-side
                // player.
                if (powerOffIdle && player instanceof class_3222 serverPlayer) RalnenexAdvancements.award(serverPlayer, "idle_means_idle"); }
            default -> { return; }
        }
        // Page switches also reach routingChanged, since every handled id falls through to here.
        method_5431(); if (field_11863 instanceof class_3218 server) RalnenexNetworks.routingChanged(server, field_11867);
    }

    /**
     * The callbacks can run after applyButton has returned, so the block is marked dirty again
     * here.
     */
    private void finishReroute(int status) { rerouteStatus = status; method_5431(); }
    @Override public class_2561 method_5476() { return class_2561.method_43471("block.ralnenex.derm_console"); }
    @Override public class_1703 createMenu(int id, class_1661 inventory, class_1657 player) { return new DermConsoleScreenHandler(id, inventory, this, data); }

    @Override protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11007(tag, registries);
        // sdfc is also written under "dim", the key the loader falls back to.
        tag.method_10569("page", page); tag.method_10556("sdfc", sdfc); tag.method_10556("dim", sdfc);
        tag.method_10569("distribution_count", distributionCount); tag.method_10556("automatic", automatic);
        tag.method_10556("air", air); tag.method_10556("item_partitioning", itemPartitioning); tag.method_10556("adapt_speed", adaptSpeed);
        tag.method_10582("generator_mode", generatorMode.name()); tag.method_10556("power_off_idle", powerOffIdle);
    }
    @Override protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
        // "dim" and "siim" are fallback keys read when the current ones are absent
        super.method_11014(tag, registries); page = Math.clamp(tag.method_10550("page"), 0, 1); sdfc = tag.method_10545("sdfc") ? tag.method_10577("sdfc") : tag.method_10577("dim");
        // A missing key defaults to 1, and a stored 12 is clamped to 9.
        distributionCount = Math.clamp(tag.method_10545("distribution_count") ? tag.method_10550("distribution_count") : 1, 1, 9);
        // automatic reads true when its key is absent, and itemPartitioning falls back to "siim".
        automatic = !tag.method_10545("automatic") || tag.method_10577("automatic"); air = tag.method_10577("air"); itemPartitioning = tag.method_10545("item_partitioning") ? tag.method_10577("item_partitioning") : tag.method_10577("siim"); adaptSpeed = tag.method_10577("adapt_speed");
        // An unrecognised stored name makes valueOf throw, which resets the mode to SIMULTANEOUS.
        try { generatorMode = NetworkRoutingSettings.GeneratorUsageMode.valueOf(tag.method_10558("generator_mode")); }
        catch (IllegalArgumentException ignored) { generatorMode = NetworkRoutingSettings.GeneratorUsageMode.SIMULTANEOUS; } powerOffIdle = tag.method_10577("power_off_idle");
    }
}
