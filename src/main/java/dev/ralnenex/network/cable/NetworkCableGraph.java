/*
 * Models a network of machine and cable positions and answers reachability questions over it with
 * breadth-first searches. Two positions are linked when one is the method_10093 result of the
 * other for some class_2350 value and isValidEdge accepts the pair. direct finds a path with the
 * fewest steps and turns it into a CableRoute, taking throughput and efficiency from the cable
 * tiers on it. viaProcessor joins two direct routes through whichever processor gives the shortest
 * combined path. Both store results in maps that grow with each new endpoint pair, while
 * distanceMeasurement and assignNearestSources search again on every call.
 */
package dev.ralnenex.network.cable;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_2338;
import net.minecraft.class_2350;

public final class NetworkCableGraph {
    /**
     * Union of machine and cable positions; a search only steps onto positions in this set.
     */
    private final Set<class_2338> nodes;
    private final Map<class_2338, CableTier> cables;
    private final Set<class_2338> topologyLinks;
    private final Set<class_2338> processorSet;
    /**
     * Processors sorted by their method_10063 value, so findViaProcessor tries them in the same
     * order on every run and ties go to the earliest.
     */
    private final List<class_2338> processors;
    private final Map<CableTier, Integer> cableCounts;
    private final Optional<CableTier> weakestTier;
    /**
     * Keyed by RouteKey.of, so a pair and its reverse share one cached search.
     */
    private final Map<RouteKey, CableRoute> directRoutes = new HashMap<>();
    /**
     * Keyed by RouteKey.ordered, so each direction is searched and stored separately.
     */
    private final Map<RouteKey, CableRoute> processorRoutes = new HashMap<>();

    public NetworkCableGraph(Set<class_2338> machineNodes, Map<class_2338, CableTier> cableNodes,
                             Set<class_2338> processorPositions) {
        // With no topology links given, only cables and processor pairs make edges.
        this(machineNodes, cableNodes, processorPositions, Set.of());
    }

    public NetworkCableGraph(Set<class_2338> machineNodes, Map<class_2338, CableTier> cableNodes,
                             Set<class_2338> processorPositions, Set<class_2338> topologyLinks) {
        var allNodes = new HashSet<>(machineNodes);
        allNodes.addAll(cableNodes.keySet());
        this.nodes = Set.copyOf(allNodes);
        this.cables = Map.copyOf(cableNodes);
        this.topologyLinks = Set.copyOf(topologyLinks);
        this.processorSet = Set.copyOf(processorPositions);
        this.processors = processorPositions.stream()
                .sorted(Comparator.comparingLong(class_2338::method_10063))
                .map(class_2338::method_10062)
                .toList();

        EnumMap<CableTier, Integer> counts = new EnumMap<>(CableTier.class);
        CableTier weakest = null;
        // Counts each tier and keeps the one with the smallest dts; weakestTier stays empty when
        // there are no cables.
        for (CableTier tier : cables.values()) {
            counts.merge(tier, 1, Integer::sum);
            if (weakest == null || tier.dts() < weakest.dts()) weakest = tier;
        }
        this.cableCounts = Map.copyOf(counts);
        this.weakestTier = Optional.ofNullable(weakest);
    }

    public CableRoute direct(class_2338 source, class_2338 destination) {
        // Sorting the pair first lets A to B and B to A reuse one search.
        RouteKey key = RouteKey.of(source, destination);
        CableRoute canonical = directRoutes.computeIfAbsent(key,
                ignored -> findDirect(key.first(), key.second()));
        // The cached route runs from key.first(), so a caller whose source is the second position
        // gets a reversed copy.
        return key.reversedFrom(source) ? reverse(canonical) : canonical;
    }

    public CableRoute viaProcessor(class_2338 source, class_2338 destination) {
        // viaProcessor uses this key without sorting the pair, so the route it returns already
        // starts at source.
        RouteKey key = RouteKey.ordered(source, destination);
        return processorRoutes.computeIfAbsent(key,
                ignored -> findViaProcessor(source, destination));
    }

    public int cableCount(CableTier tier) { return cableCounts.getOrDefault(tier, 0); }
    public Optional<CableTier> weakestTier() { return weakestTier; }
    public int totalCableCount() { return cables.size(); }

    public int distance(class_2338 source, class_2338 destination) {
        return distanceMeasurement(source, destination).distance();
    }

    public DistanceMeasurement distanceMeasurement(class_2338 source, class_2338 destination) {
        // An unknown endpoint gives MAX_VALUE with zero visited nodes and edge checks.
        if (!nodes.contains(source) || !nodes.contains(destination)) {
            return new DistanceMeasurement(Integer.MAX_VALUE, 0, 0);
        }
        if (source.equals(destination)) return new DistanceMeasurement(0, 1, 0);

        ArrayDeque<class_2338> pending = new ArrayDeque<>();
        Map<class_2338, Integer> distances = new HashMap<>();
        // The source counts as the first visited node.
        int visited = 1;
        int examinedEdges = 0;
        pending.add(source);
        distances.put(source, 0);
        while (!pending.isEmpty()) {
            class_2338 current = pending.removeFirst();
            // Every neighbour found from current lies one step further than current.
            int distance = distances.get(current) + 1;
            for (class_2350 direction : class_2350.values()) {
                examinedEdges++;
                class_2338 neighbor = current.method_10093(direction);
                // Skips positions outside the graph, positions already reached, and pairs that
                // isValidEdge rejects.
                if (!nodes.contains(neighbor) || distances.containsKey(neighbor)
                        || !isValidEdge(current, neighbor)) continue;
                visited++;
                // Stops as soon as the destination is discovered, so visitedNodes and edgeChecks
                // show only the work done up to that point.
                if (neighbor.equals(destination)) {
                    return new DistanceMeasurement(distance, visited, examinedEdges);
                }
                distances.put(neighbor, distance);
                pending.addLast(neighbor);
            }
        }
        // An unreachable destination gives MAX_VALUE, together with the work spent on the whole
        // reachable component.
        return new DistanceMeasurement(Integer.MAX_VALUE, visited, examinedEdges);
    }

    /**
     * One multi-source BFS for competing endpoint candidates. Seeds are ordered by their value and then by
     * position, so ties resolve identically on every machine.
     */
    public SourceAssignment assignNearestSources(Map<class_2338, Long> sources) {
        // sourceCount still reports how many candidates were supplied, even when nothing is
        // searched.
        if (sources.isEmpty() || nodes.isEmpty()) {
            return new SourceAssignment(Map.of(), 0, 0, sources.size());
        }
        ArrayDeque<class_2338> pending = new ArrayDeque<>();
        Map<class_2338, Long> owners = new HashMap<>();
        // Candidates outside the graph are dropped. The rest are queued by ascending value, then
        // by method_10063, which fixes their order in the queue.
        sources.entrySet().stream()
                .filter(source -> nodes.contains(source.getKey()))
                .sorted(Comparator.comparingLong(Map.Entry<class_2338, Long>::getValue)
                        .thenComparingLong(source -> source.getKey().method_10063()))
                .forEach(source -> {
                    class_2338 position = source.getKey().method_10062();
                    // putIfAbsent keeps the first claim when two entries map to the same position.
                    if (owners.putIfAbsent(position, source.getValue()) == null) pending.addLast(position);
                });
        int examinedEdges = 0;
        // Each wave keeps its seed order, so a node that two seeds reach at the same distance goes
        // to the one queued first. For example, with seeds valued 5 and 9 and a node three steps
        // from each, the node is owned by 5.
        while (!pending.isEmpty()) {
            class_2338 current = pending.removeFirst();
            long owner = owners.get(current);
            for (class_2350 direction : class_2350.values()) {
                examinedEdges++;
                class_2338 neighbor = current.method_10093(direction);
                if (nodes.contains(neighbor) && !owners.containsKey(neighbor)
                        && isValidEdge(current, neighbor)) {
                    owners.put(neighbor, owner);
                    pending.addLast(neighbor);
                }
            }
        }
        // Nodes that no seed can reach have no entry in owners.
        return new SourceAssignment(owners, owners.size(), examinedEdges, sources.size());
    }

    public record DistanceMeasurement(int distance, int visitedNodes, int edgeChecks) {}

    /** @param owners immutable source claims for every reachable node. */
    public record SourceAssignment(Map<class_2338, Long> owners, int visitedNodes, int edgeChecks,
                                   int sourceCount) {
        /**
         * The map is copied, so later changes to the argument do not reach the record.
         */
        public SourceAssignment { owners = Map.copyOf(owners); }
    }

    private CableRoute findViaProcessor(class_2338 source, class_2338 destination) {
        CableRoute best = CableRoute.unavailable();
        int bestLength = Integer.MAX_VALUE;
        // Each processor is a candidate midpoint, searched as source to processor and then
        // processor to destination.
        for (class_2338 processor : processors) {
            CableRoute first = direct(source, processor);
            CableRoute second = direct(processor, destination);
            if (!first.available() || !second.available()) continue;
            List<class_2338> combined = new ArrayList<>(first.positions());
            // The second leg starts at the processor, which already ends the first leg, so its
            // first position is dropped.
            combined.addAll(second.positions().subList(1, second.positions().size()));
            CableRoute candidate = routeFrom(combined);
            // A strict comparison keeps the earliest processor in sorted order when two combined
            // paths are the same length.
            if (combined.size() < bestLength) {
                best = candidate;
                bestLength = combined.size();
            }
        }
        return best;
    }

    private CableRoute findDirect(class_2338 source, class_2338 destination) {
        // Any endpoint outside the graph makes the route unavailable.
        if (!nodes.contains(source) || !nodes.contains(destination)) return CableRoute.unavailable();
        // This one-position route still fails available(), which needs at least two positions.
        if (source.equals(destination)) {
            return new CableRoute(List.of(source), Integer.MAX_VALUE,
                    CableTier.EFFICIENCY_SCALE, CableTier.NEUTRIX);
        }

        ArrayDeque<class_2338> queue = new ArrayDeque<>();
        Map<class_2338, class_2338> parent = new HashMap<>();
        Set<class_2338> visited = new HashSet<>();
        queue.add(source);
        visited.add(source);
        while (!queue.isEmpty()) {
            class_2338 current = queue.removeFirst();
            for (class_2350 direction : class_2350.values()) {
                class_2338 neighbor = current.method_10093(direction);
                // visited.add is checked last, so a position is marked only when the step onto it
                // is allowed.
                if (!nodes.contains(neighbor) || !isValidEdge(current, neighbor)
                        || !visited.add(neighbor)) continue;
                parent.put(neighbor, current);
                if (neighbor.equals(destination)) {
                    return routeFrom(reconstruct(source, destination, parent));
                }
                queue.addLast(neighbor);
            }
        }
        return CableRoute.unavailable();
    }

    /**
     * A step is allowed when either end is a cable or a topology link, or when both ends are
     * processors. Two adjacent machines with neither role are therefore not linked.
     */
    private boolean isValidEdge(class_2338 first, class_2338 second) {
        return cables.containsKey(first) || cables.containsKey(second)
                || topologyLinks.contains(first) || topologyLinks.contains(second)
                || (processorSet.contains(first) && processorSet.contains(second));
    }

    private CableRoute routeFrom(List<class_2338> path) {
        int bottleneck = Integer.MAX_VALUE;
        int efficiencyPpm = CableTier.EFFICIENCY_SCALE;
        // The weakest tier starts as NEUTRIX and only changes when a cable on the path has a lower
        // dts.
        CableTier weakest = CableTier.NEUTRIX;
        int cableCount = 0;
        for (class_2338 position : path) {
            CableTier tier = cables.get(position);
            // Positions without a cable, such as machines and processors, add no loss and no
            // throughput limit.
            if (tier == null) continue;
            cableCount++;
            bottleneck = Math.min(bottleneck, tier.dts());
            // For example, COPPER then GOLD gives (950_000 × 985_000 + 500_000) / 1_000_000 =
            // 935_750 ppm. The floor of 1 below keeps a long lossy path from reaching 0 and
            // becoming unavailable.
            if (tier.dts() < weakest.dts()) weakest = tier;
            // Segment losses multiply, rounded to the nearest ppm.
            efficiencyPpm = Math.max(1, (int) (((long) efficiencyPpm * tier.efficiencyPpm()
                    + CableTier.EFFICIENCY_SCALE / 2L) / CableTier.EFFICIENCY_SCALE));
        }
        // A path without any cable segment is not a route.
        if (cableCount == 0) return CableRoute.unavailable();
        // The bottleneck is the smallest dts of the cables on the path.
        return new CableRoute(path, bottleneck, efficiencyPpm, weakest);
    }

    private static List<class_2338> reconstruct(class_2338 source, class_2338 destination,
                                              Map<class_2338, class_2338> parent) {
        ArrayList<class_2338> reverse = new ArrayList<>();
        class_2338 current = destination;
        reverse.add(current);
        // Follows parent links back from the destination and returns an empty list if the chain
        // ends before reaching the source.
        while (!current.equals(source)) {
            current = parent.get(current);
            if (current == null) return List.of();
            reverse.add(current);
        }
        Collections.reverse(reverse);
        return List.copyOf(reverse);
    }

    private static CableRoute reverse(CableRoute route) {
        // An unavailable route is returned unchanged, because it has no positions to reverse.
        if (!route.available()) return route;
        var reversed = new ArrayList<>(route.positions());
        Collections.reverse(reversed);
        return new CableRoute(reversed, route.bottleneckDts(), route.efficiencyPpm(), route.weakestTier());
    }

    private record RouteKey(class_2338 first, class_2338 second) {
        private static RouteKey of(class_2338 first, class_2338 second) {
            // Puts the position with the lower method_10063 value first, so both orders of a pair
            // give the same key.
            return first.method_10063() <= second.method_10063() ? ordered(first, second) : ordered(second, first);
        }

        private static RouteKey ordered(class_2338 first, class_2338 second) {
            return new RouteKey(first.method_10062(), second.method_10062());
        }

        private boolean reversedFrom(class_2338 source) {
            // True when the caller's source is the second position in the key, so the cached route
            // must be reversed.
            return !first.equals(source);
        }
    }
}
