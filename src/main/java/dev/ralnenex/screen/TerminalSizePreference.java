/*
 * Holds the preferred Terminal size in a static field, filled once at class initialisation from a
 * text file in the Fabric config directory that holds the size's id. Setting updates memory first
 * and then rewrites the file, so a failed write is only logged.
 */
package dev.ralnenex.screen;

import dev.ralnenex.Ralnenex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/** Remembers the player's largest preferred Terminal page size locally. */
final class TerminalSizePreference {
  private static final Path FILE =
      FabricLoader.getInstance().getConfigDir().resolve("ralnenex-terminal-size.txt");
  private static TerminalSize preferred = load();

  private TerminalSizePreference() {}

  static TerminalSize get() {
    return preferred;
  }

  static void set(TerminalSize size) {
    preferred = size;
    try {
      Files.createDirectories(FILE.getParent());
      Files.writeString(FILE, size.id());
    } catch (IOException exception) {
      Ralnenex.LOGGER.warn("Couldn't save the Terminal size", exception);
    }
  }

  private static TerminalSize load() {
    try {
      // Surrounding whitespace is stripped; a missing file or an unknown id gives MEDIUM.
      return Files.isRegularFile(FILE)
          ? TerminalSize.byId(Files.readString(FILE).strip()) : TerminalSize.MEDIUM;
    } catch (IOException exception) {
      Ralnenex.LOGGER.warn("Couldn't load the Terminal size", exception);
      return TerminalSize.MEDIUM;
    }
  }
}
