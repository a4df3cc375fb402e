/*
 * Opens the control panel screen, sending a ControlPanelScreenData built with 0 to the client when
 * it opens, and keeps no state of its own.
 */
package dev.ralnenex.blockentity;

import dev.ralnenex.registry.RalnenexBlockEntities;
import dev.ralnenex.screenhandler.ControlPanelScreenData;
import dev.ralnenex.screenhandler.ControlPanelScreenHandler;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3222;

public final class ControlPanelBlockEntity extends VersionedBlockEntity implements ExtendedScreenHandlerFactory<ControlPanelScreenData> {
    public ControlPanelBlockEntity(class_2338 position, class_2680 state) {
        super(RalnenexBlockEntities.CONTROL_PANEL, position, state);
    }
    @Override public class_2561 method_5476() { return class_2561.method_43471("block.ralnenex.control_panel"); }
    @Override public class_1703 createMenu(int syncId, class_1661 inventory, class_1657 player) { return new ControlPanelScreenHandler(syncId, inventory, this); }
    /**
     * The player is ignored, so every opener receives the same data.
     */
    @Override public ControlPanelScreenData getScreenOpeningData(class_3222 player) { return new ControlPanelScreenData(0); }
}
