/*
 * Turns the booster items in each rack's slot list into a network speed in DTS. A rack's first
 * four slots form two channels of two slots each. A channel holding two equal non-empty tiers gets
 * a 10% bonus and counts as an active dual channel. When the racks together contribute no speed,
 * the total falls back to the base cable speed.
 */
package dev.ralnenex.network;

import dev.ralnenex.registry.RalnenexItems;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.class_1792;
import net.minecraft.class_1799;

public final class DtsBoosters {
	public static final int BASE_CABLE_DTS = 64;
	private static final int DUAL_CHANNEL_PERCENT = 10;

	private DtsBoosters() {
	}

	public static boolean isBooster(class_1799 stack) {
		return tier(stack) != Tier.NONE;
	}

	public static Tier tier(class_1799 stack) {
		// Each tier accepts both its current item and its legacy item.
		if (stack.method_31574(RalnenexItems.DTS_BOOSTER_1) || stack.method_31574(RalnenexItems.LEGACY_DTS_BOOSTER_1)) {
			return Tier.I;
		}
		if (stack.method_31574(RalnenexItems.DTS_BOOSTER_2) || stack.method_31574(RalnenexItems.LEGACY_DTS_BOOSTER_2)) {
			return Tier.II;
		}
		if (stack.method_31574(RalnenexItems.DTS_BOOSTER_3) || stack.method_31574(RalnenexItems.LEGACY_DTS_BOOSTER_3)) {
			return Tier.III;
		}
		return Tier.NONE;
	}

	public static class_1799 migrate(class_1799 stack) {
		Tier tier = tier(stack);
		// NONE is checked first because Tier.item throws for it; current items and non-boosters
		// come back as copies.
		if (tier == Tier.NONE || stack.method_31574(tier.item())) {
			return stack.method_7972();
		}

		// A legacy booster becomes the current item of its tier with the same count; nothing else
		// on the stack is carried over.
		return new class_1799(tier.item(), stack.method_7947());
	}

	public static Performance calculate(List<class_1799> slots) {
		// Slots past the end of a short list count as empty.
		return calculateTiers(IntStream.range(0, 4).mapToObj(index -> tier(itemAt(slots, index))).toList());
	}

	public static Performance calculateTiers(List<Tier> tiers) {
		long speed = 0;
		int activeChannels = 0;
		for (int channel = 0; channel < 2; channel++) {
			Tier first = tierAt(tiers, channel * 2);
			Tier second = tierAt(tiers, channel * 2 + 1);
			long channelSpeed = (long) first.dts() + second.dts();
			if (first != Tier.NONE && first == second) {
				channelSpeed = channelSpeed * (100 + DUAL_CHANNEL_PERCENT) / 100;
				activeChannels++;
			}
			// addExact throws on long overflow; the final sum is clamped to the int range.
			speed = Math.addExact(speed, channelSpeed);
		}
		return new Performance((int) Math.min(Integer.MAX_VALUE, speed), activeChannels);
	}

	public static Performance combine(List<List<class_1799>> racks) {
		Performance boosters = combineBoosters(racks);
		// Zero speed only happens with no boosters at all, and then the result is the base 64.
		return boosters.speedDTS() == 0
				? new Performance(BASE_CABLE_DTS, boosters.activeDualChannels())
				: boosters;
	}

	public static Performance combineBoosters(List<List<class_1799>> racks) {
		long speed = 0;
		int channels = 0;
		for (List<class_1799> rack : racks) {
			Performance performance = calculate(rack);
			speed = Math.addExact(speed, performance.speedDTS());
			channels = Math.addExact(channels, performance.activeDualChannels());
		}
		return new Performance((int) Math.min(Integer.MAX_VALUE, speed), channels);
	}

	private static class_1799 itemAt(List<class_1799> slots, int index) {
		return index < slots.size() ? slots.get(index) : class_1799.field_8037;
	}

	private static Tier tierAt(List<Tier> tiers, int index) {
		return index < tiers.size() ? tiers.get(index) : Tier.NONE;
	}

	public enum Tier {
		NONE(0),
		I(700),
		II(1400),
		III(2800);

		private final int dts;

		Tier(int dts) {
			this.dts = dts;
		}

		public int dts() {
			return dts;
		}

		public class_1792 item() {
			return switch (this) {
				case NONE -> throw new IllegalStateException("No item exists for an empty Booster tier");
				case I -> RalnenexItems.DTS_BOOSTER_1;
				case II -> RalnenexItems.DTS_BOOSTER_2;
				case III -> RalnenexItems.DTS_BOOSTER_3;
			};
		}
	}

	public record Performance(
			int speedDTS,
			int activeDualChannels) {
	}
}
