/*
 * Renders the Redstone generator panel on top of the shared RalnenexScreen base, which receives
 * the texture. Each overlay pass draws the energy bar through GeneratorEnergyBar from the
 * handler's stored energy and capacity. It then prints a translated stored-over-capacity line
 * below the bar.
 */
package dev.ralnenex.screen;

import dev.ralnenex.Ralnenex;
import dev.ralnenex.screenhandler.RedstoneGeneratorScreenHandler;

import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;

/**
 * A compact energy source panel showing the stored energy of a Redstone generator.
 */
public final class RedstoneGeneratorScreen
        extends RalnenexScreen<RedstoneGeneratorScreenHandler> {
  private static final class_2960 TEXTURE =
      Ralnenex.id("textures/gui/redstone_generator.png");
  private static final int ENERGY_LEFT = 8;
  private static final int ENERGY_TOP = 9;
  private static final int ENERGY_RIGHT_EXCLUSIVE = 24;
  private static final int ENERGY_BOTTOM_EXCLUSIVE = 71;
  private static final int ENERGY_OVERLAY_WIDTH = 16;
  private static final int ENERGY_OVERLAY_HEIGHT = 61;
  private static final int ENERGY_COLOUR = 0xFFFFD400;

  /**
   * Creates a Redstone generator screen.
   */
  public RedstoneGeneratorScreen(RedstoneGeneratorScreenHandler handler, class_1661 inventory,
                                 class_2561 title) {
    super(handler, inventory, title, TEXTURE);
  }

  @Override
  protected void renderOverlay(class_332 graphics) {
    // Capacity is read once, so the bar and the label in the same frame use the same value.
    long capacity = field_2797.capacityW();
    GeneratorEnergyBar.render(graphics, field_2776, field_2800, field_2797.storedEnergyW(), capacity);
    // The label sits 28 right and 72 down from the same origin the bar is given, in a fixed colour
    // and without shadow.
    graphics.method_51439(
        field_22793,
        class_2561.method_43469("gui.ralnenex.redstone_generator.stored_energy",
            field_2797.storedEnergyW(), capacity),
        field_2776 + 28,
        field_2800 + 72,
        0x2A2926,
        false);
  }
}
