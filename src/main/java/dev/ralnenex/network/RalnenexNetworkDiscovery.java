/*
 * Finds every block of one network by a breadth-first walk from a processor over a WorldView. Each
 * reached position is sorted into processors, thread modules, ramification points, terminals,
 * racks, generators, DERM consoles, VSC interfaces or fiber tiers. Thread modules are never
 * queued; scanBranch instead walks straight runs of them outward from processors and ramification
 * points, counts them, and queues what lies beside and beyond them. Whether two nodes link depends
 * on both node types and on canConnect from both sides. The collected sets go into a
 * RalnenexNetwork.
 */
package dev.ralnenex.network;

import dev.ralnenex.network.cable.CableTier;
import dev.ralnenex.network.compute.LpuAllocation;
import dev.ralnenex.network.compute.SbpuTier;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2338;
import net.minecraft.class_2350;

final class RalnenexNetworkDiscovery {
	/**
	 * Longest thread run scanned in one direction; the position after the run is examined only as
	 * an endpoint.
	 */
	static final int MAX_THREADS_PER_BRANCH = 8;

	private RalnenexNetworkDiscovery() {
	}

	static RalnenexNetwork discover(class_2338 processorPosition, WorldView world) {
		Set<class_2338> visited = new HashSet<>();
		Set<class_2338> processors = new HashSet<>();
		Set<class_2338> threads = new HashSet<>();
		Set<class_2338> ramificationPoints = new HashSet<>();
		Map<class_2338, Integer> threadsByCore = new HashMap<>();
		Map<class_2338, SbpuTier> sbpuByCore = new HashMap<>();
		Map<class_2338, LpuAllocation> allocationsByCore = new HashMap<>();
		Set<class_2338> terminals = new HashSet<>();
		Set<class_2338> racks = new HashSet<>();
		Set<class_2338> generators = new HashSet<>();
		Set<class_2338> dermConsoles = new HashSet<>();
		Set<class_2338> vscInterfaces = new HashSet<>();
		Map<class_2338, CableTier> fibers = new HashMap<>();
		ArrayDeque<class_2338> pending = new ArrayDeque<>();
		pending.add(processorPosition);

		while (!pending.isEmpty()) {
			class_2338 current = pending.removeFirst();
			// An inactive start position yields an empty network.
			if (!world.isActive(current)) {
				continue;
			}
			NodeType type = world.nodeType(current);
			// Thread modules are handled only through scanBranch, so they are dropped here even if
			// a fiber queued them.
			if (type == NodeType.NONE || type == NodeType.THREAD_MODULE) {
				continue;
			}
			// A position is marked visited only after the type checks; the queue may hold
			// duplicates, and this drops the later copies.
			if (!visited.add(current)) {
				continue;
			}

			switch (type) {
				case NETWORK_FIBER -> {
					fibers.put(current.method_10062(), world.cableTier(current));
					// A fiber carrying VSC parts is recorded both as fiber and as a VSC interface.
					if (world.hasVscParts(current)) {
						vscInterfaces.add(current.method_10062());
					}
				}
				case PROCESSOR -> {
					class_2338 processor = current.method_10062();
					processors.add(processor);
					sbpuByCore.put(processor, world.sbpuTier(processor));
					allocationsByCore.put(processor, world.lpuAllocation(processor));
					int count = 0;
					for (class_2350 direction : class_2350.values()) {
						// A core's thread count includes only modules no earlier branch claimed,
						// since scanBranch counts a module only the first time it enters threads.
						count += scanBranch(processor, direction, world, visited, threads, pending);
					}
					threadsByCore.put(processor, count);
				}
				case THREAD_RAMIFICATION_POINT -> {
					ramificationPoints.add(current.method_10062());
					for (class_2350 direction : class_2350.values()) {
						// Ramification points add their threads to the shared set, but the counts
						// are discarded.
						scanBranch(current, direction, world, visited, threads, pending);
					}
				}
				case STORAGE_TERMINAL -> terminals.add(current.method_10062());
				case IDD_RACK -> racks.add(current.method_10062());
				case REDSTONE_GENERATOR -> generators.add(current.method_10062());
				case DERM_CONSOLE -> dermConsoles.add(current.method_10062());
				case VSC_INTERFACE -> vscInterfaces.add(current.method_10062());
				default -> {
				}
			}

			for (class_2350 direction : class_2350.values()) {
				class_2338 neighbour = current.method_10093(direction);
				if (!world.isActive(neighbour)) {
					continue;
				}
				NodeType neighbourType = world.nodeType(neighbour);
				// Fiber links to any non-empty node. Other nodes link only to fiber, processor to
				// processor, or among processors and ramification points, so terminals, racks,
				// generators and consoles join only through fiber.
				boolean connected = type == NodeType.NETWORK_FIBER
						? neighbourType != NodeType.NONE
						: neighbourType == NodeType.NETWORK_FIBER
						|| (type == NodeType.PROCESSOR && neighbourType == NodeType.PROCESSOR)
						|| (isComputeJunction(type) && isComputeJunction(neighbourType));
				// Both sides must allow the link, each checked facing the other.
				connected = connected
						&& world.canConnect(current, direction)
						&& world.canConnect(neighbour, direction.method_10153());
				if (connected && neighbourType != NodeType.THREAD_MODULE && !visited.contains(neighbour)) {
					pending.addLast(neighbour);
				}
			}
		}

		return new RalnenexNetwork(
				processors,
				threads,
				ramificationPoints,
				threadsByCore,
				sbpuByCore,
				allocationsByCore,
				terminals,
				racks,
				generators,
				dermConsoles,
				fibers,
				vscInterfaces);
	}

	private static boolean isComputeJunction(NodeType type) {
		return type == NodeType.PROCESSOR || type == NodeType.THREAD_RAMIFICATION_POINT;
	}

	private static int scanBranch(
			class_2338 core,
			class_2350 direction,
			WorldView world,
			Set<class_2338> visited,
			Set<class_2338> threads,
			ArrayDeque<class_2338> pending) {
		int count = 0;
		int length = 0;
		// Stops at the first position that is inactive, is not a thread module, or is not aligned
		// with the scan axis. For example, three aligned modules east of a core give length 3 and
		// an endpoint check at distance 4.
		for (int distance = 1; distance <= MAX_THREADS_PER_BRANCH; distance++) {
			class_2338 current = core.method_10079(direction, distance);
			if (!world.isActive(current)
					|| world.nodeType(current) != NodeType.THREAD_MODULE
					|| world.threadAxis(current) != direction.method_10166()) {
				break;
			}
			length = distance;
			if (threads.add(current.method_10062())) {
				count++;
			}
			// Run modules are marked visited, so the main walk never treats them as nodes.
			visited.add(current.method_10062());

			for (class_2350 side : class_2350.values()) {
				// Only sideways neighbours are checked here, and these fibers are queued without
				// any canConnect check.
				if (side.method_10166() == direction.method_10166()) {
					continue;
				}
				class_2338 neighbour = current.method_10093(side);
				if (world.isActive(neighbour) && world.nodeType(neighbour) == NodeType.NETWORK_FIBER) {
					pending.addLast(neighbour);
				}
			}
		}

		// With no thread run there is no endpoint check; adjacent junctions connect through the
		// main neighbour loop instead.
		if (length > 0) {
			class_2338 endpoint = core.method_10079(direction, length + 1);
			if (world.isActive(endpoint)) {
				NodeType endpointType = world.nodeType(endpoint);
				// The endpoint is queued only if it is a processor, ramification point or fiber,
				// so a thread run bridges compute junctions.
				if (endpointType == NodeType.PROCESSOR
						|| endpointType == NodeType.THREAD_RAMIFICATION_POINT
						|| endpointType == NodeType.NETWORK_FIBER) {
					pending.addLast(endpoint);
				}
			}
		}
		return count;
	}

	interface WorldView {
		boolean isActive(class_2338 position);

		NodeType nodeType(class_2338 position);

		/**
		 * Defaults for views that don't override them: copper cables, one fixed thread axis, every
		 * side connectable, no VSC parts, K3 processors, and allocations derived from the
		 * processor tier.
		 */
		default CableTier cableTier(class_2338 position) {
			return CableTier.COPPER;
		}

		default class_2350.class_2351 threadAxis(class_2338 position) {
			return class_2350.class_2351.field_11048;
		}

		default boolean canConnect(class_2338 position, class_2350 direction) {
			return true;
		}

		default boolean hasVscParts(class_2338 position) {
			return false;
		}

		default SbpuTier sbpuTier(class_2338 position) {
			return SbpuTier.K3;
		}

		default LpuAllocation lpuAllocation(class_2338 position) {
			return LpuAllocation.defaults(sbpuTier(position));
		}
	}

	enum NodeType {
		NONE,
		NETWORK_FIBER,
		THREAD_MODULE,
		THREAD_RAMIFICATION_POINT,
		PROCESSOR,
		STORAGE_TERMINAL,
		IDD_RACK,
		REDSTONE_GENERATOR,
		DERM_CONSOLE,
		VSC_INTERFACE;

		/**
		 * A glass-protected cable is treated exactly like network fiber.
		 */
		static final NodeType GLASS_PROTECTED_FIBER = NETWORK_FIBER;
	}
}
