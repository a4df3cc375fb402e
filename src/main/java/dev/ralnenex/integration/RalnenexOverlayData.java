/*
 * Turns a machine's live state into a flat keyed class_2487 record, and turns that record back
 * into formatted display lines. capture checks the target's type and writes a "kind" string plus
 * the fields that kind needs. appendNetworkEnergy and appendNetworkUnits add fields that several
 * kinds share. lines reads only the record and switches on "kind" to pick fields and their order,
 * so every key it reads must be written under the same name by the matching capture branch or one
 * of the append helpers. fiberLines works apart from the record and reads block states straight
 * from the level.
 */
package dev.ralnenex.integration;

import dev.ralnenex.block.GlassProtectedFiberBlock;
import dev.ralnenex.blockentity.DermConsoleBlockEntity;
import dev.ralnenex.blockentity.FluidTankBlockEntity;
import dev.ralnenex.blockentity.IddRackBlockEntity;
import dev.ralnenex.blockentity.LogicProcessorBlockEntity;
import dev.ralnenex.blockentity.RalnenexGeneratorBlockEntity;
import dev.ralnenex.blockentity.StorageTerminalBlockEntity;
import dev.ralnenex.blockentity.VscInterfaceBlockEntity;
import dev.ralnenex.network.RalnenexNetwork;
import dev.ralnenex.network.RalnenexNetworks;
import dev.ralnenex.network.NetworkDiagnostics;
import dev.ralnenex.network.NetworkRoutingSettings;
import dev.ralnenex.network.cable.CableTier;
import dev.ralnenex.network.compute.LpuAllocation;
import dev.ralnenex.network.unit.NetworkProcessingBudget;
import dev.ralnenex.registry.RalnenexBlocks;
import dev.ralnenex.storage.DigitalSizeFormatting;
import dev.ralnenex.storage.StorageIndex;
import dev.ralnenex.storage.VscInventoryAccess;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariantAttributes;
import net.minecraft.class_124;
import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3611;
import net.minecraft.class_3612;
import net.minecraft.class_7923;

/**
 * Holds only static helpers. The private constructor below keeps the class from being
 * instantiated.
 */
public final class RalnenexOverlayData {
    public static final String ROOT_KEY = "ralnenex_overlay";

    private RalnenexOverlayData() {
    }

    /**
     * Convenience overload that captures with no player by passing null.
     */
    public static class_2487 capture(class_3218 level, class_2586 target) {
        return capture(level, target, null);
    }

    /**
     * Tests the target against each machine type in turn and fills only the first branch that
     * matches. A target of any other type yields a record with no kind written, which lines sends
     * to its default case and turns into an empty list.
     */
    public static class_2487 capture(class_3218 level, class_2586 target, class_1657 player) {
        class_2487 data = new class_2487();
        // The network is an Optional here. Every network-derived field falls back to a fixed value
        // when it is absent, so the record always holds the keys that processorLines reads.
        if (target instanceof LogicProcessorBlockEntity processor) {
            var network = processor.getNetwork();
            StorageIndex index = processor.getStorageIndex();
            data.method_10582("kind", "processor");
            data.method_10582("status", networkStatus(network));
            data.method_10569("used_ip", index.usedCapacityIP());
            data.method_10569("capacity_ip", processor.getUsableCapacityIP());
            data.method_10569("terminals", network.map(value -> value.storageTerminals().size()).orElse(0));
            data.method_10569("racks", network.map(value -> value.iddRacks().size()).orElse(0));
            data.method_10569("idds", index.connectedIddCount());
            data.method_10569("dsds", index.connectedDsdCount());
            data.method_10569("vscs", index.connectedVscCount());
            data.method_10544("used_kb", index.usedDigitalCapacityKilobytes());
            data.method_10544("capacity_kb", index.totalDigitalCapacityKilobytes());
            data.method_10544("items", index.totalItemCount());
            appendNetworkUnits(data, network.orElse(null));
            appendNetworkEnergy(data, network.orElse(null));
            // The machine_energy values are fixed descriptive strings for each kind, not measured
            // figures.
            data.method_10582("machine_energy", "5 W idle / 35 W active");
            data.method_10569("sbpu_model", processor.getSbpuTier().model());
            data.method_10569("sbpu_parameters", processor.getSbpuTier().parameters());
            // Allocation and budget come from the network's view of the processor set at this
            // position. With no network, the processor's own allocation and its tier's parameter
            // count are used instead.
            LpuAllocation setAllocation = network.map(value -> value.setAllocation(processor.method_11016()))
                    .orElseGet(processor::getAllocation);
            int setBudget = network.map(value -> value.setParameterBudget(processor.method_11016()))
                    .orElseGet(() -> processor.getSbpuTier().parameters());
            data.method_10569("set_routes", setAllocation.routes());
            data.method_10569("set_ut", setAllocation.usableThreads());
            data.method_10569("set_throughput", setAllocation.throughput());
            data.method_10569("set_budget", setBudget);
            // set_free is clamped at zero: a budget of 64 with 80 used gives 0, not -16.
            data.method_10569("set_free", Math.max(0, setBudget - setAllocation.used()));
            // With no network, the set counts as this one processor, so this default is 1 while
            // the other counts default to 0.
            data.method_10569("set_lpus", network.map(value -> value.processorSet(processor.method_11016()).size()).orElse(1));
            data.method_10569("set_threads", network.map(value -> value.setPhysicalThreads(processor.method_11016())).orElse(0));
            // set_auto is true if the block entity at any member position is a
            // LogicProcessorBlockEntity with automatic allocation on. Positions holding anything
            // else are skipped. With no network, this processor's own flag is used.
            data.method_10556("set_auto", network.map(value -> value.processorSet(processor.method_11016()).stream()
                    .anyMatch(position -> level.method_8321(position) instanceof LogicProcessorBlockEntity member
                            && member.isAutomaticAllocation())).orElseGet(processor::isAutomaticAllocation));
            data.method_10569("allocated_parameters", network.map(RalnenexNetwork::totalParameters).orElse(0));
            // computeSet can be empty even when a network exists, so the group fields below fall
            // back to 0 or "-".
            var computeSet = network.flatMap(value -> value.computeSet(processor.method_11016()));
            data.method_10569("routes", setAllocation.routes());
            // routes_used never exceeds the configured routes: 4 routes with 7 connected route
            // devices gives 4.
            data.method_10569("routes_used", Math.min(setAllocation.routes(), index.connectedRouteDeviceCount()));
            data.method_10569("configured_ut", setAllocation.usableThreads());
            data.method_10569("enabled_threads", computeSet.map(value -> value.groupPlan().enabledCount()).orElse(0));
            data.method_10569("configured_groups", setAllocation.throughput());
            data.method_10569("effective_groups", computeSet.map(value -> value.groupPlan().effectiveGroupCount()).orElse(0));
            // Group sizes are joined with slashes, so sizes 4, 4 and 2 become "4/4/2". With no
            // compute set the value is "-".
            data.method_10582("group_sizes", computeSet.map(value -> value.groupPlan().groupSizes().stream()
                            .map(String::valueOf).collect(Collectors.joining("/")))
                    .orElse("-"));
            data.method_10569("route_devices", index.connectedRouteDeviceCount());
        } else if (target instanceof StorageTerminalBlockEntity terminal) {
            // Finds the network and the serving processor from the terminal's position. With no
            // processor, StorageIndex.EMPTY supplies the storage counts and capacity_ip is 0.
            var network = RalnenexNetworks.networkAt(level, terminal.method_11016());
            var diagnostics = network.map(RalnenexNetwork::diagnostics).orElse(NetworkDiagnostics.NO_NETWORK);
            LogicProcessorBlockEntity sourceProcessor = RalnenexNetworks.processorAt(level, terminal.method_11016()).orElse(null);
            StorageIndex index = sourceProcessor == null ? StorageIndex.EMPTY : sourceProcessor.getStorageIndex();
            data.method_10582("kind", "terminal");
            // status needs an online network, but connected only needs one to exist, so a terminal
            // can show connected while offline.
            data.method_10582("status", network.isPresent() && network.get().online() ? "online" : "offline");
            data.method_10556("connected", network.isPresent());
            data.method_10544("items", index.totalItemCount());
            data.method_10569("used_ip", index.usedCapacityIP());
            data.method_10569("capacity_ip", sourceProcessor == null ? 0 : sourceProcessor.getUsableCapacityIP());
            // free_ip reads back the two values written just above, so those writes must stay
            // before this line. The result is clamped at zero.
            data.method_10569("free_ip", Math.max(0, data.method_10550("capacity_ip") - data.method_10550("used_ip")));
            data.method_10569("idds", index.connectedIddCount());
            data.method_10569("dsds", index.connectedDsdCount());
            data.method_10569("vscs", index.connectedVscCount());
            data.method_10544("used_kb", index.usedDigitalCapacityKilobytes());
            data.method_10544("capacity_kb", index.totalDigitalCapacityKilobytes());
            // Digital free space is clamped the same way: 500 KB used against 400 KB capacity
            // reports 0, not a negative value.
            data.method_10544("free_kb", Math.max(0L, index.totalDigitalCapacityKilobytes()
                    - index.usedDigitalCapacityKilobytes()));
            data.method_10569("racks", network.map(value -> value.iddRacks().size()).orElse(0));
            data.method_10569("processors", network.map(RalnenexNetwork::coreCount).orElse(0));
            data.method_10582("network_state", diagnostics.status());
            data.method_10582("bottleneck", diagnostics.bottleneck());
            data.method_10544("max_load_w", network.map(RalnenexNetwork::maximumActiveLoadW).orElse(0L));
            data.method_10569("generators_online", network.map(RalnenexNetwork::onlineGeneratorCount).orElse(0));
            appendNetworkUnits(data, network.orElse(null));
            appendNetworkEnergy(data, network.orElse(null));
            data.method_10582("machine_energy", "2 W idle / 12 W active");
        } else if (target instanceof IddRackBlockEntity rack) {
            // Unlike the terminal branch, the rack's connected flag requires the network to be
            // online, not just present.
            var network = RalnenexNetworks.networkAt(level, rack.method_11016());
            data.method_10582("kind", "rack");
            data.method_10556("connected", network.isPresent() && network.get().online());
            data.method_10569("idds", rack.getInstalledIddCount());
            data.method_10569("dsds", rack.getInstalledDsdCount());
            data.method_10544("used_kb", rack.getUsedDigitalKilobytes());
            data.method_10544("capacity_kb", rack.getTotalDigitalKilobytes());
            data.method_10569("occupied", rack.getOccupiedBayCount());
            // Free bays are the fixed IDD_SLOT_COUNT minus the occupied bays the rack reports.
            data.method_10569("free", IddRackBlockEntity.IDD_SLOT_COUNT - rack.getOccupiedBayCount());
            data.method_10544("items", rack.getStoredItemCount());
            data.method_10569("used_ip", rack.getUsedCapacityIP());
            data.method_10569("capacity_ip", rack.getTotalCapacityIP());
            data.method_10569("dual_channels", rack.getActiveDualChannels());
            appendNetworkUnits(data, network.orElse(null));
            appendNetworkEnergy(data, network.orElse(null));
            // The idle draw grows by half a watt per installed IDD. 3 IDDs give 2.5, shown as
            // "2.50" by formatDecimal, while 4 give 3.0, shown as "3".
            double rackIdle = 1.0D + rack.getInstalledIddCount() * 0.5D;
            data.method_10582("machine_energy", formatDecimal(rackIdle) + " W idle / 8 W active base");
        } else if (target instanceof VscInterfaceBlockEntity vsc) {
            var network = RalnenexNetworks.networkAt(level, vsc.method_11016());
            // attached is null when VscInventoryAccess finds nothing at this position, and slots
            // then reads 0.
            var attached = VscInventoryAccess.find(level, vsc.method_11016());
            data.method_10582("kind", "vsc");
            // The VSC and DERM branches test valid() rather than online() for their connected
            // flag.
            data.method_10556("connected", network.isPresent() && network.get().valid());
            data.method_10556("attached", attached != null);
            data.method_10569("slots", attached == null ? 0 : attached.container().method_5439());
        } else if (target instanceof FluidTankBlockEntity tank) {
            data.method_10582("kind", "fluid_tank");
            data.method_10569("stored_m3", tank.storedCubicMeters());
            data.method_10569("capacity_m3", tank.capacityCubicMeters());
            // The fluid key is written only for a non-blank variant. An empty tank therefore has
            // no fluid entry, and fluidName shows the empty text for it.
            if (!tank.storedVariant().isBlank()) {
                data.method_10582("fluid", class_7923.field_41173.method_10221(tank.storedVariant().getFluid()).toString());
            }
        } else if (target instanceof RalnenexGeneratorBlockEntity generator) {
            var network = RalnenexNetworks.networkAt(level, target.method_11016());
            data.method_10582("kind", "generator");
            data.method_10556("connected", network.isPresent());
            data.method_10544("fuel_energy_w", generator.fuelEnergyRemaining());
            data.method_10544("generator_energy_w", generator.getStoredEnergyW());
            data.method_10544("generator_capacity_w", generator.getMaxStoredEnergyW());
            // Output per second is the per-tick generation times the ticks per second.
            // multiplyExact throws ArithmeticException on long overflow instead of wrapping to a
            // wrong value.
            data.method_10544("generator_output_w", Math.multiplyExact(generator.generatorSpec().generationPerTickW(), NetworkProcessingBudget.TICKS_PER_SECOND));
            int fuelItems = 0;
            // Fuel items are counted only when the generator is also a class_1263. The count sums
            // the stack sizes of every slot whose stack the generator spec accepts as fuel, so two
            // accepted stacks of 16 and 5 give 21.
            if (target instanceof class_1263 inventory) {
                for (int slot = 0; slot < inventory.method_5439(); slot++) {
                    class_1799 stack = inventory.method_5438(slot);
                    if (generator.generatorSpec().acceptsFuel(stack)) {
                        fuelItems += stack.method_7947();
                    }
                }
            }
            data.method_10569("fuel_items", fuelItems);
            // active means the generator can still produce: a network is present, the buffer is
            // below its maximum, and either fuel energy remains or fuel items are waiting.
            data.method_10556("active", network.isPresent() && generator.getStoredEnergyW() < generator.getMaxStoredEnergyW()
                    && (generator.fuelEnergyRemaining() > 0 || fuelItems > 0));
            // Generators get the energy fields but not the unit fields. The powered flag their
            // status line shows comes from this call.
            appendNetworkEnergy(data, network.orElse(null));
        } else if (target instanceof DermConsoleBlockEntity console) {
            var network = RalnenexNetworks.networkAt(level, target.method_11016());
            NetworkRoutingSettings settings = console.routingSettings();
            data.method_10582("kind", "derm");
            data.method_10556("connected", network.isPresent() && network.get().valid());
            data.method_10556("sdfc", settings.secureDataFromCorruption());
            data.method_10556("adapt_speed", settings.adaptSpeedToConsumption());
            data.method_10582("generator_mode", settings.generatorUsageMode().name().toLowerCase(Locale.ROOT));
            data.method_10556("power_off_idle", settings.powerOffWhileIdle());
            data.method_10556("item_partitioning", settings.itemPartitioning());
            data.method_10569("partitions", settings.distributionCount());
            appendNetworkEnergy(data, network.orElse(null));
        }
        return data;
    }

    /**
     * Builds display lines from the record alone, picking the layout by its kind string. Any kind
     * that no case matches gives an empty list.
     */
    public static List<class_2561> lines(class_2487 data) {
        return switch (data.method_10558("kind")) {
            case "processor" -> processorLines(data);
            // The network_state and bottleneck strings are appended to key prefixes. Any new
            // diagnostics value needs a matching status.ralnenex or bottleneck.ralnenex key for
            // its text.
            case "terminal" -> List.of(
                    line("wthit.ralnenex.network_state", class_2561.method_43471("status.ralnenex."
                            + data.method_10558("network_state"))),
                    line("wthit.ralnenex.connected_network", yesNo(data.method_10577("connected"))),
                    line("wthit.ralnenex.stored_items", number(data.method_10537("items"))),
                    line("wthit.ralnenex.network_capacity", capacity(data)),
                    line("wthit.ralnenex.free_capacity", freeCapacity(data)),
                    coreLine(data),
                    threadLine(data),
                    driveLine(data),
                    line("wthit.ralnenex.connected_vscs", number(data.method_10550("vscs"))),
                    line("wthit.ralnenex.connected_racks", number(data.method_10550("racks"))),
                    line("wthit.ralnenex.connected_processors", number(data.method_10550("processors"))),
                    line("wthit.ralnenex.bottleneck", class_2561.method_43471("bottleneck.ralnenex."
                            + data.method_10558("bottleneck"))),
                    line("wthit.ralnenex.energy_use", data.method_10558("machine_energy")),
                    line("wthit.ralnenex.network_energy", watts(
                            data.method_10537("network_energy_w"), data.method_10537("network_energy_capacity_w"))),
                    networkPowerLine(data),
                    connectedGeneratorsLine(data),
                    line("wthit.ralnenex.generators_online", number(data.method_10550("generators_online"))),
                    line("wthit.ralnenex.max_network_load", number(data.method_10537("max_load_w")) + " W"));
            // The rack shows its combined IDD and DSD count against a fixed 10, while the free-bay
            // figure comes from capture.
            case "rack" -> List.of(
                    line("wthit.ralnenex.installed_drives", number(data.method_10550("idds")
                            + data.method_10550("dsds")) + " / 10"),
                    line("wthit.ralnenex.occupied_bays", number(data.method_10550("occupied"))),
                    line("wthit.ralnenex.free_bays", number(data.method_10550("free"))),
                    line("wthit.ralnenex.stored_items", number(data.method_10537("items"))),
                    line("wthit.ralnenex.total_capacity", capacity(data)),
                    line("wthit.ralnenex.energy_use", data.method_10558("machine_energy")),
                    line("wthit.ralnenex.status", class_2561.method_43471(
                            data.method_10577("connected") ? "wthit.ralnenex.connected"
                                    : "wthit.ralnenex.disconnected")),
                    line("wthit.ralnenex.network_energy", watts(
                            data.method_10537("network_energy_w"), data.method_10537("network_energy_capacity_w"))),
                    networkPowerLine(data),
                    connectedGeneratorsLine(data));
            // The mode line is always the literal "Both". It is not read from the record.
            case "vsc" -> List.of(
                    line("wthit.ralnenex.connected_network", yesNo(data.method_10577("connected"))),
                    line("wthit.ralnenex.vsc_attached", yesNo(data.method_10577("attached"))),
                    line("wthit.ralnenex.vsc_slots", number(data.method_10550("slots"))),
                    line("wthit.ralnenex.vsc_mode", "Both"));
            case "fluid_tank" -> List.of(
                    line("wthit.ralnenex.fluid", fluidName(data.method_10558("fluid"))),
                    line("wthit.ralnenex.fluid_amount", data.method_10550("stored_m3") + " / "
                            + data.method_10550("capacity_m3") + " m\u00b3"));
            // The status line uses the network-wide powered flag from appendNetworkEnergy. The
            // generator's own active flag is shown separately by the generator_state line.
            case "generator" -> List.of(
                    line("wthit.ralnenex.status", class_2561.method_43471(
                            data.method_10577("powered") ? "wthit.ralnenex.powered" : "wthit.ralnenex.offline")),
                    line("wthit.ralnenex.network_energy", watts(
                            data.method_10537("network_energy_w"), data.method_10537("network_energy_capacity_w"))),
                    line("wthit.ralnenex.generator_buffer_bar", generatorBar(data)),
                    line("wthit.ralnenex.fuel_energy", class_2561.method_43470(
                            number(data.method_10537("fuel_energy_w")) + " W")),
                    line("wthit.ralnenex.fuel_items", number(data.method_10550("fuel_items"))),
                    line("wthit.ralnenex.current_output", number(data.method_10537("generator_output_w")) + " W/s"),
                    line("wthit.ralnenex.generator_state", class_2561.method_43471(
                            data.method_10577("active") ? "wthit.ralnenex.active" : "wthit.ralnenex.idle")),
                    connectedGeneratorsLine(data));
            // Of the settings captured for the console, only sdfc and power_off_idle are displayed
            // here, with the network energy.
            case "derm" -> List.of(
                    line("wthit.ralnenex.connected_network", yesNo(data.method_10577("connected"))),
                    line("wthit.ralnenex.sdfc", onOff(data.method_10577("sdfc"))),
                    line("wthit.ralnenex.power_off_idle", onOff(data.method_10577("power_off_idle"))),
                    line("wthit.ralnenex.network_energy", watts(
                            data.method_10537("network_energy_w"), data.method_10537("network_energy_capacity_w"))));
            default -> List.of();
        };
    }

    /**
     * Counts fiber sides and neighbouring machines on their own. Status reads connected when any
     * side property of this block state is set. The machine count covers every listed machine in
     * the six adjacent positions, whatever sides the fiber has set.
     */
    public static List<class_2561> fiberLines(class_2680 state, class_1937 level, class_2338 position) {
        int connections = connectedDirections(state);
        int connectedMachines = 0;
        for (class_2350 direction : class_2350.values()) {
            class_2680 neighbour = level.method_8320(position.method_10093(direction));
            // Only processors, terminals, IDD racks, thread modules, generators and DERM consoles
            // add to the count. VSC interfaces and fluid tanks do not.
            if (neighbour.method_27852(RalnenexBlocks.LOGIC_PROCESSOR)
                    || neighbour.method_27852(RalnenexBlocks.STORAGE_TERMINAL)
                    || neighbour.method_27852(RalnenexBlocks.IDD_RACK)
                    || neighbour.method_27852(RalnenexBlocks.THREAD_MODULE)
                    || RalnenexBlocks.isGenerator(neighbour.method_26204())
                    || neighbour.method_27852(RalnenexBlocks.DERM_CONSOLE)) {
                connectedMachines++;
            }
        }
        return List.of(
                line("wthit.ralnenex.status", class_2561.method_43471(connections > 0
                        ? "wthit.ralnenex.connected" : "wthit.ralnenex.disconnected")),
                line("wthit.ralnenex.connected_machines", number(connectedMachines)),
                line("wthit.ralnenex.network_fiber", class_2561.method_43471("wthit.ralnenex.topology_only")));
    }

    /**
     * Builds the processor lines in a fixed order in a mutable list, then returns an unmodifiable
     * copy.
     */
    private static List<class_2561> processorLines(class_2487 data) {
        ArrayList<class_2561> lines = new ArrayList<>();
        lines.add(line("wthit.ralnenex.status", status(data.method_10558("status"))));
        lines.add(line("wthit.ralnenex.design_core", "K" + data.method_10550("sbpu_model")
                + " (" + data.method_10550("sbpu_parameters") + ")"));
        lines.add(line("wthit.ralnenex.lpu_set", data.method_10550("set_lpus") + " LPU(s), "
                + data.method_10550("set_budget") + " parameters"));
        lines.add(line("wthit.ralnenex.allocation_mode", data.method_10577("set_auto") ? "AUTO" : "MANUAL"));
        lines.add(line("wthit.ralnenex.local_allocation", data.method_10550("set_routes")
                + " / " + data.method_10550("set_ut") + " / " + data.method_10550("set_throughput")));
        lines.add(line("wthit.ralnenex.free_parameters", number(data.method_10550("set_free"))));
        lines.add(line("wthit.ralnenex.installed_threads", number(data.method_10550("set_threads"))));
        lines.add(line("wthit.ralnenex.routes_used", number(data.method_10550("routes_used"))
                + " / " + number(data.method_10550("routes"))));
        // The first number is the network-wide thread count written by appendNetworkUnits. The
        // second is the compute set's enabled thread count, and the configured UT follows in
        // brackets.
        lines.add(line("wthit.ralnenex.installed_enabled_threads", data.method_10550("threads")
                + " / " + data.method_10550("enabled_threads") + " (UT "
                + data.method_10550("configured_ut") + ")"));
        lines.add(line("wthit.ralnenex.configured_effective_groups", data.method_10550("configured_groups")
                + " / " + data.method_10550("effective_groups")));
        lines.add(line("wthit.ralnenex.threads_per_group", data.method_10558("group_sizes")));
        lines.add(line("wthit.ralnenex.devices_routed", number(data.method_10550("routes_used"))
                + " / " + number(data.method_10550("route_devices"))));
        lines.add(line("wthit.ralnenex.network_energy", watts(
                data.method_10537("network_energy_w"), data.method_10537("network_energy_capacity_w"))));
        lines.add(line("wthit.ralnenex.lpu_controls",
                class_2561.method_43471("wthit.ralnenex.lpu_controls_value")));
        return List.copyOf(lines);
    }

    /**
     * Returns 0 for any block that is not a GlassProtectedFiberBlock, so the direction properties
     * are never read from other blocks. Otherwise it counts the set sides, from 0 to 6.
     */
    private static int connectedDirections(class_2680 state) {
        if (!(state.method_26204() instanceof GlassProtectedFiberBlock)) {
            return 0;
        }
        int count = 0;
        count += state.method_11654(GlassProtectedFiberBlock.NORTH) ? 1 : 0;
        count += state.method_11654(GlassProtectedFiberBlock.SOUTH) ? 1 : 0;
        count += state.method_11654(GlassProtectedFiberBlock.EAST) ? 1 : 0;
        count += state.method_11654(GlassProtectedFiberBlock.WEST) ? 1 : 0;
        count += state.method_11654(GlassProtectedFiberBlock.UP) ? 1 : 0;
        count += state.method_11654(GlassProtectedFiberBlock.DOWN) ? 1 : 0;
        return count;
    }

    /**
     * Wraps a plain string as literal text and hands it to the styled overload.
     */
    private static class_2561 line(String key, String value) {
        return line(key, class_2561.method_43470(value));
    }

    /**
     * Applies one formatting to the value and another to the whole line built from the key, so the
     * value is styled apart from its label.
     */
    private static class_2561 line(String key, class_2561 value) {
        return class_2561.method_43469(key, value.method_27661().method_27692(class_124.field_1068))
                .method_27692(class_124.field_1080);
    }

    /**
     * Shows used and total capacity either as formatted digital sizes or as IP counts, depending
     * on usesDigitalCapacity.
     */
    private static class_2561 capacity(class_2487 data) {
        if (usesDigitalCapacity(data)) {
            return class_2561.method_43470(DigitalSizeFormatting.format(data.method_10537("used_kb")) + " / "
                    + DigitalSizeFormatting.format(data.method_10537("capacity_kb")));
        }
        return class_2561.method_43470(number(data.method_10550("used_ip")) + " / "
                + number(data.method_10550("capacity_ip")) + " IP");
    }

    /**
     * Uses the same test as capacity, so the free figure is always in the same unit as the total
     * shown beside it.
     */
    private static String freeCapacity(class_2487 data) {
        return usesDigitalCapacity(data) ? DigitalSizeFormatting.format(data.method_10537("free_kb"))
                : number(data.method_10550("free_ip")) + " IP";
    }

    // Digital sizes are shown when DSD capacity exists, or for racks that hold no IDDs.
    private static boolean usesDigitalCapacity(class_2487 data) {
        // A processor with capacity_kb 0 and no DSDs shows IP. A rack with no IDDs shows digital
        // sizes even when it holds no drives at all, which reads as 0 over 0.
        return data.method_10537("capacity_kb") > 0 || data.method_10550("dsds") > 0
                || "rack".equals(data.method_10558("kind")) && data.method_10550("idds") == 0;
    }

    private static class_2561 driveLine(class_2487 data) {
        // Adds the IDD and DSD counts into one installed-drive figure.
        return line("wthit.ralnenex.installed_drives", number(data.method_10550("idds") + data.method_10550("dsds")));
    }

    private static String networkStatus(java.util.Optional<RalnenexNetwork> network) {
        // A missing network counts as offline.
        return network.map(RalnenexNetwork::online).orElse(false) ? "online" : "offline";
    }

    private static class_2561 status(String status) {
        // Any status string other than "online", including an empty one, shows the offline text.
        return class_2561.method_43471("online".equals(status) ? "wthit.ralnenex.online" : "wthit.ralnenex.offline");
    }

    private static class_2561 yesNo(boolean value) {
        return class_2561.method_43471(value ? "wthit.ralnenex.yes" : "wthit.ralnenex.no");
    }

    private static class_2561 onOff(boolean value) {
        // Reuses the DERM screen's on and off keys instead of wthit.ralnenex keys.
        return class_2561.method_43471(value ? "screen.ralnenex.derm.on" : "screen.ralnenex.derm.off");
    }

    /**
     * Shows stored over capacity as plain watt numbers, for example "1200 / 5000 W".
     */
    private static class_2561 watts(long stored, long capacity) {
        return class_2561.method_43470(number(stored) + " / " + number(capacity) + " W");
    }

    private static class_2561 networkPowerLine(class_2487 data) {
        // Reads the powered flag that appendNetworkEnergy writes, so this line only shows the real
        // state for kinds whose capture called that helper.
        return line("wthit.ralnenex.network_power", class_2561.method_43471(data.method_10577("powered")
                ? "wthit.ralnenex.powered" : "wthit.ralnenex.unpowered"));
    }

    /**
     * A null network writes false and zeros, so a record always carries every energy key whether
     * or not a network was found.
     */
    private static void appendNetworkEnergy(class_2487 data, RalnenexNetwork network) {
        data.method_10556("powered", network != null && network.powered());
        data.method_10544("network_energy_w", network == null ? 0 : network.storedEnergyW());
        data.method_10544("network_energy_capacity_w", network == null ? 0 : network.energyCapacityW());
        data.method_10569("generators", network == null ? 0 : network.connectedGeneratorCount());
    }

    /**
     * weakest_cable is "none" both when there is no network and when the cable graph reports no
     * weakest tier.
     */
    private static void appendNetworkUnits(class_2487 data, RalnenexNetwork network) {
        data.method_10569("cores", network == null ? 0 : network.coreCount());
        data.method_10569("threads", network == null ? 0 : network.threadCount());
        data.method_10549("clock_rps", network == null ? 0.0D : network.clockSpeedRequestsPerSecond());
        data.method_10582("weakest_cable", network == null ? "none"
                : network.cableGraph().weakestTier().map(CableTier::serializedName).orElse("none"));
        data.method_10569("copper_cables", network == null ? 0 : network.cableGraph().cableCount(CableTier.COPPER));
        data.method_10569("gold_cables", network == null ? 0 : network.cableGraph().cableCount(CableTier.GOLD));
        data.method_10569("neutrix_cables", network == null ? 0 : network.cableGraph().cableCount(CableTier.NEUTRIX));
    }

    private static class_2561 coreLine(class_2487 data) {
        return line("wthit.ralnenex.cores", number(data.method_10550("cores")));
    }

    private static class_2561 threadLine(class_2487 data) {
        return line("wthit.ralnenex.threads", number(data.method_10550("threads")));
    }

    private static class_2561 clockLine(class_2487 data) {
        return line("wthit.ralnenex.clock_speed", formatDecimal(data.method_10574("clock_rps")) + " R/s");
    }

    private static class_2561 generatorBar(class_2487 data) {
        long stored = Math.max(0L, data.method_10537("generator_energy_w"));
        long capacity = Math.max(0L, data.method_10537("generator_capacity_w"));
        // A zero capacity gives ratio 0, which avoids dividing by zero. The clamp keeps an
        // over-full buffer at 100 percent.
        double ratio = capacity <= 0L ? 0.0D : Math.clamp((double) stored / capacity, 0.0D, 1.0D);
        // Ten bar cells: with 450 stored of 1000, the ratio is 0.45, so 4 cells are filled, 6 are
        // empty, and the bar reads 45%.
        int filled = (int) Math.floor(ratio * 10.0D);
        String bar = "\u2588".repeat(filled) + "\u2591".repeat(10 - filled);
        int percent = (int) Math.round(ratio * 100.0D);
        return class_2561.method_43470(bar + " " + percent + "% (" + number(stored) + " / "
                + number(capacity) + " W)");
    }

    private static class_2561 connectedGeneratorsLine(class_2487 data) {
        return line("wthit.ralnenex.connected_generators", number(data.method_10550("generators")));
    }

    private static String number(long value) {
        // Plain digits with no grouping separators, whatever the locale.
        return Long.toString(value);
    }

    private static String formatDecimal(double value) {
        // Whole values print with no decimals, for example 3.0 as "3". Other values print with two
        // decimals, using a period through Locale.ROOT, for example 2.5 as "2.50".
        return value == Math.rint(value) ? Long.toString(Math.round(value)) : String.format(Locale.ROOT, "%.2f", value);
    }

    /**
     * Turns a stored fluid id back into a name, and shows the empty text when the id does not
     * parse or the registry lookup gives null or class_3612.field_15906.
     */
    private static class_2561 fluidName(String id) {
        class_2960 location = class_2960.method_12829(id);
        if (location == null) {
            return class_2561.method_43471("wthit.ralnenex.empty");
        }
        class_3611 fluid = class_7923.field_41173.method_10223(location);
        if (fluid == null || fluid == class_3612.field_15906) {
            return class_2561.method_43471("wthit.ralnenex.empty");
        }
        return FluidVariantAttributes.getName(FluidVariant.of(fluid));
    }
}
