/*
 * Gathers network rebuild requests between ticks and hands them out as one Request each time drain
 * is called. request marks a full rebuild. requestAt and requestExcluding record changed
 * positions, and the latter also excludes that position. include undoes an exclusion without
 * raising the pending flag. drain returns nothing unless something set pending, then resets all
 * state.
 */
package dev.ralnenex.network;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_2338;

/** Coalesces world-event topology changes while allowing exact block-position exclusions. */
final class NetworkRebuildQueue {
    private final Set<class_2338> excludedPositions = new HashSet<>();
    private final Set<class_2338> changedPositions = new HashSet<>();
    private boolean pending;
    private boolean full;

    void request() {
        pending = true;
        full = true;
    }

    void requestAt(class_2338 position) {
        // Positions are stored through method_10062, so the set holds its own copies keyed by
        // position.
        changedPositions.add(position.method_10062());
        pending = true;
    }

    void requestExcluding(class_2338 position) {
        excludedPositions.add(position.method_10062());
        changedPositions.add(position.method_10062());
        pending = true;
    }

    void include(class_2338 position) {
        // include removes the position exactly as passed, not its method_10062 copy. It also
        // leaves pending unchanged, so it takes effect only with a drain that something else
        // triggered.
        excludedPositions.remove(position);
        changedPositions.add(position.method_10062());
    }

    Optional<Request> drain() {
        if (!pending) return Optional.empty();
        pending = false;
        // The sets are copied before clearing, so the returned Request is not emptied by the clear
        // calls below.
        Request request = new Request(Set.copyOf(excludedPositions), Set.copyOf(changedPositions), full);
        excludedPositions.clear();
        changedPositions.clear();
        full = false;
        return Optional.of(request);
    }

    record Request(Set<class_2338> excludedPositions, Set<class_2338> changedPositions, boolean full) {}
}
