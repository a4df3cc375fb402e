/*
 * Finds fluid tanks beside a network's VSC interface positions and returns them as an unmodifiable
 * list. Positions are sorted by their method_10063 long, so tanks come back in the same order each
 * call. Fiber block entities are checked on all six directions, each needing a VSC and a routed
 * side. VscInterfaceBlock positions are checked only on the face derived from FACING. One visited
 * set across both paths keeps a tank shared by two interfaces from being listed twice.
 */
package dev.ralnenex.fluid;

import dev.ralnenex.block.VscInterfaceBlock;
import dev.ralnenex.blockentity.FluidTankBlockEntity;
import dev.ralnenex.blockentity.NetworkFiberBlockEntity;
import dev.ralnenex.network.RalnenexNetwork;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

/**
 * Collects the fluid tanks attached to a network's routed VSC interfaces, in
 * a stable order and without duplicates.
 */
public final class NetworkFluidAccess {

    private NetworkFluidAccess() {
    }

    public static List<FluidTankBlockEntity> tanks(class_3218 level, RalnenexNetwork network) {
        List<FluidTankBlockEntity> tanks = new ArrayList<>();
        Set<class_2338> visited = new HashSet<>();
        // A stable order means importInto tries the same tank first each time.
        for (class_2338 interfacePos : network.vscInterfaces().stream()
                .sorted(Comparator.comparingLong(class_2338::method_10063))
                .toList()) {
            if (level.method_8321(interfacePos) instanceof NetworkFiberBlockEntity fiber) {
                for (class_2350 direction : class_2350.values()) {
                    class_2338 tankPos = interfacePos.method_10093(direction);
                    // visited.add runs only after the VSC and routing checks pass, so a side that
                    // is rejected can still be reached from another interface. A position is
                    // marked as visited even when it holds no tank.
                    if (fiber.hasVsc(direction)
                            && network.storageIndex().isRwbRouted(interfacePos, direction)
                            && visited.add(tankPos)
                            && level.method_8321(tankPos) instanceof FluidTankBlockEntity tank) {
                        tanks.add(tank);
                    }
                }
                // Fiber positions never fall through to the block-state check below.
                continue;
            }

            class_2680 interfaceState = level.method_8320(interfacePos);
            // The block form is routed as a whole, so routing is checked with a null direction.
            if (interfaceState.method_26204() instanceof VscInterfaceBlock
                    && network.storageIndex().isRwbRouted(interfacePos, null)) {
                class_2350 attachedFace = interfaceState.method_11654(VscInterfaceBlock.FACING).method_10153();
                addTank(level, interfacePos.method_10093(attachedFace), visited, tanks);
            }
        }
        return List.copyOf(tanks);
    }

    private static void addTank(
            class_3218 level,
            class_2338 tankPos,
            Set<class_2338> visited,
            List<FluidTankBlockEntity> tanks
    ) {
        // Uses the same de-duplication as the fiber path.
        if (visited.add(tankPos) && level.method_8321(tankPos) instanceof FluidTankBlockEntity tank) {
            tanks.add(tank);
        }
    }
}
