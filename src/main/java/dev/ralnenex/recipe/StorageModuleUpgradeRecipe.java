/*
 * A recipe that doubles the capacity of storage modules placed on the edge slots around a storage
 * core. plan finds the core and checks its up to four edge neighbours. All modules there must
 * share one capacity from 64 MB up to but not including 1 GB, and the grid may hold nothing but
 * the core and those modules. The output is one module per input module at twice that capacity,
 * and matches and assemble both rebuild the plan.
 */
package dev.ralnenex.recipe;

import dev.ralnenex.registry.RalnenexItems;
import dev.ralnenex.registry.RalnenexRecipeSerializers;
import dev.ralnenex.storage.digital.DigitalSize;

import net.minecraft.class_1799;
import net.minecraft.class_1852;
import net.minecraft.class_1856;
import net.minecraft.class_1865;
import net.minecraft.class_1937;
import net.minecraft.class_2371;
import net.minecraft.class_7225;
import net.minecraft.class_7710;
import net.minecraft.class_9694;

public final class StorageModuleUpgradeRecipe extends class_1852 {
    // Edge slots around the central storage core.
    private static final int[][] MODULE_POSITIONS = {
            {1, 0},
            {0, 1},
            {2, 1},
            {1, 2}
    };

    public StorageModuleUpgradeRecipe(class_7710 category) {
        super(category);
    }

    public boolean matches(class_9694 input, class_1937 level) {
        return plan(input) != null;
    }

    public class_1799 assemble(class_9694 input, class_7225.class_7874 registries) {
        Upgrade upgrade = plan(input);
        if (upgrade == null) {
            return class_1799.field_8037;
        }
        // e.g. three 256 MB modules give three 512 MB modules; since plan keeps capacity below 1
        // GB, the doubled value stays below 2 GB.
        class_1799 result = RalnenexItems.storageModule(upgrade.capacityKilobytes() * 2);
        result.method_7939(upgrade.moduleCount());
        return result;
    }

    @Override
    public boolean method_8113(int width, int height) {
        // The full plus shape spans three columns and three rows.
        return width >= 3 && height >= 3;
    }

    @Override
    public class_1865<?> method_8119() {
        return RalnenexRecipeSerializers.STORAGE_MODULE_UPGRADE;
    }

    @Override
    public class_1799 method_8110(class_7225.class_7874 registries) {
        // Shows 128 MB, the doubled form of the smallest accepted 64 MB.
        return RalnenexItems.storageModule(DigitalSize.ofMegabytes(128).kilobytes());
    }

    @Override
    public class_2371<class_1856> method_8117() {
        class_2371<class_1856> ingredients = class_2371.method_10211();
        ingredients.add(class_1856.method_8091(RalnenexItems.STORAGE_MODULE));
        ingredients.add(class_1856.method_8091(RalnenexItems.STORAGE_CORE));
        return ingredients;
    }

    private static Upgrade plan(class_9694 input) {
        // The grid comes trimmed to its filled area, so the edge slots are found around the core.
        int core = 0;
        while (core < input.method_59983() && !input.method_59984(core).method_31574(RalnenexItems.STORAGE_CORE)) core++;
        // The loop stops at the first core, and reaching the end means the grid has no core.
        if (core == input.method_59983()) {
            return null;
        }

        // -1 marks that no module has set the shared capacity yet.
        long capacity = -1;
        int count = 0;
        for (int[] position : MODULE_POSITIONS) {
            // Offsets are shifted by one so that {1, 1} would be the core itself; e.g. a core at
            // slot 4 of a 3-wide grid sits at (1, 1), and {1, 0} maps to (1, 0).
            int x = core % input.method_59991() + position[0] - 1, y = core / input.method_59991() + position[1] - 1;
            // Positions outside the trimmed grid count as empty, so a core on an edge can still
            // match with fewer modules.
            class_1799 stack = x < 0 || y < 0 || x >= input.method_59991() || y >= input.method_59992() ? class_1799.field_8037 : input.method_59985(x, y);
            if (stack.method_7960()) {
                continue;
            }
            if (!stack.method_31574(RalnenexItems.STORAGE_MODULE)) {
                return null;
            }
            long found = StorageModuleCapacity.get(stack);
            if (capacity < 0) {
                capacity = found;
            } else if (capacity != found) {
                return null;
            }
            count++;
        }

        // A core alone fails on count == 0; the lower bound is inclusive and the upper one
        // exclusive.
        if (count == 0 || capacity < DigitalSize.ofMegabytes(64).kilobytes() || capacity >= DigitalSize.ofGigabytes(1).kilobytes()) {
            return null;
        }

        // Anything besides the core and the modules on its edges, such as a corner item, refuses the grid.
        if (java.util.stream.IntStream.range(0, input.method_59983()).filter(slot -> !input.method_59984(slot).method_7960()).count() != count + 1) {
            return null;
        }
        // Reached only when the filled slots are exactly the core plus count modules, so a second
        // core or a corner item has already been refused.
        return new Upgrade(capacity, count);
    }

    @Override
    public class_1799 method_8116(class_9694 input, class_7225.class_7874 registries) {
        return assemble(input, registries);
    }

    @Override
    public boolean method_8115(class_9694 input, class_1937 level) {
        return matches(input, level);
    }

    /**
     * Holds the shared capacity and the number of modules that assemble scales the output by.
     */
    private record Upgrade(long capacityKilobytes, int moduleCount) {
    }
}
