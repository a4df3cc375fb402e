/*
 * Gives a cable block attachments on each of its six faces: a VSC interface slab and a thin facade
 * plate, both held by NetworkFiberBlockEntity. vscShape, facadeShape and partShape supply the
 * per-face geometry, and the two shape overrides hand the inherited cable shape to the block
 * entity's combinedShape. A sneaking use finds the face under the hit point, giving a facade
 * priority over a VSC, and removes and drops that part on the server only. A neighbour change
 * drops a VSC once the block beside it stops counting as storage. Replacing the block with a
 * different block drops every part still held.
 */
package dev.ralnenex.block;

import dev.ralnenex.blockentity.NetworkFiberBlockEntity;
import dev.ralnenex.network.cable.CableTier;
import dev.ralnenex.registry.RalnenexBlockEntities;
import dev.ralnenex.registry.RalnenexBlocks;
import dev.ralnenex.storage.VscInventoryAccess;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2746;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

/** Network fiber that can carry a VSC interface and a facade on each of its six faces. */
public final class NetworkFiberBlock extends GlassProtectedFiberBlock implements class_2343 {
	/**
	 * Cache of unioned part shapes, keyed by the 12-bit key built in partShape, so it holds at
	 * most 4096 entries.
	 */
	private static final Map<Integer, class_265> PART_SHAPES = new ConcurrentHashMap<>();

	public NetworkFiberBlock(class_4970.class_2251 properties, CableTier tier) {
		super(properties, tier);
	}

	@Override
	public class_2586 method_10123(class_2338 pos, class_2680 state) {
		return new NetworkFiberBlockEntity(pos, state);
	}

	@Override
	public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
		// Only the server side gets a ticker, and only for the fiber block-entity type. That type
		// check is what makes the cast in the lambda valid.
		if (level.field_9236 || type != RalnenexBlockEntities.NETWORK_FIBER) {
			return null;
		}

		return (tickedLevel, pos, ticked, blockEntity) -> NetworkFiberBlockEntity.serverTick(tickedLevel, pos, ticked,
				(NetworkFiberBlockEntity) blockEntity);
	}

	@Override
	protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 ctx) {
		// Falls back to the inherited shape when no fiber block entity is at pos. The only
		// difference from the next override is the false versus true flag passed to combinedShape.
		class_265 baseShape = super.method_9530(state, level, pos, ctx);
		return level.method_8321(pos) instanceof NetworkFiberBlockEntity fiber
				? fiber.combinedShape(state, baseShape, false)
				: baseShape;
	}

	@Override
	protected class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 ctx) {
		class_265 baseShape = super.method_9549(state, level, pos, ctx);
		return level.method_8321(pos) instanceof NetworkFiberBlockEntity fiber
				? fiber.combinedShape(state, baseShape, true)
				: baseShape;
	}

	@Override
	protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player,
			class_3965 hit) {
		// Part removal needs a sneaking player and a fiber block entity; in every other case the
		// method returns field_5811 without doing anything.
		if (!player.method_5715() || !(level.method_8321(pos) instanceof NetworkFiberBlockEntity fiber)) {
			return class_1269.field_5811;
		}

		// Both tests use the same hit point. If that point lies inside both a facade plate and a
		// VSC slab, the facade is removed below and the VSC stays, so it needs a second sneak-use.
		class_2350 removedVsc = hitVsc(fiber, pos, hit.method_17784());
		class_2350 removedFacade = hitFacade(fiber, pos, hit.method_17784());
		if (removedVsc == null && removedFacade == null) {
			return class_1269.field_5811;
		}

		// Only the server changes the fiber and spawns drops; the client returns the matching
		// result from method_29236 without side effects. A VSC item drops only when removeVsc
		// reports that a VSC was actually removed.
		if (!level.field_9236) {
			if (removedFacade != null) {
				class_2248.method_9577(level, pos, fiber.removeFacade(removedFacade));
			} else if (fiber.removeVsc(removedVsc)) {
				class_2248.method_9577(level, pos, RalnenexBlocks.VSC_INTERFACE.method_8389().method_7854());
			}
		}
		return class_1269.method_29236(level.field_9236);
	}

	@Override
	protected void method_9612(class_2680 state, class_1937 level, class_2338 pos, class_2248 neighbor, class_2338 neighborPos,
			boolean movedByPiston) {
		super.method_9612(state, level, pos, neighbor, neighborPos, movedByPiston);
		// Runs on the server only. The loop looks for the one face whose adjacent position equals
		// neighborPos, and it breaks after that face because no other face can touch the same
		// position. A VSC there is removed and dropped once VscInventoryAccess no longer sees
		// storage at the neighbour.
		if (level.field_9236 || !(level.method_8321(pos) instanceof NetworkFiberBlockEntity fiber)) {
			return;
		}

		for (class_2350 dir : class_2350.values()) {
			if (!pos.method_10093(dir).equals(neighborPos) || !fiber.hasVsc(dir)) {
				continue;
			}
			if (!VscInventoryAccess.isStorage(level, neighborPos) && fiber.removeVsc(dir)) {
				class_2248.method_9577(level, pos, RalnenexBlocks.VSC_INTERFACE.method_8389().method_7854());
			}
			break;
		}
	}

	@Override
	protected void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState, boolean moved) {
		// Parts drop only when the block itself changes, not on a state-only update. This runs
		// before super so the block entity is still present to be emptied.
		if (!state.method_27852(newState.method_26204())
				&& level.method_8321(pos) instanceof NetworkFiberBlockEntity fiber) {
			fiber.removeAllPartsForDrop().forEach(stack -> class_2248.method_9577(level, pos, stack));
		}
		super.method_9536(state, level, pos, newState, moved);
	}

	/**
	 * Coordinates are in sixteenths of a block. Each VSC is a 14x14 slab, 5 deep, flush with its
	 * face and inset one unit from the other edges; for example, UP spans y 11..16.
	 */
	public static class_265 vscShape(class_2350 dir) {
		return switch (dir) {
			case field_11036 -> method_9541(1, 11, 1, 15, 16, 15);
			case field_11033 -> method_9541(1, 0, 1, 15, 5, 15);
			case field_11043 -> method_9541(1, 1, 0, 15, 15, 5);
			case field_11035 -> method_9541(1, 1, 11, 15, 15, 16);
			case field_11039 -> method_9541(0, 1, 1, 5, 15, 15);
			case field_11034 -> method_9541(11, 1, 1, 16, 15, 15);
		};
	}

	/**
	 * Each facade is a full 16x16 plate one unit thick on its face, so it overlaps the outermost
	 * layer of that face's VSC slab.
	 */
	public static class_265 facadeShape(class_2350 dir) {
		return switch (dir) {
			case field_11036 -> method_9541(0, 15, 0, 16, 16, 16);
			case field_11033 -> method_9541(0, 0, 0, 16, 1, 16);
			case field_11043 -> method_9541(0, 0, 0, 16, 16, 1);
			case field_11035 -> method_9541(0, 0, 15, 16, 16, 16);
			case field_11039 -> method_9541(0, 0, 0, 1, 16, 16);
			case field_11034 -> method_9541(15, 0, 0, 16, 16, 16);
		};
	}

	/**
	 * Connecting forces the face's boolean property to true. Disconnecting recomputes the state
	 * against the real neighbour through method_26191, so the face returns to whatever the
	 * neighbouring block itself warrants.
	 */
	public static class_2680 withVscConnection(class_2680 state, class_1937 level, class_2338 pos, class_2350 dir, boolean connected) {
		if (connected) {
			return state.method_11657(propertyForFace(dir), true);
		}
		class_2338 target = pos.method_10093(dir);
		return state.method_26191(dir, level.method_8320(target), level, pos, target);
	}

	/**
	 * Maps each direction to the matching connection property inherited from the parent block.
	 */
	private static class_2746 propertyForFace(class_2350 dir) {
		return switch (dir) {
			case field_11043 -> NORTH;
			case field_11035 -> SOUTH;
			case field_11039 -> WEST;
			case field_11034 -> EAST;
			case field_11033 -> DOWN;
			case field_11036 -> UP;
		};
	}

	public static class_265 partShape(int vscMask, int facadeMask) {
		// Low six bits hold the VSC faces, the next six the facade faces.
		int key = (vscMask & 0b111111) | ((facadeMask & 0b111111) << 6);
		// Example: a VSC on ordinals 0 and 1 (mask 0b11) and a facade on ordinal 2 (mask 0b100)
		// give key 256 + 3 = 259. That union is built once and then reused. Mask bits above the
		// sixth are ignored both in the key and in the loop.
		return PART_SHAPES.computeIfAbsent(key, ignored -> {
			class_265 shape = class_259.method_1073();
			for (class_2350 dir : class_2350.values()) {
				int bit = 1 << dir.ordinal();
				if ((vscMask & bit) != 0) {
					shape = class_259.method_1084(shape, vscShape(dir));
				}
				if ((facadeMask & bit) != 0) {
					shape = class_259.method_1084(shape, facadeShape(dir));
				}
			}
			return shape;
		});
	}

	/**
	 * Converts the hit to block-local coordinates in 0..1. It tests each installed VSC's boxes,
	 * grown by 0.002 so points on a surface still count, and returns the matching face whose side
	 * is nearest, or null. Example: a hit at local x 0.2, y 0.5, z 0.1 lies inside both the NORTH
	 * and WEST slabs, with distances 0.1 and 0.2, so NORTH is chosen.
	 */
	private static class_2350 hitVsc(NetworkFiberBlockEntity fiber, class_2338 pos, class_243 hit) {
		double x = hit.field_1352 - pos.method_10263();
		double y = hit.field_1351 - pos.method_10264();
		double z = hit.field_1350 - pos.method_10260();
		class_2350 nearest = null;
		double nearestDistance = Double.MAX_VALUE;
		for (class_2350 dir : class_2350.values()) {
			if (!fiber.hasVsc(dir)) {
				continue;
			}
			boolean inside = vscShape(dir).method_1090().stream().anyMatch(box -> box.method_1014(0.002).method_1008(x, y, z));
			if (!inside) {
				continue;
			}
			double distance = switch (dir) {
				case field_11043 -> z;
				case field_11035 -> 1.0 - z;
				case field_11039 -> x;
				case field_11034 -> 1.0 - x;
				case field_11033 -> y;
				case field_11036 -> 1.0 - y;
			};
			if (distance < nearestDistance) {
				nearest = dir;
				nearestDistance = distance;
			}
		}
		return nearest;
	}

	/**
	 * Returns the first face, in Direction ordinal order, whose installed facade plate, grown by
	 * 0.002, contains the hit. Unlike hitVsc it does not rank overlapping candidates, so where two
	 * plates meet at an edge the lower ordinal wins.
	 */
	private static class_2350 hitFacade(NetworkFiberBlockEntity fiber, class_2338 pos, class_243 hit) {
		double x = hit.field_1352 - pos.method_10263();
		double y = hit.field_1351 - pos.method_10264();
		double z = hit.field_1350 - pos.method_10260();
		for (class_2350 dir : class_2350.values()) {
			if (fiber.hasFacade(dir) && facadeShape(dir).method_1090().stream()
					.anyMatch(box -> box.method_1014(0.002).method_1008(x, y, z))) {
				return dir;
			}
		}
		return null;
	}
}
