/*
 * Runs a Control Panel menu that holds no item slots besides the player inventory. On the server,
 * refresh copies the panel network's diagnostics and an ordered list of up to 27 valid IDD Rack
 * positions into 163 integer properties, which sync to the client and are read through the
 * accessors. Refresh runs at construction, on switching to the IDDDB tab, whenever the looked-up
 * network object changes, and otherwise on every 21st update call. Rack clicks are checked against
 * a freshly computed list before an IDD Rack menu opens.
 */
package dev.ralnenex.screenhandler;

import dev.ralnenex.blockentity.ControlPanelBlockEntity;
import dev.ralnenex.blockentity.IddRackBlockEntity;
import dev.ralnenex.network.RalnenexNetwork;
import dev.ralnenex.network.RalnenexNetworks;
import dev.ralnenex.network.NetworkDiagnostics;
import dev.ralnenex.registry.RalnenexBlocks;
import dev.ralnenex.registry.RalnenexScreenHandlers;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3914;
import net.minecraft.class_3915;

/**
 * Control Panel menu with a main status tab and an IDDDB tab listing the network's IDD Racks.
 * Diagnostics and rack entries are synced to the client as integer properties.
 */
public final class ControlPanelScreenHandler extends RalnenexScreenHandler {
  public static final int TAB_MAIN = 0;
  public static final int TAB_IDDDB = 1;
  public static final int BUTTON_MAIN = 0;
  public static final int BUTTON_IDDDB = 1;
  public static final int MAIN_TAB_BUTTON_Y = 1;
  public static final int IDDDB_TAB_BUTTON_Y = 19;
  /**
   * Rack buttons use ids 100 to 126, one per listed rack, so they never collide with the tab ids 0
   * and 1.
   */
  public static final int FIRST_RACK_BUTTON = 100;
  private static final int RACK_BUTTON_COUNT = 27;
  /**
   * Field layout: index 0 holds the tab, 1 to 27 hold the diagnostics, and from 28 each rack takes
   * 5 ints (present, x, y, z, available), so rack 2 starts at 38 and the total is 28 + 27 × 5 =
   * 163.
   */
  private static final int RACK_DATA_START = 28;
  private static final int RACK_DATA_STRIDE = 5;
  private static final int FIELD_COUNT = RACK_DATA_START + RACK_BUTTON_COUNT * RACK_DATA_STRIDE;
  private static final int REFRESH_INTERVAL = 20;

  private final ControlPanelBlockEntity panel;
  private final class_3914 access;
  private final class_3915[] fields = new class_3915[FIELD_COUNT];
  /**
   * The network seen by the last refresh; method_7623 compares it by reference so that a change of
   * the panel's network refreshes at once.
   */
  private RalnenexNetwork lastRackSnapshotNetwork;
  private int refreshCountdown;

  /** Used by clients before the panel's server-authored properties arrive. */
  public ControlPanelScreenHandler(int syncId, class_1661 inventory) {
    this(syncId, inventory, (ControlPanelBlockEntity) null);
  }

  public ControlPanelScreenHandler(int syncId, class_1661 inventory, ControlPanelScreenData openingData) {
    this(syncId, inventory, null, openingData.initialTab());
  }

  /** Used by the server to attach the menu to the clicked Control Panel. */
  public ControlPanelScreenHandler(int syncId, class_1661 inventory, ControlPanelBlockEntity panel) {
    this(syncId, inventory, panel, TAB_MAIN);
  }

  public ControlPanelScreenHandler(int syncId, class_1661 inventory,
                                   ControlPanelBlockEntity panel, int initialTab) {
    super(RalnenexScreenHandlers.CONTROL_PANEL, syncId);
    this.panel = panel;
    // Access is only consulted by method_7597; a panel without a level gets the empty context.
    this.access = panel == null || panel.method_10997() == null
        ? class_3914.field_17304
        : class_3914.method_17392(panel.method_10997(), panel.method_11016());

    // Every property is registered before any is written, so indexes stay fixed and match on
    // client and server, which both build the same 163.
    for (int i = 0; i < fields.length; i++) {
      fields[i] = class_3915.method_17403();
      method_17362(fields[i]);
    }
    // The tab is stored only as 0 or 1; any other requested value opens the main tab.
    fields[0].method_17404(initialTab == TAB_IDDDB ? TAB_IDDDB : TAB_MAIN);

    addPlayerInventory(inventory);
    refresh();
  }

  @Override
  public void method_7623() {
    RalnenexNetwork currentNetwork = currentNetwork();
    // The countdown starts at 0, so the first call refreshes. After that it is reset to 20 and
    // counts down, so without a network change refresh runs on every 21st call.
    if (currentNetwork != lastRackSnapshotNetwork || refreshCountdown-- <= 0) {
      refreshCountdown = REFRESH_INTERVAL;
      refresh();
    }
    super.method_7623();
  }

  @Override
  public boolean method_7604(class_1657 player, int id) {
    if (id == BUTTON_MAIN || id == BUTTON_IDDDB) {
      // Clicking the tab already shown changes nothing and reports false.
      if (fields[0].method_17407() == id) {
        return false;
      }
      fields[0].method_17404(id);
      // Switching to IDDDB refreshes at once, so the rack list is current when it appears.
      if (id == BUTTON_IDDDB) {
        refresh();
      }
      return true;
    }

    // Only ids 100 to 126 pass, and only on the server, where the player is a class_3222.
    if (id < FIRST_RACK_BUTTON || id >= FIRST_RACK_BUTTON + RACK_BUTTON_COUNT
        || !(player instanceof class_3222 serverPlayer)) {
      return false;
    }

    int index = id - FIRST_RACK_BUTTON;
    if (panel == null || !(panel.method_10997() instanceof class_3218 level)) {
      return false;
    }
    // The position the client was shown is read from the synced fields and must equal the entry at
    // the same index of a freshly computed list. Any mismatch refreshes the snapshot and rejects
    // the click, so a rack removed or reordered since the last sync is never opened in its place.
    class_2338 displayedPosition =
        rackEntryPresent(index) ? rackPosition(index) : null;
    RalnenexNetwork network = currentNetwork();
    List<class_2338> currentEntries = validRackPositions(level, network);
    if (displayedPosition == null || index >= currentEntries.size()
        || !displayedPosition.equals(currentEntries.get(index))) {
      refresh();
      return false;
    }

    // validRack repeats the checks on the exact block entity; a rack that fails them also triggers
    // a refresh.
    IddRackBlockEntity rack = validRack(level, network, displayedPosition);
    if (rack == null) {
      refresh();
      return false;
    }

    class_2338 panelPosition = panel.method_11016().method_10062();
    // The opened IDD Rack menu receives the panel position both in its handler and as opening
    // data, so the client menu knows which panel it came from.
    serverPlayer.method_17355(new ExtendedScreenHandlerFactory<IddRackScreenData>() {
      @Override
      public class_2561 method_5476() {
        return rack.method_5476();
      }

      @Override
      public class_1703 createMenu(int syncId, class_1661 inventory, class_1657 player) {
        return new IddRackScreenHandler(syncId, inventory, rack, panelPosition);
      }

      @Override
      public IddRackScreenData getScreenOpeningData(class_3222 player) {
        return new IddRackScreenData(Optional.of(panelPosition));
      }
    });
    return true;
  }

  @Override
  public boolean method_7597(class_1657 player) {
    // Client menus have no panel and are always usable; otherwise the check runs against the
    // panel's position and the Control Panel block.
    return panel == null || method_17695(access, player, RalnenexBlocks.CONTROL_PANEL);
  }

  @Override
  public class_1799 method_7601(class_1657 player, int index) {
    // No slot belongs to the panel, so shift-clicking moves nothing.
    return class_1799.field_8037;
  }

  public int selectedTab() { return fields[0].method_17407(); }
  public int status() { return fields[1].method_17407(); }
  public int totalIP() { return fields[2].method_17407(); }
  public int usedIP() { return fields[3].method_17407(); }
  public int freeIP() { return fields[4].method_17407(); }
  public int dts() { return fields[5].method_17407(); }
  public int ndl() { return fields[6].method_17407(); }
  public int recommendedNDL() { return fields[7].method_17407(); }
  public int loadPercent() { return fields[8].method_17407(); }
  public int queueTicks() { return fields[9].method_17407(); }
  public int productionW() { return fields[10].method_17407(); }
  /**
   * Consumption and balance travel as quarter-watts: 2.3 W is sent as round(9.2) = 9 and read back
   * as 2.25.
   */
  public double consumptionW() { return fields[11].method_17407() / 4.0; }
  public double balanceW() { return fields[12].method_17407() / 4.0; }
  public int idds() { return fields[13].method_17407(); }
  public int racks() { return fields[14].method_17407(); }
  public int processors() { return fields[15].method_17407(); }
  public int boosters() { return fields[16].method_17407(); }
  public int terminals() { return fields[17].method_17407(); }
  public int generators() { return fields[18].method_17407(); }
  public int bottleneck() { return fields[19].method_17407(); }
  /** Bit mask of rack entries that can be opened, one bit per zero-based entry index. */
  public int availableRackMask() { return fields[20].method_17407(); }
  public int storedEnergyW() { return fields[21].method_17407(); }
  public int weakestCableTier() { return fields[22].method_17407(); }
  public int cableDTS() { return fields[23].method_17407(); }
  public int cableEfficiencyPpm() { return fields[24].method_17407(); }
  public int copperCables() { return fields[25].method_17407(); }
  public int goldCables() { return fields[26].method_17407(); }
  public int neutrixCables() { return fields[27].method_17407(); }

  public boolean rackEntryPresent(int index) { return rackField(index, 0) != 0; }
  /** Whether the rack entry was valid when the server last took its snapshot. */
  public boolean rackAvailable(int index) { return rackField(index, 4) != 0; }
  /** Returns the position of the rack entry at the given zero-based index. */
  public class_2338 rackPosition(int index) {
    return new class_2338(rackField(index, 1), rackField(index, 2), rackField(index, 3));
  }

  /** Returns the opposite tab, which the single toggle button switches to. */
  public static int visibleTabDestination(int selectedTab) {
    return selectedTab == TAB_MAIN ? TAB_IDDDB : TAB_MAIN;
  }

  /** Returns the y-offset of the toggle button while the given tab is selected. */
  public static int visibleTabButtonY(int selectedTab) {
    return selectedTab == TAB_MAIN ? IDDDB_TAB_BUTTON_Y : MAIN_TAB_BUTTON_Y;
  }

  private void refresh() {
    if (panel == null || !(panel.method_10997() instanceof class_3218 level)) {
      return;
    }

    // The network is looked up at the panel's own position. With none, NO_NETWORK diagnostics fill
    // the fields and the rack list is empty.
    RalnenexNetwork network = RalnenexNetworks.networkAt(level, panel.method_11016()).orElse(null);
    lastRackSnapshotNetwork = network;
    NetworkDiagnostics d = network == null ? NetworkDiagnostics.NO_NETWORK : network.diagnostics();
    fields[1].method_17404(statusCode(d.status()));
    fields[2].method_17404(d.totalIP());
    fields[3].method_17404(d.usedIP());
    fields[4].method_17404(d.freeIP());
    fields[5].method_17404(d.dts());
    fields[6].method_17404(d.ndl());
    fields[7].method_17404(d.recommendedNDL());
    fields[8].method_17404(d.processingLoadPercent());
    fields[9].method_17404(d.estimatedQueueTicks());
    fields[10].method_17404(saturatedInt(d.productionW()));
    fields[11].method_17404(saturatedInt(Math.round(d.consumptionW() * 4.0)));
    fields[12].method_17404(saturatedInt(Math.round(d.balanceW() * 4.0)));
    fields[13].method_17404(d.idds());
    fields[14].method_17404(d.racks());
    fields[15].method_17404(d.processors());
    fields[16].method_17404(d.boosters());
    fields[17].method_17404(d.terminals());
    fields[18].method_17404(d.generators());
    fields[19].method_17404(bottleneckCode(d.bottleneck()));
    List<class_2338> entries = validRackPositions(level, network);
    int mask = 0;
    // All 27 slots are rewritten each time, so entries past the list's end are cleared to absent
    // at the origin instead of keeping stale positions.
    for (int index = 0; index < RACK_BUTTON_COUNT; index++) {
      boolean present = index < entries.size();
      class_2338 position = present ? entries.get(index) : class_2338.field_10980;
      // Every listed entry already passed validation, so availability equals presence here; with
      // three racks the mask is 0b111, or 7.
      boolean available = present;
      setRackField(index, 0, present ? 1 : 0);
      setRackField(index, 1, position.method_10263());
      setRackField(index, 2, position.method_10264());
      setRackField(index, 3, position.method_10260());
      setRackField(index, 4, available ? 1 : 0);
      if (available) {
        mask |= 1 << index;
      }
    }
    fields[20].method_17404(mask);
    fields[21].method_17404(saturatedInt(d.storedEnergyW()));
    fields[22].method_17404(d.weakestCableTier());
    fields[23].method_17404(d.cableDTS());
    fields[24].method_17404(d.cableEfficiencyPpm());
    fields[25].method_17404(d.copperCables());
    fields[26].method_17404(d.goldCables());
    fields[27].method_17404(d.neutrixCables());
  }

  private List<class_2338> validRackPositions(class_3218 level, RalnenexNetwork network) {
    if (network == null) {
      return List.of();
    }
    // Racks are ordered by their packed long position, which gives an order that does not depend
    // on how the network stores them. The list may hold more than 27 entries, and refresh shows
    // only the first 27.
    List<class_2338> orderedCandidates = network.iddRacks().stream()
        .sorted(Comparator.comparingLong(class_2338::method_10063))
        .map(class_2338::method_10062)
        .toList();
    return compactRackPositions(orderedCandidates,
        position -> level.method_8477(position) && validRack(level, network, position) != null);
  }

  /** Looks up the network at the panel's position; only available on the server. */
  private RalnenexNetwork currentNetwork() {
    if (panel == null || !(panel.method_10997() instanceof class_3218 level)) {
      return null;
    }
    return RalnenexNetworks.networkAt(level, panel.method_11016()).orElse(null);
  }

  /** Drops invalid racks while keeping the order, so later visible slots cannot leave holes. */
  static List<class_2338> compactRackPositions(List<class_2338> orderedCandidates,
                                               Predicate<class_2338> isValid) {
    // Filtering keeps the order, so valid racks move up into the places of dropped ones:
    // candidates A, B, C with B invalid give A, C.
    return orderedCandidates.stream()
        .filter(isValid)
        .map(class_2338::method_10062)
        .toList();
  }

  private IddRackBlockEntity validRack(class_3218 level, RalnenexNetwork network, class_2338 position) {
    // A rack must be listed by this network and pass the level check. Looked up at its own
    // position, it must belong by id to the same network, and it must hold an IddRackBlockEntity
    // whose stored position matches.
    if (network == null || !network.iddRacks().contains(position) || !level.method_8477(position)) {
      return null;
    }
    RalnenexNetwork rackNetwork = RalnenexNetworks.networkAt(level, position).orElse(null);
    if (rackNetwork == null || !network.id().equals(rackNetwork.id())) {
      return null;
    }
    return level.method_8321(position) instanceof IddRackBlockEntity rack
        && rack.method_11016().equals(position) ? rack : null;
  }

  /** Reads a synced rack field; indexes outside the rack list read as 0. */
  private int rackField(int index, int offset) {
    if (index < 0 || index >= RACK_BUTTON_COUNT) {
      return 0;
    }
    return fields[RACK_DATA_START + index * RACK_DATA_STRIDE + offset].method_17407();
  }

  private void setRackField(int index, int offset, int value) {
    fields[RACK_DATA_START + index * RACK_DATA_STRIDE + offset].method_17404(value);
  }

  /**
   * Status strings become codes 1 to 6 for syncing; any other string gives 0.
   */
  private static int statusCode(String value) {
    return switch (value) {
      case "idle" -> 1;
      case "processing" -> 2;
      case "heavy_load" -> 3;
      case "low_power" -> 4;
      case "no_power" -> 5;
      case "invalid_network" -> 6;
      default -> 0;
    };
  }

  /**
   * Bottleneck strings become codes 1 to 5; any other string gives 0.
   */
  private static int bottleneckCode(String value) {
    return switch (value) {
      case "ndl" -> 1;
      case "dts" -> 2;
      case "low_power" -> 3;
      case "no_power" -> 4;
      case "invalid_network" -> 5;
      default -> 0;
    };
  }

  private static int saturatedInt(long value) {
    // Values outside int range stop at the nearest bound: 3,000,000,000 becomes 2,147,483,647.
    return Math.clamp(value, Integer.MIN_VALUE, Integer.MAX_VALUE);
  }
}
