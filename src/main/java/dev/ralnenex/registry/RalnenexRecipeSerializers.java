/*
 * Registers four recipe serializers in static initializers, all through one generic helper that
 * returns each serializer as its own type, so every field keeps its concrete recipe parameter.
 * Three wrap a constructor reference in class_1866, while the alloy forge supplies its own
 * AlloyForgeRecipe.Serializer. Loading the class, which initialize forces, performs all the
 * registrations.
 */
package dev.ralnenex.registry;

import dev.ralnenex.Ralnenex;
import dev.ralnenex.recipe.AlloyForgeRecipe;
import dev.ralnenex.recipe.DigitalStorageDriveRecipe;
import dev.ralnenex.recipe.FacadeRecipe;
import dev.ralnenex.recipe.StorageModuleUpgradeRecipe;

import net.minecraft.class_1865;
import net.minecraft.class_1866;
import net.minecraft.class_2378;
import net.minecraft.class_7923;

/**
 * Custom recipe serializers.
 */
public final class RalnenexRecipeSerializers {

    /**
     * The constructor reference DigitalStorageDriveRecipe::new is what class_1866 calls to create
     * each recipe instance.
     */
    public static final class_1865<DigitalStorageDriveRecipe> DIGITAL_STORAGE_DRIVE = register(
            "digital_storage_drive", new class_1866<>(DigitalStorageDriveRecipe::new));

    public static final class_1865<StorageModuleUpgradeRecipe> STORAGE_MODULE_UPGRADE = register(
            "storage_module_upgrade", new class_1866<>(StorageModuleUpgradeRecipe::new));

    public static final class_1865<FacadeRecipe> FACADE = register(
            "facade", new class_1866<>(FacadeRecipe::new));

    public static final class_1865<AlloyForgeRecipe> ALLOY_FORGE = register(
            "alloy_forge", new AlloyForgeRecipe.Serializer());

    private RalnenexRecipeSerializers() {}

    public static void initialize() {}

    /**
     * The bound T extends class_1865<?> lets one helper take any serializer and return it typed
     * exactly as passed, with the id from Ralnenex.id(name).
     */
    private static <T extends class_1865<?>> T register(String name, T serializer) {
        return class_2378.method_10230(class_7923.field_41189, Ralnenex.id(name), serializer);
    }
}
