/*
 * Carries the tab a Control Panel screen opens on from server to client, encoded through the
 * stream codec as a single integer.
 */
package dev.ralnenex.screenhandler;

import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Chooses the tab a Control Panel screen opens on. */
public record ControlPanelScreenData(int initialTab) {
  public static final class_9139<class_9129, ControlPanelScreenData> STREAM_CODEC =
      class_9139.method_56438(ControlPanelScreenData::write, ControlPanelScreenData::read);

  public ControlPanelScreenData {
    // Any value but TAB_IDDDB becomes TAB_MAIN, decoded values included, so 5 or -1 opens the main
    // tab.
    initialTab = initialTab == ControlPanelScreenHandler.TAB_IDDDB
        ? ControlPanelScreenHandler.TAB_IDDDB
        : ControlPanelScreenHandler.TAB_MAIN;
  }

  private void write(class_9129 buffer) {
    buffer.method_10804(initialTab);
  }

  private static ControlPanelScreenData read(class_9129 buffer) {
    return new ControlPanelScreenData(buffer.method_10816());
  }
}
