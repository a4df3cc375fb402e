package dev.ralnenex.screenhandler;

import dev.ralnenex.blockentity.AlloyForgeBlockEntity;
import dev.ralnenex.registry.RalnenexScreenHandlers;

import net.fabricmc.fabric.api.registry.FuelRegistry;
import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_3913;
import net.minecraft.class_3919;

/**
 * Keeps the two input slots, burnable fuel slot, and one-slot output together. The server and
 * client menus must use identical slot indexes for shift-clicking and prediction to line up.
 */
public final class AlloyForgeScreenHandler extends RalnenexScreenHandler {
  private final class_1263 forge;
  private final class_3913 data;

  /**
   * Creates the client-side menu backed by local placeholder storage.
   */
  public AlloyForgeScreenHandler(int id, class_1661 inventory) {
    // The client uses throwaway storage with the same sizes as the server: 4 slots and 3 data
    // values. The server's updates overwrite it.
    this(id, inventory, new class_1277(4), new class_3919(3));
  }

  /**
   * Creates the logical menu connected to the given forge inventory and synced data.
   */
  public AlloyForgeScreenHandler(int id, class_1661 inventory, class_1263 forge, class_3913 data) {
    super(RalnenexScreenHandlers.ALLOY_FORGE, id);
    // This fails early if the forge inventory or data is smaller than the slot indexes used below.
    method_17359(forge, 4);
    method_17361(data, 3);
    this.forge = forge;
    this.data = data;
    forge.method_5435(inventory.field_7546);
    method_7621(new class_1735(forge, 0, 26, 31));
    method_7621(new class_1735(forge, 1, 62, 31));
    method_7621(new FilteredSlot(forge, 2, 44, 54,
        stack -> FuelRegistry.INSTANCE.get(stack.method_7909()) != null));
    // The output slot refuses inserts, so items only leave it.
    method_7621(new class_1735(forge, 3, 116, 42) {
      @Override
      public boolean method_7680(class_1799 stack) {
        return false;
      }
    });
    addPlayerInventory(inventory);
    // This registers the data values for syncing. Without it, progress would always read 0 on the
    // client.
    method_17360(data);
  }

  /**
   * Returns the synced alloying time.
   */
  public int progress() {
    return data.method_17390(0);
  }

  /**
   * Converts the synced alloying time to a 0-100 progress percentage.
   */
  public int progressPercent() {
    // This assumes a 200-tick alloying time. For example, 50 gives 25%. Values past 200 are
    // clamped to 100.
    return Math.min(100, (progress() * 100) / AlloyForgeBlockEntity.PROCESS_TICKS);
  }

  /**
   * Delegates to the forge inventory.
   */
  @Override
  public boolean method_7597(class_1657 player) {
    return forge.method_5443(player);
  }

  @Override
  public void method_7595(class_1657 player) {
    super.method_7595(player);
    forge.method_5432(player);
  }

  @Override
  public class_1799 method_7601(class_1657 player, int index) {
    class_1735 slot = field_7761.get(index);
    if (!slot.method_7681()) {
      return class_1799.field_8037;
    }

    class_1799 stack = slot.method_7677();
    class_1799 original = stack.method_7972();
    // Indexes 0 to 3 are the forge slots; 4 to 39 are the 36 player slots added by
    // addPlayerInventory.
    if (index < 4) {
      // Moving out of the forge fills the player inventory from the end first, so the hotbar fills
      // first.
      if (!method_7616(stack, 4, 40, true)) {
        return class_1799.field_8037;
      }
    } else if (FuelRegistry.INSTANCE.get(stack.method_7909()) != null) {
      if (!method_7616(stack, 2, 3, false)) {
        return class_1799.field_8037;
      }
    } else if (!method_7616(stack, 0, 2, false)) {
      return class_1799.field_8037;
    }

    if (stack.method_7960()) {
      slot.method_7673(class_1799.field_8037);
    } else {
      slot.method_7668();
    }
    // This returns a copy of the stack from before the move, not the mutated stack.
    return original;
  }
}
