/*
 * Lists the five Terminal page sizes, each with a row count, a pixel height and a string id that
 * is both persisted and used to build its texture path. Heights grow by 72 for every 4 rows. The
 * fitting methods depend on the declaration order staying ascending, because they compare ordinals
 * and cycle through values().
 */
package dev.ralnenex.screen;

import dev.ralnenex.Ralnenex;

import net.minecraft.class_2960;

/**
 * Terminal inventory page heights. Each size has its own GUI texture.
 */
enum TerminalSize {
  SMALL(3, 168, "small"),
  MEDIUM(7, 240, "medium"),
  LARGE(11, 312, "large"),
  EXTRA_LARGE(15, 384, "extra_large"),
  XX_LARGE(19, 456, "xx_large");

  private final int rows;
  private final int height;
  private final String id;
  private final class_2960 texture;

  TerminalSize(int rows, int height, String id) {
    this.rows = rows;
    this.height = height;
    this.id = id;
    this.texture = Ralnenex.id("textures/gui/storage_terminal_" + id + ".png");
  }

  int rows() {
    return rows;
  }

  int height() {
    return height;
  }

  String id() {
    return id;
  }

  class_2960 texture() {
    return texture;
  }

  static TerminalSize byId(String id) {
    for (TerminalSize size : values()) {
      if (size.id.equals(id)) {
        return size;
      }
    }
    return MEDIUM;
  }

  static TerminalSize largestThatFits(int screenHeight, TerminalSize preferred) {
    // Leaves an 8-pixel margin but never goes below SMALL. A 300-pixel screen allows 292, so with
    // LARGE preferred the loop keeps MEDIUM and stops at LARGE's 312.
    int maximumHeight = Math.max(SMALL.height, screenHeight - 8);
    TerminalSize result = SMALL;
    for (TerminalSize size : values()) {
      if (size.height <= maximumHeight && size.ordinal() <= preferred.ordinal()) {
        result = size;
      } else {
        break;
      }
    }
    return result;
  }

  static TerminalSize nextThatFits(int screenHeight, TerminalSize current) {
    TerminalSize[] sizes = values();
    for (int offset = 1; offset <= sizes.length; offset++) {
      TerminalSize candidate = sizes[(current.ordinal() + offset) % sizes.length];
      if (candidate.height <= Math.max(SMALL.height, screenHeight - 8)) {
        return candidate;
      }
    }
    return SMALL;
  }
}
