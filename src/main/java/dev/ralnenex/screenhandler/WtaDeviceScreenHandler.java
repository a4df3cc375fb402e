package dev.ralnenex.screenhandler;

import dev.ralnenex.registry.RalnenexDataComponents;
import dev.ralnenex.registry.RalnenexItemTags;
import dev.ralnenex.registry.RalnenexItems;
import dev.ralnenex.registry.RalnenexScreenHandlers;
import dev.ralnenex.wireless.WtaConnectionStatus;
import dev.ralnenex.wireless.WtaLink;
import dev.ralnenex.wireless.WtaLinkResolver;
import dev.ralnenex.wireless.WtaScreenData;

import java.util.Optional;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_3915;

/// The battery-carrying handheld wireless access. Its opening data (the bound link and the hand it
/// was opened from) is fixed for the whole screen session and is checked against the held item
/// whenever the screen is validated; a mismatch closes the screen. Only the connection status is
/// re-resolved on the server and reaches the client through a tracked data slot.
public final class WtaDeviceScreenHandler extends RalnenexScreenHandler {
	public static final int BATTERY_SLOT_COUNT = 6;
	/** Two columns of three battery slots. */
	private static final int[] BATTERY_SLOT_X = {116, 116, 116, 134, 134, 134};
	private static final int[] BATTERY_SLOT_Y = {15, 33, 51, 15, 33, 51};

	private final class_1661 playerInventory;
	private final WtaScreenData openingData;
	private final class_3915 connectionStatus;
	private final class_1277 batterySlots = new class_1277(BATTERY_SLOT_COUNT);

	public WtaDeviceScreenHandler(int syncId, class_1661 inventory, WtaScreenData openingData) {
		super(RalnenexScreenHandlers.WTA_DEVICE, syncId);
		this.playerInventory = inventory;
		this.openingData = openingData;
		this.connectionStatus = class_3915.method_17403();
		// Seeded from the opening data so the first sync already has a status before the server
		// re-resolves it.
		this.connectionStatus.method_17404(openingData.connectionStatus());

		// Battery slots use a fresh inventory local to this handler, handed back to the player on close.
		for (int slot = 0; slot < BATTERY_SLOT_COUNT; slot++) {
			this.method_7621(new FilteredSlot(
					batterySlots,
					slot,
					BATTERY_SLOT_X[slot],
					BATTERY_SLOT_Y[slot],
					stack -> stack.method_31573(RalnenexItemTags.BATTERIES)
			));
		}
		this.addPlayerInventory(inventory);
		this.method_17362(this.connectionStatus);
	}

	@Override
	public void method_7623() {
		// Only the server resolves the link; the client just receives the ordinal through the
		// tracked property.
		if (this.playerInventory.field_7546 instanceof class_3222 serverPlayer) {
			WtaConnectionStatus status =
					WtaLinkResolver.resolve(serverPlayer.field_13995, this.openingData.link().orElse(null)).status();
			// Sent as an ordinal and decoded with fromId, so reordering WtaConnectionStatus
			// changes what clients read.
			this.connectionStatus.method_17404(status.ordinal());
		}
		super.method_7623();
	}

	@Override
	public void method_7595(class_1657 player) {
		super.method_7595(player);
		this.method_7607(player, this.batterySlots);
	}

	@Override
	public boolean method_7597(class_1657 player) {
		// Only the server checks; the client keeps the screen open and follows the server's close.
		if (!(player instanceof class_3222)) {
			return true;
		}
		class_1799 held = player.method_5998(this.openingData.hand());
		if (!held.method_31574(RalnenexItems.WTA_DEVICE)) {
			return false;
		}
		WtaLink current = held.method_57824(RalnenexDataComponents.WTA_LINK);
		if (!this.openingData.link().equals(Optional.ofNullable(current))) {
			// The link was added, removed or replaced since the screen opened: the opening data is
			// stale, so the screen closes.
			return false;
		}
		// An unlinked device passes; a linked one only for its owner.
		return current == null || current.owner().equals(player.method_5667());
	}

	public Optional<WtaLink> getLink() {
		return this.openingData.link();
	}

	public WtaConnectionStatus getConnectionStatus() {
		return WtaConnectionStatus.fromId(this.connectionStatus.method_17407());
	}
}
