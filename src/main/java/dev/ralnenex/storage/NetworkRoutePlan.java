/*
 * Decides which storage devices of a network get routed, up to its routeLimit. build first walks
 * the IDD racks in method_10063 order and takes each slot holding a storage drive. It then walks
 * the VSC interfaces in the same order, taking fiber faces or interface blocks that touch storage,
 * with each physical inventory counted once. connectedDevices counts everything found, while
 * drives and rwbs hold only what was admitted before the limit, so drives come first.
 */
package dev.ralnenex.storage;

import dev.ralnenex.block.VscInterfaceBlock;
import dev.ralnenex.blockentity.IddRackBlockEntity;
import dev.ralnenex.blockentity.NetworkFiberBlockEntity;
import dev.ralnenex.network.RalnenexNetwork;

import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

public record NetworkRoutePlan(
	Set<IddReference> drives,
	Set<NetworkRoutePlan.VscPort> rwbs,
	int connectedDevices
) {
	public NetworkRoutePlan {
		// Set.copyOf yields unmodifiable sets with unspecified iteration order, so the insertion
		// order from build is not kept.
		drives = Set.copyOf(drives);
		rwbs = Set.copyOf(rwbs);
		connectedDevices =
			Math.max(0, connectedDevices);
	}

	public int routedDevices() {
		return drives.size()
			+ rwbs.size();
	}

	public static NetworkRoutePlan build(
		class_3218 level,
		RalnenexNetwork network
	) {
		int limit = network.routeLimit();
		int connected = 0;
		LinkedHashSet<IddReference> drives =
			new LinkedHashSet<>();
		LinkedHashSet<VscPort> rwbs =
			new LinkedHashSet<>();
		// Storage already counted, so several ports on one inventory count once.
		LinkedHashSet<class_2338>
			physicalSources =
				new LinkedHashSet<>();
		for (class_2338 position :
			network.iddRacks()
				.stream()
				.sorted(Comparator.comparingLong(class_2338::method_10063))
				.toList()) {
			// Unloaded positions, and positions without a rack block entity, are skipped without
			// being counted.
			if (!level.method_8477(position)
				|| !(level.method_8321(position)
					instanceof IddRackBlockEntity rack)) {
				continue;
			}
			for (int slot = 0; slot < IddRackBlockEntity.IDD_SLOT_COUNT; slot++) {
				class_1799 stack =
					rack.method_5438(slot);
				if (!IddRackBlockEntity.isStorageDrive(
					stack
				)) {
					continue;
				}
				connected++;
				// Devices are counted either way but routed only under the limit. With limit 3,
				// two drives and two separate VSC inventories give connected 4, two drives and one
				// port.
				if (drives.size()
					+ rwbs.size() < limit) {
					drives.add(
						new IddReference(
							position,
							slot
						)
					);
				}
			}
		}
		for (class_2338 position :
			network.vscInterfaces()
				.stream()
				.sorted(Comparator.comparingLong(class_2338::method_10063))
				.toList()) {
			if (!level.method_8477(position)) {
				continue;
			}
			if (level.method_8321(position)
				instanceof NetworkFiberBlockEntity fiber) {
				for (class_2350 face
					: class_2350.values()) {
					if (!fiber.hasVsc(face)
						|| !VscInventoryAccess
							.isStorage(
								level,
								position.method_10093(
									face
								)
							)) {
						continue;
					}
					class_2338 storage =
						position.method_10093(
							face
						);
					VscInventoryAccess
						.AttachedInventory
						attached =
							VscInventoryAccess.find(
								level,
								position,
								face
							);
					// A port resolved by VscInventoryAccess keys on its storageKey; otherwise the
					// key is the neighbour's method_10062 result.
					class_2338 sourceKey =
						attached == null
							? storage.method_10062()
							: attached.storageKey();
					if (!physicalSources.add(
						sourceKey
					)) {
						continue;
					}
					connected++;
					if (drives.size()
						+ rwbs.size() < limit) {
						rwbs.add(
							new VscPort(
								position,
								face
							)
						);
					}
				}
				// A fiber position is never also handled as an interface block.
				continue;
			}
			class_2680 state =
				level.method_8320(position);
			if (!(state.method_26204() instanceof
				VscInterfaceBlock)) {
				continue;
			}
			class_2338 storage =
				position.method_10093(
					state.method_11654(
						VscInterfaceBlock.FACING
					).method_10153()
				);
			if (!VscInventoryAccess.isStorage(
				level,
				storage
			)) {
				continue;
			}
			VscInventoryAccess
				.AttachedInventory
				attached =
					VscInventoryAccess.find(
						level,
						position
					);
			class_2338 sourceKey =
				attached == null
					? storage.method_10062()
					: attached.storageKey();
			if (!physicalSources.add(
				sourceKey
			)) {
				continue;
			}
			connected++;
			if (drives.size()
				+ rwbs.size() < limit) {
				// An interface block has a single port, recorded with a null face.
				rwbs.add(
					new VscPort(
						position,
						null
					)
				);
			}
		}
		return new NetworkRoutePlan(
			drives,
			rwbs,
			connected
		);
	}

	public record VscPort(
		class_2338 position,
		class_2350 face
	) implements
		Comparable<VscPort> {
		public VscPort {
			position = position.method_10062();
		}

		@Override
		public int compareTo(
			VscPort other
		) {
			int positionOrder =
				Long.compare(
					position.method_10063(),
					other.position.method_10063()
				);
			if (positionOrder != 0) {
				return positionOrder;
			}
			// A null face sorts as -1, before every face ordinal at the same position.
			return Integer.compare(
				face == null
					? -1
					: face.ordinal(),
				other.face == null
					? -1
					: other.face.ordinal()
			);
		}
	}
}
