/*
 * Keeps a long counter per class_3218 key that invalidate advances and epoch reads; keys never
 * invalidated read 0.
 */
package dev.ralnenex.network.tube;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_3218;

/** Per-world topology version; wraps to zero after reaching Long.MAX_VALUE. */
public final class ItemTubeTopology {
	private static final Map<class_3218, Long> EPOCHS = new WeakHashMap<>();

	private ItemTubeTopology() {
	}

	public static long epoch(class_3218 level) {
		return EPOCHS.getOrDefault(level, 0L);
	}

	public static void invalidate(class_3218 level) {
		// merge stores 1 for a key not yet in the map, so a first invalidation moves epoch from 0
		// to 1.
		EPOCHS.merge(level, 1L, (current, increment) -> current == Long.MAX_VALUE ? 0L : current + increment);
	}
}
