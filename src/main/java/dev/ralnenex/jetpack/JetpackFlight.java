/*
 * Runs once per server tick for every online player and lets a JetpackItem in the chest slot grant
 * flight while it holds fuel. Fuel burns only while the player is actually flying, and an empty
 * jetpack refills from fuel items in the inventory. A command tag marks players whose flight this
 * code turned on, so flight is only revoked where it was granted here. Exhaust strength is pushed
 * to nearby clients through RalnenexNetworking, and a per-player cache suppresses repeat packets.
 */
package dev.ralnenex.jetpack;

import dev.ralnenex.item.JetpackItem;
import dev.ralnenex.network.RalnenexNetworking;
import dev.ralnenex.registry.RalnenexItemTags;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class JetpackFlight {
	/**
	 * Command tag recording that flight was granted here; disableFlight checks for it before
	 * revoking anything.
	 */
	private static final String FLIGHT_TAG = "ralnenex_jetpack_flight";
	private static final int EXHAUST_HEARTBEAT_TICKS = 20;
	/**
	 * Last exhaust value sent to each player; weak keys let entries for players no longer
	 * referenced elsewhere be collected.
	 */
	private static final Map<class_3222, ExhaustState> EXHAUST_STATES = new WeakHashMap<>();

	private JetpackFlight() {
	}

	public static void initialize() {
		ServerTickEvents.END_SERVER_TICK.register(JetpackFlight::tick);
	}

	private static void tick(MinecraftServer server) {
		for (class_3222 player : server.method_3760().method_14571()) {
			tickPlayer(player);
		}
	}

	private static void tickPlayer(class_3222 player) {
		// Creative and spectator players get no jetpack handling. The exhaust is cleared and the
		// tag removed, but abilities are left untouched, so a later disableFlight finds no tag and
		// does nothing.
		if (player.method_7337() || player.method_7325()) {
			syncExhaust(player, 0);
			player.method_5738(FLIGHT_TAG);
			return;
		}

		class_1799 stack = player.method_6118(class_1304.field_6174);
		if (!(stack.method_7909() instanceof JetpackItem jetpack)) {
			syncExhaust(player, 0);
			disableFlight(player);
			return;
		}

		// The inventory is searched only when the jetpack is empty; while it has fuel, fuelSlot
		// stays -1 and is never read.
		int fuelSlot = JetpackItem.fuel(stack) > 0 ? -1 : findFuelSlot(player);
		if (JetpackItem.fuel(stack) <= 0 && fuelSlot < 0) {
			syncExhaust(player, 0);
			disableFlight(player);
			return;
		}

		// Flight is allowed as soon as a fueled jetpack is worn, so the player can take off; fuel
		// is only spent below, while flying.
		enableFlight(player);

		if (!player.method_31549().field_7479) {
			syncExhaust(player, 0);
			return;
		}

		if (JetpackItem.fuel(stack) == 0) {
			// fuelSlot was found earlier in this same tick, so the index still points at a fuel
			// stack.
			if (!loadFuel(player, stack, fuelSlot)) {
				syncExhaust(player, 0);
				disableFlight(player);
				return;
			}
		}

		// Burns one unit whenever the player's tick counter is a multiple of efficiency: with
		// efficiency 4, a 1 600-unit load lasts 6 400 ticks of flight. If the last unit is gone
		// and the inventory holds no fuel, flight ends now; otherwise the next tick reloads.
		if (player.field_6012 % jetpack.efficiency() == 0) {
			int remaining = JetpackItem.fuel(stack) - 1;
			JetpackItem.setFuel(stack, remaining, JetpackItem.fuelCapacity(stack));
			if (remaining == 0 && findFuelSlot(player) < 0) {
				syncExhaust(player, 0);
				disableFlight(player);
				return;
			}
		}

		syncExhaust(player, fuelPercent(stack));
	}

	private static void enableFlight(class_3222 player) {
		// Already owned: the ability is granted again if something cleared it, and nothing is sent
		// when nothing changed.
		if (player.method_5752().contains(FLIGHT_TAG)) {
			if (!player.method_31549().field_7478) {
				player.method_31549().field_7478 = true;
				player.method_7355();
			}
			return;
		}

		// The tag is added only when flight was not already allowed, so flight granted by another
		// source is never taken over and then revoked here.
		if (!player.method_31549().field_7478) {
			player.method_5780(FLIGHT_TAG);
			player.method_31549().field_7478 = true;
			player.method_7355();
		}
	}

	private static void disableFlight(class_3222 player) {
		// Removing the tag returns false when the tag was absent, which leaves flight from other
		// sources alone.
		if (!player.method_5738(FLIGHT_TAG)) {
			return;
		}

		player.method_31549().field_7479 = false;
		player.method_31549().field_7478 = false;
		player.method_7355();
	}

	private static int findFuelSlot(class_3222 player) {
		for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
			class_1799 candidate = player.method_31548().method_5438(slot);
			// Being in the tag is not enough; the item also needs a positive burn time from
			// fuelTicks. The first matching slot wins.
			if (!candidate.method_7960() && candidate.method_31573(RalnenexItemTags.JETPACK_FUELS)
					&& fuelTicks(candidate) > 0) {
				return slot;
			}
		}
		return -1;
	}

	private static boolean loadFuel(class_3222 player, class_1799 jetpack, int slot) {
		if (slot < 0) {
			return false;
		}

		class_1799 fuel = player.method_31548().method_5438(slot);
		int ticks = fuelTicks(fuel);
		if (ticks <= 0) {
			return false;
		}

		boolean lava = fuel.method_31574(class_1802.field_8187);
		fuel.method_7934(1);
		// Capacity is set to the burn time just loaded, so fuelPercent is measured against that
		// item: 800 left of 16 000 reads 5%.
		JetpackItem.setFuel(jetpack, ticks, ticks);
		// The item matched as lava leaves a new stack of the other item behind, and it is dropped
		// at the player if the inventory cannot take it.
		if (lava && !player.method_31548().method_7394(new class_1799(class_1802.field_8550))) {
			player.method_7328(new class_1799(class_1802.field_8550), false);
		}
		return true;
	}

	public static int fuelTicks(class_1799 fuel) {
		if (fuel.method_31574(class_1802.field_8713) || fuel.method_31574(class_1802.field_8665)) {
			return 1_600;
		}
		if (fuel.method_31574(class_1802.field_8797)) {
			return 16_000;
		}
		if (fuel.method_31574(class_1802.field_8187)) {
			return 20_000;
		}
		if (fuel.method_31574(class_1802.field_8894)) {
			return 2_400;
		}
		return 0;
	}

	static int fuelPercent(class_1799 jetpack) {
		int fuel = JetpackItem.fuel(jetpack);
		int capacity = JetpackItem.fuelCapacity(jetpack);
		if (fuel <= 0 || capacity <= 0) {
			return 0;
		}
		// Long math avoids overflow, and the result is capped at 100. At least 1 is returned so a
		// nearly empty tank still reads as running (5 of 1 600 gives 0 by integer division),
		// because 0 means exhaust off.
		return Math.max(1, (int) Math.min(100L, fuel * 100L / capacity));
	}

	private static void syncExhaust(class_3222 player, int fuelPercent) {
		ExhaustState previous = EXHAUST_STATES.get(player);
		// The off state is sent only once, and only if something was on before; then the cache
		// entry is dropped.
		if (fuelPercent <= 0) {
			if (previous != null) {
				RalnenexNetworking.sendJetpackExhaust(player, 0);
				EXHAUST_STATES.remove(player);
			}
			return;
		}

		long gameTime = player.method_37908().method_8510();
		// A packet is sent when nothing was sent yet, when the percent changed, or when 20 ticks
		// have passed. A 42% sent at game time 100 is not repeated at 119 but is sent again at
		// 120.
		if (previous == null
				|| previous.fuelPercent != fuelPercent
				|| gameTime - previous.lastSyncTick >= EXHAUST_HEARTBEAT_TICKS) {
			RalnenexNetworking.sendJetpackExhaust(player, fuelPercent);
			EXHAUST_STATES.put(player, new ExhaustState(fuelPercent, gameTime));
		}
	}

	private record ExhaustState(int fuelPercent, long lastSyncTick) {
	}
}
