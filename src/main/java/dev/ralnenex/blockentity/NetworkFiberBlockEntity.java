/*
 * Tracks the parts mounted on each face of a network fiber block. VSC interfaces are kept as a
 * six-bit mask indexed by direction ordinal, and facade blocks in a per-direction map, with at
 * most one of the two on any face. combinedShape merges these parts with the cable shape and
 * caches the result per block state and part layout, and every mutation clears that cache. Adding
 * or removing a VSC rewrites that side's connection in the block state and notifies the network,
 * while serverTick polls the inventory behind each VSC every 20 ticks and reports storage changes
 * when its fingerprint moves.
 */
package dev.ralnenex.blockentity;

import dev.ralnenex.block.NetworkFiberBlock;
import dev.ralnenex.item.FacadeItem;
import dev.ralnenex.network.RalnenexNetworks;
import dev.ralnenex.registry.RalnenexBlockEntities;
import dev.ralnenex.registry.RalnenexBlocks;
import dev.ralnenex.storage.VscInventoryAccess;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7225;
import net.minecraft.class_7923;

public final class NetworkFiberBlockEntity extends class_2586 {
	private static final String VSC_MASK_KEY = "VscMask";
	/**
	 * Last fingerprint seen for each VSC face. serverTick compares against it to detect storage
	 * changes, and the entry is dropped when that VSC is removed.
	 */
	private final Map<class_2350, Long> fingerprints = new EnumMap<>(class_2350.class);
	/**
	 * Bit n set means a VSC sits on the face whose direction ordinal is n.
	 */
	private int vscMask;
	private final Map<class_2350, class_2248> facades = new EnumMap<>(class_2350.class);
	/**
	 * Countdown for serverTick. It starts at 0, so the first tick with a VSC polls at once, and is
	 * then reset to 20.
	 */
	private int refreshTicks;
	private class_2680 cachedShapeState;
	/**
	 * -1 can never equal a real key, which is never negative, so this value forces a rebuild on
	 * the next combinedShape call.
	 */
	private int cachedShapeKey = -1;
	private class_265 cachedOutlineShape;
	private class_265 cachedCollisionShape;

	public NetworkFiberBlockEntity(final class_2338 pos, final class_2680 state) {
		super(RalnenexBlockEntities.NETWORK_FIBER, pos, state);
	}

	public boolean hasVsc(final class_2350 direction) {
		return (vscMask & (1 << direction.ordinal())) != 0;
	}

	public boolean hasAnyVsc() {
		return vscMask != 0;
	}

	public int vscMask() {
		return vscMask;
	}

	/**
	 * Rebuilt from the map keys on every call, using the same bit layout as vscMask.
	 */
	public int facadeMask() {
		int mask = 0;
		for (final class_2350 direction : facades.keySet()) {
			mask |= 1 << direction.ordinal();
		}
		return mask;
	}

	public class_265 combinedShape(final class_2680 state, final class_265 cableShape, final boolean collision) {
		// VSC bits in the low six bits, facade bits above them
		final int key = vscMask | facadeMask() << 6;
		// Example: a VSC on ordinal 1 and a facade on ordinal 2 give 2 | (4 << 6) = 258. The state
		// is compared by reference, so a different state object or a new key drops both cached
		// shapes.
		if (cachedShapeState != state || cachedShapeKey != key) {
			cachedShapeState = state;
			cachedShapeKey = key;
			cachedOutlineShape = null;
			cachedCollisionShape = null;
		}
		// Outline and collision results live in separate slots, and each is filled lazily on its
		// first request for the current key.
		final class_265 cached = collision ? cachedCollisionShape : cachedOutlineShape;
		if (cached != null) {
			return cached;
		}
		// With no parts the cable shape is returned as is; otherwise it is unioned with the part
		// shape for both masks.
		final class_265 combined = key == 0
			? cableShape
			: class_259.method_1084(cableShape, NetworkFiberBlock.partShape(vscMask, facadeMask()));
		if (collision) {
			cachedCollisionShape = combined;
		} else {
			cachedOutlineShape = combined;
		}
		return combined;
	}

	/**
	 * Stores the current fingerprint so the next poll compares against it instead of reporting a
	 * change. Faces without a VSC are ignored.
	 */
	public void rememberFingerprint(final class_3218 level, final class_2350 direction) {
		if (hasVsc(direction)) {
			fingerprints.put(direction, VscInventoryAccess.fingerprint(
				VscInventoryAccess.find(level, field_11867, direction)));
		}
	}

	/**
	 * A face holds at most one part, so an occupied face returns false with nothing changed.
	 */
	public boolean addVsc(final class_2350 direction) {
		if (hasVsc(direction) || hasFacade(direction)) {
			return false;
		}
		vscMask |= 1 << direction.ordinal();
		changedParts(direction);
		return true;
	}

	public boolean removeVsc(final class_2350 direction) {
		if (!hasVsc(direction)) {
			return false;
		}
		vscMask &= ~(1 << direction.ordinal());
		// Forgetting the fingerprint means a VSC added here later is treated as new, and the first
		// poll counts it as a change.
		fingerprints.remove(direction);
		changedParts(direction);
		return true;
	}

	public boolean hasFacade(final class_2350 direction) {
		return facades.containsKey(direction);
	}

	/**
	 * Faces without a facade report the default block, which addFacade refuses, so it is never
	 * stored as a facade.
	 */
	public class_2248 facade(final class_2350 direction) {
		return facades.getOrDefault(direction, class_2246.field_10124);
	}

	public boolean canAddFacade(final class_2350 direction) {
		return !hasVsc(direction) && !hasFacade(direction);
	}

	public boolean addFacade(final class_2350 direction, final class_2248 block) {
		if (block == class_2246.field_10124 || !canAddFacade(direction)) {
			return false;
		}
		facades.put(direction, block);
		changedFacade();
		return true;
	}

	/**
	 * Returns the facade as an item, or an empty stack with no side effects when the face has
	 * none.
	 */
	public class_1799 removeFacade(final class_2350 direction) {
		final class_2248 block = facades.remove(direction);
		if (block == null) {
			return class_1799.field_8037;
		}
		changedFacade();
		return FacadeItem.forBlock(block);
	}

	/**
	 * Emits one VSC interface item per VSC face and one facade item per facade, in direction
	 * order. It then clears all parts and fingerprints and returns an unmodifiable copy of the
	 * list.
	 */
	public List<class_1799> removeAllPartsForDrop() {
		final List<class_1799> drops = new ArrayList<>();
		for (final class_2350 direction : class_2350.values()) {
			if (hasVsc(direction)) {
				drops.add(RalnenexBlocks.VSC_INTERFACE.method_8389().method_7854());
			}
			final class_2248 block = facades.get(direction);
			if (block != null) {
				drops.add(FacadeItem.forBlock(block));
			}
		}
		vscMask = 0;
		facades.clear();
		fingerprints.clear();
		invalidateShapeCache();
		method_5431();
		return List.copyOf(drops);
	}

	public static void serverTick(
		final class_1937 world,
		final class_2338 pos,
		final class_2680 state,
		final NetworkFiberBlockEntity fiber
	) {
		// Short-circuiting means the countdown only decrements on the server while a VSC exists.
		// After a reset to 20, ticks bring it down to 19 through 1 and return; the twentieth tick
		// reaches 0 and polls.
		if (!(world instanceof final class_3218 level) || !fiber.hasAnyVsc() || --fiber.refreshTicks > 0) {
			return;
		}

		fiber.refreshTicks = 20;
		boolean changed = false;
		for (final class_2350 direction : class_2350.values()) {
			if (fiber.hasVsc(direction)) {
				final long fingerprint = VscInventoryAccess.fingerprint(
					VscInventoryAccess.find(level, pos, direction));
				final Long old = fiber.fingerprints.put(direction, fingerprint);
				// A face with no earlier fingerprint counts as a change.
				changed |= old == null || old != fingerprint;
			}
		}
		if (changed) {
			RalnenexNetworks.storageChanged(level, pos);
		}
	}

	/**
	 * Skipped while not in a world. Otherwise it rewrites the side's VSC connection in the block
	 * state, writing the state only if it differs. It then always calls method_5431, sends a
	 * position update with flag 3 and reports the block change to the network.
	 */
	private void changedParts(final class_2350 direction) {
		if (field_11863 == null) {
			return;
		}
		invalidateShapeCache();
		final class_2680 oldState = method_11010();
		final class_2680 newState = NetworkFiberBlock.withVscConnection(
			oldState, field_11863, field_11867, direction, hasVsc(direction));
		if (newState != oldState) {
			field_11863.method_8652(field_11867, newState, 3);
		}
		method_5431();
		field_11863.method_8413(field_11867, newState, newState, 3);
		RalnenexNetworks.blockChanged(field_11863, field_11867, newState);
	}

	@Override
	protected void method_11007(final class_2487 nbt, final class_7225.class_7874 registries) {
		super.method_11007(nbt, registries);
		// Each facade is saved under "Facade_" plus the direction name, holding its block registry
		// id. Faces without a facade write no key.
		nbt.method_10569(VSC_MASK_KEY, vscMask);
		for (final class_2350 direction : class_2350.values()) {
			final class_2248 facade = facades.get(direction);
			if (facade != null) {
				nbt.method_10582("Facade_" + direction.method_10151(),
					class_7923.field_41175.method_10221(facade).toString());
			}
		}
	}

	@Override
	protected void method_11014(final class_2487 nbt, final class_7225.class_7874 registries) {
		super.method_11014(nbt, registries);
		// Keeping only the low six bits stops stray saved bits from marking faces that do not
		// exist.
		vscMask = nbt.method_10550(VSC_MASK_KEY) & 0x3F;
		facades.clear();
		for (final class_2350 direction : class_2350.values()) {
			final String key = "Facade_" + direction.method_10151();
			if (nbt.method_10545(key)) {
				// Ids that fail to parse or are not registered resolve to the default block and
				// are dropped. Faces that also carry a VSC skip the facade, keeping one part per
				// face.
				final class_2960 id = class_2960.method_12829(nbt.method_10558(key));
				final class_2248 block = id == null
					? class_2246.field_10124
					: class_7923.field_41175.method_17966(id).orElse(class_2246.field_10124);
				if (block != class_2246.field_10124 && !hasVsc(direction)) {
					facades.put(direction, block);
				}
			}
		}
		invalidateShapeCache();
	}

	/**
	 * Facade changes leave the block state alone, so this only clears the cache, calls method_5431
	 * and sends a listener update with flag 2.
	 */
	private void changedFacade() {
		invalidateShapeCache();
		method_5431();
		if (field_11863 != null) {
			field_11863.method_8413(field_11867, method_11010(), method_11010(), 2);
		}
	}

	private void invalidateShapeCache() {
		cachedShapeState = null;
		cachedShapeKey = -1;
		cachedOutlineShape = null;
		cachedCollisionShape = null;
	}

	/**
	 * Client sync sends the full data from method_38244, so the masks and facades reach clients
	 * for shape building.
	 */
	@Override
	public class_2487 method_16887(final class_7225.class_7874 registries) {
		return method_38244(registries);
	}

	@Override
	public class_2596<class_2602> method_38235() {
		return class_2622.method_38585(this);
	}
}
