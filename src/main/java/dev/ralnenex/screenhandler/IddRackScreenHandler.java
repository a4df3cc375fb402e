/*
 * Shows a storage rack's ten drive slots next to the player inventory, and can optionally send the
 * player back to a control panel. When the rack is opened from a panel, the panel's coordinates
 * and a flag are kept in four synced integer properties. While that flag is set, both the menu's
 * validity and the return button depend on the panel still existing and sharing a network with the
 * rack. Shift-clicks move drives into the rack and move other items between the main inventory and
 * the hotbar.
 */
package dev.ralnenex.screenhandler;

import dev.ralnenex.blockentity.ControlPanelBlockEntity;
import dev.ralnenex.blockentity.IddRackBlockEntity;
import dev.ralnenex.network.RalnenexNetwork;
import dev.ralnenex.network.RalnenexNetworks;
import dev.ralnenex.registry.RalnenexScreenHandlers;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3915;

public final class IddRackScreenHandler extends RalnenexScreenHandler {
    public static final int RETURN_TO_IDDDB_BUTTON = 900;

    /**
     * The rack inventory holds IDD_SLOT_COUNT plus four stacks, but only the first ten get menu
     * slots here.
     */
    private static final int IDD_SLOT_COUNT = 10;
    /**
     * Two columns at x 70 and 90 and five rows from y 20 to 100, spaced 20 apart. Index i sets the
     * position of rack slot i.
     */
    private static final int[] SLOT_X = {70, 90, 70, 90, 70, 90, 70, 90, 70, 90};
    private static final int[] SLOT_Y = {20, 20, 40, 40, 60, 60, 80, 80, 100, 100};

    private final class_1263 rackInventory;
    /**
     * Standalone synced integers: a 0/1 return flag and the panel's x, y and z. They stay 0 unless
     * a return position is given.
     */
    private final class_3915 returnEnabled = class_3915.method_17403();
    private final class_3915 returnX = class_3915.method_17403();
    private final class_3915 returnY = class_3915.method_17403();
    private final class_3915 returnZ = class_3915.method_17403();

    public IddRackScreenHandler(int syncId, class_1661 playerInventory) {
        this(syncId, playerInventory, new class_1277(IDD_SLOT_COUNT + 4), null);
    }

    public IddRackScreenHandler(int syncId, class_1661 playerInventory, IddRackScreenData openingData) {
        // On the client, the return position from the opening payload, or null for none, fills the
        // same properties the server set.
        this(syncId, playerInventory, new class_1277(IDD_SLOT_COUNT + 4),
                openingData.returnPanelPosition().orElse(null));
    }

    public IddRackScreenHandler(int syncId, class_1661 playerInventory, class_1263 rackInventory) {
        this(syncId, playerInventory, rackInventory, null);
    }

    public IddRackScreenHandler(int syncId, class_1661 playerInventory, class_1263 rackInventory,
                                class_2338 returnPanelPosition) {
        super(RalnenexScreenHandlers.IDD_RACK, syncId);
        method_17359(rackInventory, IDD_SLOT_COUNT + 4);
        this.rackInventory = rackInventory;
        if (returnPanelPosition != null) {
            returnEnabled.method_17404(1);
            returnX.method_17404(returnPanelPosition.method_10263());
            returnY.method_17404(returnPanelPosition.method_10264());
            returnZ.method_17404(returnPanelPosition.method_10260());
        }
        method_17362(returnEnabled);
        method_17362(returnX);
        method_17362(returnY);
        method_17362(returnZ);
        rackInventory.method_5435(playerInventory.field_7546);
        // Runs only on the server side, and before the drive slots are added.
        if (rackInventory instanceof IddRackBlockEntity rack && !playerInventory.field_7546.method_37908().field_9236) {
            rack.recoverLegacyBoosters(playerInventory);
        }
        for (int slot = 0; slot < IDD_SLOT_COUNT; slot++) {
            method_7621(new FilteredSlot(rackInventory, slot, SLOT_X[slot], SLOT_Y[slot],
                    IddRackBlockEntity::isStorageDrive));
        }
        addPlayerInventory(playerInventory, 140, 198);
    }

    public boolean returnsToControlPanel() { return returnEnabled.method_17407() != 0; }

    @Override
    public boolean method_7604(class_1657 player, int id) {
        // Only button 900 is handled, and only on the server with a return position set. Anything
        // else returns false as unhandled.
        if (id != RETURN_TO_IDDDB_BUTTON || !(player instanceof class_3222 serverPlayer)
                || !returnsToControlPanel() || !(player.method_37908() instanceof class_3218 level)) {
            return false;
        }
        class_2338 panelPosition = returnPanelPosition();
        ControlPanelBlockEntity panel = level.method_8477(panelPosition)
                && level.method_8321(panelPosition) instanceof ControlPanelBlockEntity found ? found : null;
        IddRackBlockEntity rack = rackInventory instanceof IddRackBlockEntity found ? found : null;
        RalnenexNetwork panelNetwork = panel == null ? null : RalnenexNetworks.networkAt(level, panelPosition).orElse(null);
        RalnenexNetwork rackNetwork =
                rack == null ? null : RalnenexNetworks.networkAt(level, rack.method_11016()).orElse(null);
        // If the panel is gone, either network is missing, or the two network ids differ, the menu
        // just closes instead of opening the panel.
        if (panel == null || panelNetwork == null || rackNetwork == null
                || !panelNetwork.id().equals(rackNetwork.id())) {
            serverPlayer.method_7346();
            return true;
        }
        // The new menu opens on the IDDDB tab, and the same tab is sent as opening data so the
        // client builds a matching screen.
        serverPlayer.method_17355(new ExtendedScreenHandlerFactory<ControlPanelScreenData>() {
            @Override public class_2561 method_5476() { return panel.method_5476(); }
            @Override public class_1703 createMenu(int syncId, class_1661 inventory, class_1657 menuPlayer) {
                return new ControlPanelScreenHandler(syncId, inventory, panel, ControlPanelScreenHandler.TAB_IDDDB);
            }
            @Override public ControlPanelScreenData getScreenOpeningData(class_3222 player) {
                return new ControlPanelScreenData(ControlPanelScreenHandler.TAB_IDDDB);
            }
        });
        return true;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        if (returnsToControlPanel()) {
            // Outside a server level this check passes, so the client copy stays open.
            if (!(player.method_37908() instanceof class_3218 level)) return true;
            class_2338 panelPosition = returnPanelPosition();
            // Reach is measured to the panel's block center, not to the rack. A squared distance
            // over 64, meaning more than 8 blocks, closes the menu.
            if (!level.method_8477(panelPosition)
                    || !(level.method_8321(panelPosition) instanceof ControlPanelBlockEntity)
                    || player.method_5649(panelPosition.method_10263() + 0.5, panelPosition.method_10264() + 0.5,
                    panelPosition.method_10260() + 0.5) > 64.0) {
                return false;
            }
            IddRackBlockEntity rack = rackInventory instanceof IddRackBlockEntity found ? found : null;
            RalnenexNetwork panelNetwork = RalnenexNetworks.networkAt(level, panelPosition).orElse(null);
            RalnenexNetwork rackNetwork =
                    rack == null ? null : RalnenexNetworks.networkAt(level, rack.method_11016()).orElse(null);
            // The rack must still be on the same network as the panel.
            return panelNetwork != null && rackNetwork != null && panelNetwork.id().equals(rackNetwork.id());
        }
        return rackInventory.method_5443(player);
    }

    private class_2338 returnPanelPosition() {
        // Built from the synced properties, so the client and the server derive the same position.
        return new class_2338(returnX.method_17407(), returnY.method_17407(), returnZ.method_17407());
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slotIndex) {
        int machineSlots = IDD_SLOT_COUNT;
        // Slot layout: 0 to 9 are rack slots, 10 to 36 the main inventory, and 37 to 45 the
        // hotbar.
        int playerInventoryEnd = machineSlots + 27;
        int hotbarEnd = playerInventoryEnd + 9;
        if (slotIndex < 0 || slotIndex >= field_7761.size()) {
            return class_1799.field_8037;
        }

        class_1735 source = field_7761.get(slotIndex);
        if (!source.method_7681()) {
            return class_1799.field_8037;
        }

        class_1799 sourceStack = source.method_7677();
        class_1799 original = sourceStack.method_7972();
        boolean moved;
        if (slotIndex < machineSlots) {
            // Rack drives go back to the player, filling from the hotbar end. A drive from the
            // player fills rack slots from the start. Other items cross between the main inventory
            // and the hotbar.
            moved = method_7616(sourceStack, machineSlots, hotbarEnd, true);
        } else if (IddRackBlockEntity.isStorageDrive(sourceStack)) {
            moved = method_7616(sourceStack, 0, IDD_SLOT_COUNT, false);
        } else if (slotIndex < playerInventoryEnd) {
            moved = method_7616(sourceStack, playerInventoryEnd, hotbarEnd, false);
        } else {
            moved = method_7616(sourceStack, machineSlots, playerInventoryEnd, false);
        }
        if (!moved) {
            return class_1799.field_8037;
        }
        if (sourceStack.method_7960()) {
            source.method_7673(class_1799.field_8037);
        } else {
            source.method_7668();
        }
        return original;
    }

    @Override
    public void method_7595(class_1657 player) {
        super.method_7595(player);
        // Pairs with the open call made in the constructor.
        rackInventory.method_5432(player);
    }
}
