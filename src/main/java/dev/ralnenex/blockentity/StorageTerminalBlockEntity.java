/*
 * Holds a storage terminal's seven inventory slots, four ghost pattern stacks and per-terminal
 * routing settings. Slots 0 to 5 accept boosters and double as the legacy migration slots, which
 * the migration methods read and drain. Slot 6 holds a fluid container. The routing flags, routing
 * revision and WTA access revision are saved with the ghost patterns in supplemental NBT, and
 * negative counters are clamped to zero on load.
 */
package dev.ralnenex.blockentity;

import dev.ralnenex.fluid.FluidBucketTransfer;
import dev.ralnenex.network.DtsBoosters;
import dev.ralnenex.network.NetworkRoutingSettings;
import dev.ralnenex.registry.RalnenexBlockEntities;
import dev.ralnenex.screenhandler.StorageTerminalScreenHandler;

import net.minecraft.class_1262;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3908;
import net.minecraft.class_7225;

public final class StorageTerminalBlockEntity extends InventoryBlockEntity
	implements class_3908 {
	private static final int LEGACY_MIGRATION_SLOT_COUNT = 6;
	public static final int FLUID_CONTAINER_SLOT = 6;
	private static final int INVENTORY_SLOT_COUNT = 7;
	private static final int GHOST_PATTERN_COUNT = 4;
	private static final String GHOST_PATTERNS_KEY = "GhostPatterns";
	private static final String WTA_ACCESS_REVISION_KEY = "wta_access_revision";
	private final class_2371<class_1799> ghostPatterns = class_2371.method_10213(
		GHOST_PATTERN_COUNT, class_1799.field_8037);
	/**
	 * Moves only through disconnectWtaDevices, wrapping to 0 after Long.MAX_VALUE.
	 */
	private long wtaAccessRevision;
	/**
	 * Stays false until setRoutingSettings runs or a saved true value is loaded.
	 */
	private boolean routingInitialized;
	private boolean sdfc;
	private boolean powerOffIdle;
	private long routingRevision;

	public StorageTerminalBlockEntity(final class_2338 pos, final class_2680 state) {
		super(RalnenexBlockEntities.STORAGE_TERMINAL, pos, state, INVENTORY_SLOT_COUNT);
	}

	@Override
	public boolean method_5437(final int slot, final class_1799 stack) {
		// Slot 6 takes fluid containers and slots 0 to 5 take boosters; any other index is
		// refused.
		return slot == FLUID_CONTAINER_SLOT
			? FluidBucketTransfer.isFluidContainer(stack)
			: slot < FLUID_CONTAINER_SLOT && DtsBoosters.isBooster(stack);
	}

	@Override
	public class_2561 method_5476() {
		return class_2561.method_43471("block.ralnenex.storage_terminal");
	}

	public class_1799 migrationItem(final int slot) {
		return slot >= 0 && slot < LEGACY_MIGRATION_SLOT_COUNT
			? method_5438(slot)
			: class_1799.field_8037;
	}

	/**
	 * Migration is pending while the loaded data version is below 2 or any inventory slot still
	 * holds an item.
	 */
	public boolean hasMigrationData() {
		return loadedDataVersion() < 2 || !method_5442();
	}

	public void clearMigrationItem(final int slot) {
		replaceItemSilently(slot, class_1799.field_8037);
	}

	public void consumeMigrationItem(final int slot) {
		final class_1799 stack = migrationItem(slot);
		if (stack.method_7960()) {
			return;
		}
		// Example: a count of 3 is replaced by a copy with count 2, and a count of 1 becomes
		// empty.
		if (stack.method_7947() == 1) {
			replaceItemSilently(slot, class_1799.field_8037);
		} else {
			replaceItemSilently(slot, stack.method_46651(stack.method_7947() - 1));
		}
	}

	/**
	 * Returns a copy, so callers cannot change the stored pattern; indexes outside 0 to 3 give an
	 * empty stack.
	 */
	public class_1799 ghostPattern(final int slot) {
		return slot >= 0 && slot < GHOST_PATTERN_COUNT
			? ghostPatterns.get(slot).method_7972()
			: class_1799.field_8037;
	}

	public void setGhostPattern(final int slot, final class_1799 stack) {
		if (slot < 0 || slot >= GHOST_PATTERN_COUNT) {
			return;
		}
		// Only a single-item copy is kept, since a pattern records the item, not an amount; an
		// empty stack clears the slot.
		ghostPatterns.set(slot, stack.method_7960() ? class_1799.field_8037 : stack.method_46651(1));
		method_5431();
	}

	public long wtaAccessRevision() {
		return wtaAccessRevision;
	}

	public void disconnectWtaDevices() {
		// Wrapping to 0 avoids overflow into a negative value.
		wtaAccessRevision = wtaAccessRevision == Long.MAX_VALUE ? 0L : wtaAccessRevision + 1L;
		method_5431();
	}

	public boolean routingInitialized() {
		return routingInitialized;
	}

	public boolean sdfcEnabled() {
		return sdfc;
	}

	public boolean powerOffIdleEnabled() {
		return powerOffIdle;
	}

	public long routingRevision() {
		return routingRevision;
	}

	public NetworkRoutingSettings routingSettings() {
		// Only the sdfc and power-off-idle flags come from this terminal; every other setting is a
		// fixed value.
		return new NetworkRoutingSettings(
			false,
			sdfc,
			1,
			true,
			false,
			false,
			false,
			NetworkRoutingSettings.GeneratorUsageMode.SIMULTANEOUS,
			powerOffIdle
		);
	}

	public void setRoutingSettings(final NetworkRoutingSettings settings, final long revision) {
		routingInitialized = true;
		sdfc = settings.secureDataFromCorruption();
		powerOffIdle = settings.powerOffWhileIdle();
		// The revision never goes backward: an older revision still applies the flags but keeps
		// the higher stored revision.
		routingRevision = Math.max(routingRevision, revision);
		method_5431();
	}

	@Override
	protected void saveSupplementalData(final class_2487 nbt, final class_7225.class_7874 registries) {
		final class_2487 patterns = new class_2487();
		class_1262.method_5426(patterns, ghostPatterns, registries);
		nbt.method_10566(GHOST_PATTERNS_KEY, patterns);
		nbt.method_10544(WTA_ACCESS_REVISION_KEY, wtaAccessRevision);
		nbt.method_10556("routing_initialized", routingInitialized);
		nbt.method_10556("sdfc", sdfc);
		nbt.method_10556("power_off_idle", powerOffIdle);
		nbt.method_10544("routing_revision", routingRevision);
	}

	@Override
	protected void loadSupplementalData(final class_2487 nbt, final class_7225.class_7874 registries) {
		// 10 is the compound tag type
		if (nbt.method_10573(GHOST_PATTERNS_KEY, 10)) {
			// A missing or wrong-typed patterns tag leaves the current patterns unchanged.
			class_1262.method_5429(nbt.method_10562(GHOST_PATTERNS_KEY), ghostPatterns, registries);
		}
		wtaAccessRevision = Math.max(0L, nbt.method_10537(WTA_ACCESS_REVISION_KEY));
		// Missing keys read as false here and as 0 for the revisions.
		routingInitialized = nbt.method_10577("routing_initialized");
		sdfc = nbt.method_10577("sdfc");
		powerOffIdle = nbt.method_10577("power_off_idle");
		routingRevision = Math.max(0L, nbt.method_10537("routing_revision"));
	}

	@Override
	public class_1703 createMenu(final int syncId, final class_1661 inventory, final class_1657 player) {
		return new StorageTerminalScreenHandler(syncId, inventory, this);
	}
}
