/*
 * Holds used and total IP and digital kilobytes as copied from a StorageIndex by update; the
 * stored figures change only when update is called.
 */
package dev.ralnenex.network.unit;

import dev.ralnenex.storage.StorageIndex;

/** Storage capacity summary of a network, refreshed from a storage index. */
public final class NetworkStorageCapacity {
	private int usedIP;
	private int capacityIP;
	private long usedDigitalKilobytes;
	private long digitalCapacityKilobytes;

	public int usedIP() {
		return usedIP;
	}

	public int capacityIP() {
		return capacityIP;
	}

	public int freeIP() {
		// Free space is floored at zero, so 120 used against a capacity of 100 reports 0 rather
		// than -20.
		return Math.max(0, capacityIP - usedIP);
	}

	public long usedDigitalKilobytes() {
		return usedDigitalKilobytes;
	}

	public long digitalCapacityKilobytes() {
		return digitalCapacityKilobytes;
	}

	public long freeDigitalKilobytes() {
		return Math.max(0L, digitalCapacityKilobytes - usedDigitalKilobytes);
	}

	public void update(StorageIndex index) {
		usedIP = index.usedCapacityIP();
		capacityIP = index.totalIddCapacityIP();
		usedDigitalKilobytes = index.usedDigitalCapacityKilobytes();
		digitalCapacityKilobytes = index.totalDigitalCapacityKilobytes();
	}
}
