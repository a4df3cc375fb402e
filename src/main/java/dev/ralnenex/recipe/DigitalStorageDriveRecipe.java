/*
 * A crafting recipe that turns a 2x2 block of metal plate and storage module on top, with circuit
 * board and copper wire below, into a digital storage drive sized from the module's capacity.
 * findPattern slides that 2x2 window over the grid. It accepts a placement where all four items
 * match, every other slot is empty, and the capacity lies between 64 MB and 1 GB inclusive.
 * matches and assemble both rerun that search, and method_8115 and method_8116 delegate to them.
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

public final class DigitalStorageDriveRecipe extends class_1852 {
    /**
     * Carries the matched module stack so assemble can read its capacity.
     */
    private record Pattern(class_1799 module) {
    }

    public DigitalStorageDriveRecipe(class_7710 category) {
        super(category);
    }

    public boolean matches(class_9694 input, class_1937 level) {
        return findPattern(input) != null;
    }

    public class_1799 assemble(class_9694 input, class_7225.class_7874 registries) {
        Pattern pattern = findPattern(input);
        if (pattern == null) {
            return class_1799.field_8037;
        }
        return RalnenexItems.digitalStorageDrive(StorageModuleCapacity.get(pattern.module()));
    }

    @Override
    public boolean method_8113(int width, int height) {
        // A grid smaller than 2x2 cannot hold the pattern.
        return width >= 2 && height >= 2;
    }

    @Override
    public class_1865<?> method_8119() {
        return RalnenexRecipeSerializers.DIGITAL_STORAGE_DRIVE;
    }

    @Override
    public class_1799 method_8110(class_7225.class_7874 registries) {
        // The displayed drive uses 64 MB, the smallest capacity findPattern accepts.
        return RalnenexItems.digitalStorageDrive(DigitalSize.ofMegabytes(64).kilobytes());
    }

    @Override
    public class_2371<class_1856> method_8117() {
        class_2371<class_1856> ingredients = class_2371.method_10211();
        ingredients.add(class_1856.method_8091(RalnenexItems.METAL_PLATE));
        ingredients.add(class_1856.method_8091(RalnenexItems.STORAGE_MODULE));
        ingredients.add(class_1856.method_8091(RalnenexItems.CIRCUIT_BOARD));
        ingredients.add(class_1856.method_8091(RalnenexItems.COPPER_WIRE));
        return ingredients;
    }

    private static Pattern findPattern(class_9694 input) {
        // Both loops stop one short of the last row and column so x + 1 and y + 1 stay inside;
        // e.g. a 3x3 grid tries origins 0 and 1 on each axis, four placements in all.
        for (int y = 0; y <= input.method_59992() - 2; y++) {
            for (int x = 0; x <= input.method_59991() - 2; x++) {
                class_1799 plate = input.method_59985(x, y);
                class_1799 module = input.method_59985(x + 1, y);
                class_1799 circuit = input.method_59985(x, y + 1);
                class_1799 wire = input.method_59985(x + 1, y + 1);
                if (!plate.method_31574(RalnenexItems.METAL_PLATE)
                        || !module.method_31574(RalnenexItems.STORAGE_MODULE)
                        || !circuit.method_31574(RalnenexItems.CIRCUIT_BOARD)
                        || !wire.method_31574(RalnenexItems.COPPER_WIRE)
                        || !onlyPattern(input, x, y)) {
                    continue;
                }
                long capacity = StorageModuleCapacity.get(module);
                // Both bounds are in kilobytes and both are inclusive; a module without a capacity
                // component reads as 64 MB through StorageModuleCapacity, so it passes.
                if (capacity >= DigitalSize.ofMegabytes(64).kilobytes()
                        && capacity <= DigitalSize.ofGigabytes(1).kilobytes()) {
                    return new Pattern(module);
                }
            }
        }
        // Null when no placement passes; matches and assemble treat that as no match.
        return null;
    }

    // Every slot outside the 2x2 pattern must be empty.
    private static boolean onlyPattern(class_9694 input, int patternX, int patternY) {
        for (int y = 0; y < input.method_59992(); y++) {
            for (int x = 0; x < input.method_59991(); x++) {
                // inside covers columns patternX to patternX + 1 and rows patternY to patternY +
                // 1.
                boolean inside = x >= patternX && x < patternX + 2 && y >= patternY && y < patternY + 2;
                if (!inside && !input.method_59985(x, y).method_7960()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public class_1799 method_8116(class_9694 input, class_7225.class_7874 registries) {
        return assemble(input, registries);
    }

    @Override
    public boolean method_8115(class_9694 input, class_1937 level) {
        return matches(input, level);
    }
}
