/*
 * Draws a grey framed box over the shared screen texture, listing the handler's WTA link as
 * network, dimension and terminal position, followed by the network status and the connection
 * status as translated text. Lines are spaced 10 pixels apart and cut to the box width. When there
 * is no link, every link value shows as a dash. A battery slots caption is drawn to the right of
 * the box.
 */
package dev.ralnenex.screen;

import dev.ralnenex.Ralnenex;
import dev.ralnenex.screenhandler.WtaDeviceScreenHandler;
import dev.ralnenex.wireless.WtaConnectionStatus;
import dev.ralnenex.wireless.WtaLink;

import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;

/** Displays the Terminal Access link and connection status of a WTA device. */
public final class WtaDeviceScreen extends RalnenexScreen<WtaDeviceScreenHandler> {
  private static final class_2960 TEXTURE = Ralnenex.id("textures/gui/wta_device.png");
  private static final int INFO_LEFT = 6;
  private static final int INFO_TOP = 5;
  private static final int INFO_RIGHT = 96;
  private static final int INFO_BOTTOM = 72;
  private static final int TEXT_WIDTH = 84;

  public WtaDeviceScreen(WtaDeviceScreenHandler handler, class_1661 inventory, class_2561 title) {
    super(handler, inventory, title, TEXTURE);
  }

  @Override
  protected void renderOverlay(class_332 graphics) {
    // Fills the box between its corner constants, then outlines it with a width of 90 and a height
    // of 67 derived from the same bounds.
    graphics.method_25294(field_2776 + INFO_LEFT, field_2800 + INFO_TOP, field_2776 + INFO_RIGHT,
        field_2800 + INFO_BOTTOM, 0xFFD0D0D0);
    graphics.method_49601(field_2776 + INFO_LEFT, field_2800 + INFO_TOP,
        INFO_RIGHT - INFO_LEFT, INFO_BOTTOM - INFO_TOP, 0xFF555555);
    WtaLink link = field_2797.getLink().orElse(null);
    // Five lines start 8 below the panel top, at 8, 18, 28, 38 and 48, all above the box bottom at
    // 72.
    int y = field_2800 + 8;
    drawLine(graphics, class_2561.method_43469("screen.ralnenex.wta.linked_network", networkLabel(link)), y);
    y += 10;
    drawLine(graphics, class_2561.method_43469("screen.ralnenex.wta.linked_dimension",
        dimensionLabel(link)), y);
    y += 10;
    drawLine(graphics, class_2561.method_43469("screen.ralnenex.wta.linked_position",
        positionLabel(link)), y);
    y += 10;
    WtaConnectionStatus status = field_2797.getConnectionStatus();
    drawLine(graphics, class_2561.method_43469("screen.ralnenex.wta.network_status",
        class_2561.method_43471(status.networkStatus().translationKey())), y);
    y += 10;
    drawLine(graphics, class_2561.method_43469("screen.ralnenex.wta.connection_status",
        class_2561.method_43471(status.translationKey())), y);
    graphics.method_51439(field_22793, class_2561.method_43471("screen.ralnenex.wta.battery_slots"),
        field_2776 + 111, field_2800 + 5, 0x404040, false);
  }

  private void drawLine(class_332 graphics, class_2561 text, int y) {
    // The plain string is cut to 84 pixels; starting 3 pixels inside the box, the text ends by 93,
    // inside the right edge at 96.
    String fitted = field_22793.method_27523(text.getString(), TEXT_WIDTH);
    graphics.method_51433(field_22793, fitted, field_2776 + INFO_LEFT + 3, y, 0x404040, false);
  }
  private static String networkLabel(WtaLink link) {
    return link == null ? "-" : link.networkId().toString().substring(0, 8);
  }

  private static String dimensionLabel(WtaLink link) {
    return link == null ? "-" : link.dimension().toString();
  }

  private static String positionLabel(WtaLink link) {
    if (link == null) {
      return "-";
    }
    // Three coordinates are joined with a comma and a space.
    return link.terminalPosition().method_10263() + ", " + link.terminalPosition().method_10264() + ", "
        + link.terminalPosition().method_10260();
  }
}
