/*
 * Shows a 176 by 219 rack panel. Escape sends IddRackScreenHandler.RETURN_TO_IDDDB_BUTTON through
 * field_1761.method_2900 instead of running the normal key handling.
 */
package dev.ralnenex.screen;

import dev.ralnenex.Ralnenex;
import dev.ralnenex.screenhandler.IddRackScreenHandler;

import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import org.lwjgl.glfw.GLFW;

public final class IddRackScreen extends RalnenexScreen<IddRackScreenHandler> {
    private static final class_2960 TEXTURE = Ralnenex.id("textures/gui/idd_rack.png");

    public IddRackScreen(IddRackScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title, TEXTURE, 176, 219);
    }

    /** Escape sends the rack back to the control panel when the handler asks for it. */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // When returnsToControlPanel is false, or field_22787 or its field_1761 is missing, Escape
        // falls through to super like any other key. Otherwise, returning true stops super from
        // also handling it.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && field_2797.returnsToControlPanel() && field_22787 != null && field_22787.field_1761 != null) {
            field_22787.field_1761.method_2900(field_2797.field_7763, IddRackScreenHandler.RETURN_TO_IDDDB_BUTTON);
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }
}
