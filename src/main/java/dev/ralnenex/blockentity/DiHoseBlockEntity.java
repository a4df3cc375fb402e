/*
 * Moves items from the inventory behind a hose block, through a connected network of tube blocks,
 * into the nearest other inventory. Each moved batch is a packet that stays in one of sixteen item
 * slots until it is delivered. serverTick drives everything: it counts down each packet's travel
 * and retry timers and calls finishTransfer when they expire, then, on its own cooldown, calls
 * beginTransfer to extract and send a new batch. Both paths get destinations from route, which
 * reuses a cached breadth-first result from findRoute while the tube topology epoch is unchanged
 * and the destination still holds an inventory. The per-slot arrays share the packet stack's slot
 * index and are saved and restored alongside it.
 */
package dev.ralnenex.blockentity;

import dev.ralnenex.advancement.RalnenexAdvancements;
import dev.ralnenex.block.DiHoseBlock;
import dev.ralnenex.block.ItemTubeBlock;
import dev.ralnenex.network.RalnenexNetworking;
import dev.ralnenex.network.tube.ItemTubeTopology;
import dev.ralnenex.registry.RalnenexBlockEntities;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1263;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

public final class DiHoseBlockEntity extends InventoryBlockEntity {
	/**
	 * Upper bound on items pulled per dispatch; the actual batch is also capped by the source
	 * stack's count and by what the destination can accept.
	 */
	public static final int BATCH_SIZE = 32;
	public static final int DISPATCH_INTERVAL_TICKS = 20;
	/**
	 * The breadth-first search stops after this many distinct tubes have been expanded, which
	 * bounds the cost of a route lookup on large networks.
	 */
	private static final int MAX_TUBES = 4_096;
	/**
	 * Also the inventory size passed to the superclass, so every item slot is a packet slot and at
	 * most this many batches can be in transit at once.
	 */
	private static final int MAX_IN_FLIGHT_PACKETS = 16;
	private static final String TRANSIT_KEY = "transit_packets";
	private static final String DISPATCH_COOLDOWN_KEY = "dispatch_cooldown";
	/**
	 * Remaining ticks before a packet is due; zero means it is delivered on the next tick its
	 * retry timer allows.
	 */
	private final int[] travelTicks = new int[MAX_IN_FLIGHT_PACKETS];
	/**
	 * Ticks to wait before a failed or partial delivery is tried again; serverTick checks this
	 * before travelTicks.
	 */
	private final int[] retryTicks = new int[MAX_IN_FLIGHT_PACKETS];
	private final class_2338[] destinations = new class_2338[MAX_IN_FLIGHT_PACKETS];
	/**
	 * Route from the hose through the tubes to the destination, saved with the packet and used to
	 * award the advancement near the route on delivery.
	 */
	private final List<class_2338>[] activePaths = new List[MAX_IN_FLIGHT_PACKETS];
	private int dispatchCooldown;
	/**
	 * Last route result and the topology epoch it was computed under; route reuses it only while
	 * the epoch matches and the destination is still an inventory.
	 */
	private Route cachedRoute;
	private long cachedTopologyEpoch = Long.MIN_VALUE;

	public DiHoseBlockEntity(class_2338 position, class_2680 state) {
		super(RalnenexBlockEntities.DI_HOSE, position, state, MAX_IN_FLIGHT_PACKETS);
		// Every slot starts with an empty path so saving and the advancement call never meet a
		// null list.
		Arrays.fill(activePaths, List.of());
	}

	/**
	 * Only slot 0 reports as accepting a stack; the packet code fills slots directly through
	 * replaceItemSilently and never consults this check.
	 */
	@Override public boolean method_5437(int slot, class_1799 stack) { return slot == 0; }

	public static void serverTick(class_1937 level, class_2338 position, class_2680 state, DiHoseBlockEntity hose) {
		if (!(level instanceof class_3218 server)) return;
		// Each occupied slot first runs down its retry timer, then its travel timer, and is
		// delivered on the tick travel reaches zero; a slot whose timers are already zero is
		// delivered at once. For example, a packet sent with travelTicks 8 is delivered on the
		// eighth tick, and one set to retry 20 is retried on the twenty-first.
		for (int slot = 0; slot < MAX_IN_FLIGHT_PACKETS; slot++) {
			if (hose.method_5438(slot).method_7960()) continue;
			if (hose.retryTicks[slot] > 0) {
				hose.retryTicks[slot]--;
				continue;
			}
			if (hose.travelTicks[slot] > 0) {
				hose.travelTicks[slot]--;
				if (hose.travelTicks[slot] > 0) continue;
			}
			hose.finishTransfer(server, state, slot);
		}
		// The cooldown only counts down to zero before dispatching, so a successful send makes the
		// next attempt 20 ticks later and a failed one 10 ticks later; a cooldown already at zero
		// dispatches this tick.
		if (hose.dispatchCooldown > 0) {
			hose.dispatchCooldown--;
			if (hose.dispatchCooldown > 0) return;
		}
		if (hose.beginTransfer(server, state)) hose.dispatchCooldown = DISPATCH_INTERVAL_TICKS;
		else hose.dispatchCooldown = DISPATCH_INTERVAL_TICKS / 2;
	}

	/**
	 * Fails with no side effects unless there is a free packet slot, a route, an inventory behind
	 * the hose, one at the destination, and at least one item the destination can accept; only
	 * then are items removed from the source.
	 */
	private boolean beginTransfer(class_3218 level, class_2680 state) {
		int packetSlot = firstEmptyPacketSlot();
		if (packetSlot < 0) return false;
		Route route = route(level, state);
		if (route == null) return false;
		class_1263 source = containerAt(level, sourcePosition(state));
		class_1263 target = containerAt(level, route.destination());
		if (source == null || target == null) return false;
		class_1799 extracted = extractFirstAcceptedBatch(source, target);
		if (extracted.method_7960()) return false;
		replaceItemSilently(packetSlot, extracted);
		destinations[packetSlot] = route.destination();
		activePaths[packetSlot] = route.path();
		// Four ticks per step along the path, with a floor of five: the shortest route (hose, one
		// tube, inventory) has three positions and takes (3 - 1) * 4 = 8 ticks.
		travelTicks[packetSlot] = Math.max(5, (route.path().size() - 1) * 4);
		retryTicks[packetSlot] = 0;
		method_5431();
		RalnenexNetworking.sendTubeTransfer(level, extracted, route.path(), travelTicks[packetSlot]);
		return true;
	}

	/**
	 * Delivers a due packet, rerouting first when its stored destination is missing or no longer
	 * an inventory. If nothing fits, or only part does, the slot keeps its items and waits
	 * DISPATCH_INTERVAL_TICKS; the slot and its routing state are cleared only once the whole
	 * stack is inserted.
	 */
	private void finishTransfer(class_3218 level, class_2680 state, int packetSlot) {
		class_1263 target = destinations[packetSlot] == null ? null : containerAt(level, destinations[packetSlot]);
		if (target == null) {
			// Clearing the cache makes route run a fresh search instead of returning a cached
			// result.
			cachedRoute = null;
			Route route = route(level, state);
			if (route == null) {
				retryTicks[packetSlot] = DISPATCH_INTERVAL_TICKS;
				method_5431();
				return;
			}
			destinations[packetSlot] = route.destination();
			activePaths[packetSlot] = route.path();
			target = containerAt(level, route.destination());
		}
		if (target == null) {
			retryTicks[packetSlot] = DISPATCH_INTERVAL_TICKS;
			method_5431();
			return;
		}
		class_1799 packet = method_5438(packetSlot);
		int inserted = insert(target, packet);
		if (inserted <= 0) {
			retryTicks[packetSlot] = DISPATCH_INTERVAL_TICKS;
			method_5431();
			return;
		}
		// A partial insert shrinks the packet in place, so the remainder stays in the slot for the
		// retry.
		packet.method_7934(inserted);
		if (packet.method_7960()) {
			replaceItemSilently(packetSlot, class_1799.field_8037);
			// The advancement uses the path before it is reset below.
			RalnenexAdvancements.awardNearby(level, activePaths[packetSlot], "kinda_hopper");
			destinations[packetSlot] = null;
			activePaths[packetSlot] = List.of();
			travelTicks[packetSlot] = 0;
			retryTicks[packetSlot] = 0;
		} else {
			retryTicks[packetSlot] = DISPATCH_INTERVAL_TICKS;
		}
		method_5431();
	}

	/**
	 * Returns the lowest empty slot index, or -1 when all sixteen are occupied.
	 */
	private int firstEmptyPacketSlot() {
		for (int slot = 0; slot < MAX_IN_FLIGHT_PACKETS; slot++) if (method_5438(slot).method_7960()) return slot;
		return -1;
	}

	private record Route(class_2338 destination, List<class_2338> path) {}

	private Route route(class_3218 level, class_2680 state) {
		long epoch = ItemTubeTopology.epoch(level);
		// A null search result is stored but never reused, because this test needs a non-null
		// route, so a hose with no destination searches again on every call.
		if (cachedRoute != null && cachedTopologyEpoch == epoch && containerAt(level, cachedRoute.destination()) != null) return cachedRoute;
		cachedRoute = findRoute(level, state);
		cachedTopologyEpoch = epoch;
		return cachedRoute;
	}

	// Breadth-first search through connected tubes to the nearest inventory that is not the source or another hose.
	private Route findRoute(class_3218 level, class_2680 state) {
		// The search starts at the block the hose faces and returns null at once unless that block
		// is a tube.
		class_2338 start = field_11867.method_10093(state.method_11654(DiHoseBlock.FACING));
		if (!level.method_8477(start) || !(level.method_8320(start).method_26204() instanceof ItemTubeBlock)) return null;
		ArrayDeque<class_2338> pending = new ArrayDeque<>();
		Set<class_2338> visited = new HashSet<>();
		Map<class_2338, class_2338> previous = new HashMap<>();
		pending.add(start);
		// Tubes may be queued more than once; the visited check on removal expands each only once,
		// and the loop also ends after MAX_TUBES expansions.
		while (!pending.isEmpty() && visited.size() < MAX_TUBES) {
			class_2338 tube = pending.removeFirst();
			if (!visited.add(tube)) continue;
			for (class_2350 direction : class_2350.values()) {
				class_2338 neighbour = tube.method_10093(direction);
				if (!level.method_8477(neighbour)) continue;
				if (level.method_8320(neighbour).method_26204() instanceof ItemTubeBlock) {
					// putIfAbsent keeps the first tube that discovered a neighbour, which in
					// breadth-first order lies on a shortest path back to the start.
					if (!visited.contains(neighbour)) { previous.putIfAbsent(neighbour, tube); pending.addLast(neighbour); }
					continue;
				}
				// The source inventory, the hose itself and other hoses are never chosen as
				// destinations, so items are not sent back where they came from.
				if (neighbour.equals(sourcePosition(state)) || neighbour.equals(field_11867) || level.method_8320(neighbour).method_26204() instanceof DiHoseBlock) continue;
				class_1263 destinationInventory = containerAt(level, neighbour);
				if (destinationInventory == null) continue;
				ArrayList<class_2338> path = new ArrayList<>();
				// Walks back from the current tube to the start, which has no predecessor entry;
				// after reversing, the path reads hose, start tube, ..., last tube, destination.
				for (class_2338 cursor = tube; cursor != null; cursor = previous.get(cursor)) path.add(cursor);
				Collections.reverse(path);
				path.addFirst(field_11867);
				path.add(neighbour);
				// The first inventory found next to an expanded tube wins, with ties broken by the
				// order of the direction values; the path is stored as an unmodifiable copy.
				return new Route(neighbour.method_10062(), List.copyOf(path));
			}
		}
		return null;
	}

	/**
	 * The source is the block directly opposite the facing direction, behind the hose.
	 */
	private class_2338 sourcePosition(class_2680 state) {
		return field_11867.method_10093(state.method_11654(DiHoseBlock.FACING).method_10153());
	}

	/**
	 * For a chest block the combined inventory from the chest helper is preferred, so a double
	 * chest counts as one container; otherwise any block entity that is an inventory is used, and
	 * null means there is no container.
	 */
	private static class_1263 containerAt(class_3218 level, class_2338 position) {
		if (position == null || !level.method_8477(position)) return null;
		class_2680 state = level.method_8320(position);
		if (state.method_26204() instanceof class_2281 chest) {
			class_1263 combined = class_2281.method_17458(chest, state, level, position, true);
			if (combined != null) return combined;
		}
		class_2586 blockEntity = level.method_8321(position);
		return blockEntity instanceof class_1263 container ? container : null;
	}

	/**
	 * Simulates insertion without changing the target: each accepting slot counts a full max stack
	 * if empty, or its free space if it holds the same item and components. Example: maximum 32, a
	 * slot holding 60 of a 64-max item and an empty slot give 4 + 28 = 32.
	 */
	private static int acceptedCount(class_1263 target, class_1799 variant, int maximum) {
		int remaining = maximum;
		for (int slot = 0; slot < target.method_5439() && remaining > 0; slot++) {
			class_1799 current = target.method_5438(slot);
			if (!target.method_5437(slot, variant)) continue;
			if (current.method_7960()) remaining -= Math.min(remaining, variant.method_7914());
			else if (class_1799.method_31577(current, variant)) remaining -= Math.min(remaining, current.method_7914() - current.method_7947());
		}
		return maximum - remaining;
	}

	/**
	 * Scans source slots in order and takes from the first non-empty stack the target can accept
	 * any of, removing at most BATCH_SIZE, the stack's count and the accepted amount; returns the
	 * empty stack when no slot qualifies.
	 */
	static class_1799 extractFirstAcceptedBatch(class_1263 source, class_1263 target) {
		for (int slot = 0; slot < source.method_5439(); slot++) {
			class_1799 available = source.method_5438(slot);
			if (available.method_7960()) continue;
			int accepted = acceptedCount(target, available, Math.min(BATCH_SIZE, available.method_7947()));
			if (accepted <= 0) continue;
			class_1799 extracted = source.method_5434(slot, accepted);
			if (!extracted.method_7960()) return extracted;
		}
		return class_1799.field_8037;
	}

	/**
	 * Inserts in two passes, first topping up matching stacks and then placing copies into empty
	 * accepting slots, so items merge before new slots are used. The argument stack is not
	 * changed; the result is how many items were placed.
	 */
	private static int insert(class_1263 target, class_1799 variant) {
		int remaining = variant.method_7947();
		for (int slot = 0; slot < target.method_5439() && remaining > 0; slot++) {
			class_1799 current = target.method_5438(slot);
			if (!target.method_5437(slot, variant) || current.method_7960() || !class_1799.method_31577(current, variant)) continue;
			int moved = Math.min(remaining, current.method_7914() - current.method_7947());
			if (moved <= 0) continue;
			current.method_7933(moved);
			target.method_5431();
			remaining -= moved;
		}
		for (int slot = 0; slot < target.method_5439() && remaining > 0; slot++) {
			if (!target.method_5438(slot).method_7960() || !target.method_5437(slot, variant)) continue;
			int moved = Math.min(remaining, variant.method_7914());
			target.method_5447(slot, variant.method_46651(moved));
			remaining -= moved;
		}
		return variant.method_7947() - remaining;
	}

	/**
	 * Writes only timers and routing for occupied slots, keyed by slot index, with positions in
	 * packed long form.
	 */
	@Override protected void saveSupplementalData(class_2487 nbt) {
		nbt.method_10569(DISPATCH_COOLDOWN_KEY, dispatchCooldown);
		class_2499 packets = new class_2499();
		for (int slot = 0; slot < MAX_IN_FLIGHT_PACKETS; slot++) {
			if (method_5438(slot).method_7960()) continue;
			class_2487 packet = new class_2487();
			packet.method_10569("slot", slot);
			packet.method_10569("travel_ticks", travelTicks[slot]);
			packet.method_10569("retry_ticks", retryTicks[slot]);
			if (destinations[slot] != null) packet.method_10544("destination", destinations[slot].method_10063());
			packet.method_10564("path", activePaths[slot].stream().mapToLong(class_2338::method_10063).toArray());
			packets.add(packet);
		}
		nbt.method_10566(TRANSIT_KEY, packets);
	}

	/**
	 * Resets all per-slot state first, so slots absent from the saved list start idle. Entries are
	 * restored only for in-range slots that currently hold a stack; negative timers become zero,
	 * and a missing destination stays null, which makes finishTransfer reroute.
	 */
	@Override protected void loadSupplementalData(class_2487 nbt) {
		// Clamped to 0..DISPATCH_INTERVAL_TICKS so a bad saved value cannot stall dispatching.
		dispatchCooldown = Math.clamp(nbt.method_10550(DISPATCH_COOLDOWN_KEY), 0, DISPATCH_INTERVAL_TICKS);
		Arrays.fill(travelTicks, 0);
		Arrays.fill(retryTicks, 0);
		Arrays.fill(destinations, null);
		Arrays.fill(activePaths, List.of());
		// 10 is the compound tag type
		class_2499 packets = nbt.method_10554(TRANSIT_KEY, 10);
		for (int index = 0; index < packets.size(); index++) {
			class_2487 packet = packets.method_10602(index);
			int slot = packet.method_10550("slot");
			if (slot < 0 || slot >= MAX_IN_FLIGHT_PACKETS || method_5438(slot).method_7960()) continue;
			travelTicks[slot] = Math.max(0, packet.method_10550("travel_ticks"));
			retryTicks[slot] = Math.max(0, packet.method_10550("retry_ticks"));
			if (packet.method_10545("destination")) destinations[slot] = class_2338.method_10092(packet.method_10537("destination"));
			long[] savedPath = packet.method_10565("path");
			ArrayList<class_2338> path = new ArrayList<>(savedPath.length);
			for (long packed : savedPath) path.add(class_2338.method_10092(packed));
			activePaths[slot] = List.copyOf(path);
		}
	}

}
