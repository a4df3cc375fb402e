/*
 * Runs a redstone-fuelled generator whose energy lives in the network it is attached to, not in
 * the entity. Stored energy is read from RalnenexNetworks by position and is 0 off the server.
 * Each server tick first destroys any copper wire in the charging slots with particles, sounds and
 * area damage. It then burns fuel through RedstoneGenerationLogic to insert energy into the
 * network, and tops up batteries in both charging slots from the generator's network energy. The
 * spec comes from the block and falls back to REDSTONE_I.
 */
package dev.ralnenex.blockentity;

import dev.ralnenex.block.GeneratorBlockAccess;
import dev.ralnenex.energy.EnergyComponent;
import dev.ralnenex.energy.GeneratorSpec;
import dev.ralnenex.energy.RedstoneGenerationLogic;
import dev.ralnenex.item.BatteryItem;
import dev.ralnenex.network.RalnenexNetwork;
import dev.ralnenex.network.RalnenexNetworks;
import dev.ralnenex.registry.RalnenexBlockEntities;
import dev.ralnenex.registry.RalnenexDataComponents;
import dev.ralnenex.registry.RalnenexItems;
import dev.ralnenex.screenhandler.RedstoneGeneratorScreenHandler;
import dev.ralnenex.util.SplitLong;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3908;
import net.minecraft.class_3913;

public final class RedstoneGeneratorBlockEntity extends InventoryBlockEntity
	implements class_3908, RalnenexGeneratorBlockEntity {
	public static final int FUEL_SLOT = 0;
	public static final int CHARGING_SLOT_1 = 1;
	public static final int CHARGING_SLOT_2 = 2;
	public static final int SLOT_COUNT = 3;
	public static final long CAPACITY_W = 10_000L;
	public static final long REDSTONE_ENERGY_W = 1_000L;
	public static final long GENERATION_PER_TICK_W = 40L;
	private static final String ENERGY_KEY = "energy_w";
	private static final String FUEL_ENERGY_KEY = "fuel_energy_remaining_w";
	private static final double FAILURE_RADIUS = 2.0;
	private static final float FAILURE_DAMAGE = 4.0F;
	/**
	 * Energy read from the energy_w key, clamped to capacity on load. It is held until
	 * takeLegacyEnergyW hands it over once.
	 */
	private long legacyEnergyW;
	/**
	 * Energy left from the last fuel item consumed. Load clamps it to between 0 and 9000.
	 */
	private long fuelEnergyRemaining;
	private final GeneratorSpec spec;
	/**
	 * Four read-only ints for the screen: stored energy and capacity, each split into low and high
	 * halves by SplitLong. Writes are ignored, and any other index reads 0.
	 */
	private final class_3913 data = new class_3913() {
		@Override
		public int method_17390(final int index) {
			final long stored = getStoredEnergyW();
			return switch (index) {
				case 0 -> SplitLong.low(stored);
				case 1 -> SplitLong.high(stored);
				case 2 -> SplitLong.low(spec.capacityW());
				case 3 -> SplitLong.high(spec.capacityW());
				default -> 0;
			};
		}

		@Override
		public void method_17391(final int index, final int value) {}

		public int method_17389() {
			return 4;
		}
	};

	public RedstoneGeneratorBlockEntity(final class_2338 pos, final class_2680 state) {
		super(RalnenexBlockEntities.REDSTONE_GENERATOR, pos, state, SLOT_COUNT);
		// The constructor runs before loadSupplementalData, so spec is already set when load
		// clamps legacy energy against its capacity.
		spec = state.method_26204() instanceof final GeneratorBlockAccess generator
			? generator.generatorSpec()
			: GeneratorSpec.REDSTONE_I;
	}

	@Override
	public GeneratorSpec generatorSpec() {
		return spec;
	}

	@Override
	public long fuelEnergyRemaining() {
		return fuelEnergyRemaining;
	}

	@Override
	public long getStoredEnergyW() {
		return field_11863 instanceof final class_3218 serverWorld
			? RalnenexNetworks.generatorStoredEnergy(serverWorld, field_11867)
			: 0L;
	}

	@Override
	public long getMaxStoredEnergyW() {
		return spec.capacityW();
	}

	@Override
	public long takeLegacyEnergyW() {
		// Hands the legacy amount over once and zeroes it. Because the save writes the key only
		// while it is positive, a drained value is no longer saved.
		final long migrated = legacyEnergyW;
		if (migrated > 0) {
			legacyEnergyW = 0L;
			method_5431();
		}
		return migrated;
	}

	public class_3913 energyData() {
		return data;
	}

	@Override
	public boolean method_5437(final int slot, final class_1799 stack) {
		// Charging slots accept copper wire, but triggerCopperFailureIfPresent destroys it.
		return switch (slot) {
			case FUEL_SLOT -> spec.acceptsFuel(stack);
			case CHARGING_SLOT_1, CHARGING_SLOT_2 -> isRechargeable(stack)
				|| stack.method_31574(RalnenexItems.COPPER_WIRE);
			default -> false;
		};
	}

	public static boolean isRechargeable(final class_1799 stack) {
		return stack.method_7909() instanceof BatteryItem;
	}

	@Override
	public class_2561 method_5476() {
		return class_2561.method_43471(spec == GeneratorSpec.REDSTONE_II
			? "block.ralnenex.redstone_generator_2"
			: "block.ralnenex.redstone_generator");
	}

	@Override
	public class_1703 createMenu(final int syncId, final class_1661 inventory, final class_1657 player) {
		return new RedstoneGeneratorScreenHandler(syncId, inventory, this, data);
	}

	@Override
	public void method_5431() {
		super.method_5431();
		triggerCopperFailureIfPresent();
	}

	public static void serverTick(
		final class_1937 world,
		final class_2338 pos,
		final class_2680 state,
		final RedstoneGeneratorBlockEntity generator
	) {
		if (!(world instanceof final class_3218 serverWorld)) {
			return;
		}

		// Copper is cleared before generating and charging, and method_5431 runs only when one of
		// those two steps changed something.
		generator.triggerCopperFailureIfPresent();
		boolean changed = generator.generateTick(serverWorld);
		changed |= generator.chargeBatteries(serverWorld);
		if (changed) {
			generator.method_5431();
		}
	}

	private boolean generateTick(final class_3218 world) {
		final RalnenexNetwork network = connectedNetwork();
		// With no network, or a network with no energy capacity, nothing is generated or consumed.
		if (network == null || network.energyCapacityW() == 0L) {
			return false;
		}

		final class_1799 fuel = method_5438(FUEL_SLOT);
		// Fuel energy is read before the stack shrinks, because the last item leaves it empty.
		// Taking the max with 1 keeps the per-item value passed to plan positive.
		final long fuelEnergy = spec.fuelEnergy(fuel);
		final long stored = getStoredEnergyW();
		// Demand is the per-tick output capped by the space the network reports for this
		// generator. For example, 40 per tick with 25 of room gives 25, and 0 of room stops here.
		final long demand = Math.min(spec.generationPerTickW(), network.availableGeneratorSpaceW(field_11867));
		if (demand == 0L) {
			return false;
		}
		final RedstoneGenerationLogic.GenerationStep step = RedstoneGenerationLogic.plan(
			stored,
			spec.capacityW(),
			fuelEnergyRemaining,
			spec.acceptsFuel(fuel) ? fuel.method_7947() : 0,
			Math.max(1L, fuelEnergy),
			demand
		);
		final long inserted = RalnenexNetworks.insertEnergy(world, field_11867, step.generatedW());
		// If the network accepts nothing, the fuel stack and remaining energy stay untouched.
		if (inserted == 0L) {
			return false;
		}
		long fuelRemaining = fuelEnergyRemaining;
		// When a dust is consumed, the remaining energy restarts from one item's worth before the
		// inserted amount is subtracted. For example, an item worth 1000 with 40 inserted leaves
		// 960, and the next tick without consumption leaves 920.
		if (step.consumeDust()) {
			fuel.method_7934(1);
			fuelRemaining = fuelEnergy;
		}
		fuelEnergyRemaining = fuelRemaining - inserted;
		return true;
	}

	private boolean chargeBatteries(final class_3218 world) {
		boolean changed = false;
		for (int slot = CHARGING_SLOT_1; slot <= CHARGING_SLOT_2; slot++) {
			final class_1799 stack = method_5438(slot);
			if (stack.method_7909() instanceof BatteryItem) {
				final EnergyComponent energy = BatteryItem.energy(stack);
				// At most 100 per battery per tick, limited to its free room. A battery with
				// capacity 5000 and 4950 stored asks for 50, and a full one is skipped.
				final long amount = Math.min(100L, energy.capacity() - energy.stored());
				if (amount > 0L) {
					final long accepted = RalnenexNetworks.extractGeneratorEnergy(world, field_11867, amount);
					if (accepted > 0L) {
						// Only the amount actually extracted is added, and the component is
						// rewritten with the current data version.
						stack.method_57379(RalnenexDataComponents.ENERGY, new EnergyComponent(
							EnergyComponent.CURRENT_DATA_VERSION, energy.capacity(), energy.stored() + accepted));
						changed = true;
					}
				}
			}
		}
		return changed;
	}

	private void triggerCopperFailureIfPresent() {
		if (!(field_11863 instanceof final class_3218 world)) {
			return;
		}

		if (consumeCopperWire(CHARGING_SLOT_1)) {
			playCopperFailure(world);
		}
		if (consumeCopperWire(CHARGING_SLOT_2)) {
			playCopperFailure(world);
		}
	}

	/**
	 * Setting the count to zero empties the whole stack whatever its size. The method returns true
	 * only when copper wire was found.
	 */
	private boolean consumeCopperWire(final int slot) {
		final class_1799 chargingItem = method_5438(slot);
		if (!chargingItem.method_31574(RalnenexItems.COPPER_WIRE)) {
			return false;
		}

		chargingItem.method_7939(0);
		return true;
	}

	private void playCopperFailure(final class_3218 world) {
		final class_243 centre = class_243.method_24953(field_11867);
		world.method_14199(class_2398.field_11236, centre.field_1352, centre.field_1351, centre.field_1350,
			1, 0.0D, 0.0D, 0.0D, 0.0D);
		world.method_14199(class_2398.field_11251, centre.field_1352, centre.field_1351, centre.field_1350,
			20, 0.5D, 0.5D, 0.5D, 0.02D);
		world.method_14199(class_2398.field_29644, centre.field_1352, centre.field_1351, centre.field_1350,
			24, 0.6D, 0.6D, 0.6D, 0.12D);

		world.method_8396(
			null,
			field_11867,
			class_3417.field_15152.comp_349(),
			class_3419.field_15245,
			0.7F,
			1.15F
		);
		world.method_8396(
			null,
			field_11867,
			class_3417.field_19199,
			class_3419.field_15245,
			1.0F,
			0.8F
		);

		// The block's box grown by 2 is then filtered by squared distance to the centre of at most
		// 4. So only living entities within radius 2 of the centre take 4 damage.
		final class_238 affectedArea = new class_238(field_11867).method_1014(FAILURE_RADIUS);
		final double radiusSquared = FAILURE_RADIUS * FAILURE_RADIUS;
		for (final class_1309 entity : world.method_18467(class_1309.class, affectedArea)) {
			if (entity.method_19538().method_1025(centre) <= radiusSquared) {
				entity.method_5643(world.method_48963().method_48830(), FAILURE_DAMAGE);
			}
		}
	}

	@Override
	protected void saveSupplementalData(final class_2487 nbt) {
		// Legacy energy is written only while positive, and the fuel remainder is always written.
		if (legacyEnergyW > 0L) {
			nbt.method_10544(ENERGY_KEY, legacyEnergyW);
		}
		nbt.method_10544(FUEL_ENERGY_KEY, fuelEnergyRemaining);
	}

	@Override
	protected void loadSupplementalData(final class_2487 nbt) {
		legacyEnergyW = Math.clamp(nbt.method_10537(ENERGY_KEY), 0L, spec.capacityW());
		fuelEnergyRemaining = Math.clamp(
			nbt.method_10537(FUEL_ENERGY_KEY), 0L, 9000L);
	}

	/**
	 * Returns null on the client or when no network exists at this position, and generateTick
	 * treats that as nothing to do.
	 */
	private RalnenexNetwork connectedNetwork() {
		return field_11863 instanceof final class_3218 serverWorld
			? RalnenexNetworks.networkAt(serverWorld, field_11867).orElse(null)
			: null;
	}
}
