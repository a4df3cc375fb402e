/*
 * Looks up DIGITAL_CAPACITY_KB on a stack, with 64 MB in kilobytes as the fallback, so the drive
 * and upgrade recipes read module capacity the same way.
 */
package dev.ralnenex.recipe;

import dev.ralnenex.registry.RalnenexDataComponents;
import dev.ralnenex.storage.digital.DigitalSize;

import net.minecraft.class_1799;

final class StorageModuleCapacity {
    private StorageModuleCapacity() {
    }

    static long get(class_1799 stack) {
        return stack.method_57825(
                RalnenexDataComponents.DIGITAL_CAPACITY_KB,
                DigitalSize.ofMegabytes(64).kilobytes()
        );
    }
}
