/*
 * Grants advancements in the "ralnenex" namespace, either to one server player or to every player
 * in a level who stands near any of a set of block positions.
 */
package dev.ralnenex.advancement;

import java.util.Collection;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8779;

public final class RalnenexAdvancements {
	private RalnenexAdvancements() {
	}

	public static void award(class_3222 player, String advancementPath) {
		class_8779 holder = player.field_13995.method_3851()
			.method_12896(class_2960.method_60655("ralnenex", advancementPath));
		// An advancement id with no loaded advancement gives null and is skipped without error;
		// otherwise the criterion named "ralnenex_event" is granted, so the advancement must
		// define it.
		if (holder != null) {
			player.method_14236().method_12878(holder, "ralnenex_event");
		}
	}

	public static void awardNearby(class_3218 level, Collection<class_2338> positions, String advancementPath) {
		// An empty position set can match no player, so it returns before looping over players.
		if (positions.isEmpty()) {
			return;
		}
		for (class_3222 player : level.method_18456()) {
			// Squared distance: within 32 blocks of any position
			boolean nearby = positions.stream().anyMatch(position -> player.method_5649(
				position.method_10263() + 0.5,
				position.method_10264() + 0.5,
				position.method_10260() + 0.5
			) <= 1024);
			if (nearby) {
				award(player, advancementPath);
			}
		}
	}
}
