/*
 * Declares item tag keys under class_7924.field_41197, each with an id from Ralnenex.id. Two keys
 * are built directly, and the ten digital_size tier keys go through one helper that adds a shared
 * path prefix.
 */
package dev.ralnenex.registry;

import dev.ralnenex.Ralnenex;

import net.minecraft.class_1792;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

/** Item tags. */
public final class RalnenexItemTags {

    /**
     * Built directly rather than through digitalSize, so its id has no digital_size/ prefix.
     */
    public static final class_6862<class_1792> BATTERIES = class_6862.method_40092(class_7924.field_41197, Ralnenex.id("batteries"));

    public static final class_6862<class_1792> JETPACK_FUELS =
            class_6862.method_40092(class_7924.field_41197, Ralnenex.id("jetpack_fuels"));

    /** Digital-Size rarity tier tags, under digital_size/. */
    public static final class_6862<class_1792> DIGITAL_SIZE_ABUNDANT = digitalSize("abundant");
    /**
     * Declared from most plentiful to unique, each tier passing only its last path segment to the
     * helper.
     */
    public static final class_6862<class_1792> DIGITAL_SIZE_COMMON = digitalSize("common");
    public static final class_6862<class_1792> DIGITAL_SIZE_STANDARD = digitalSize("standard");
    public static final class_6862<class_1792> DIGITAL_SIZE_UNCOMMON = digitalSize("uncommon");
    public static final class_6862<class_1792> DIGITAL_SIZE_SCARCE = digitalSize("scarce");
    public static final class_6862<class_1792> DIGITAL_SIZE_RARE = digitalSize("rare");
    public static final class_6862<class_1792> DIGITAL_SIZE_VERY_RARE = digitalSize("very_rare");
    public static final class_6862<class_1792> DIGITAL_SIZE_EPIC = digitalSize("epic");
    public static final class_6862<class_1792> DIGITAL_SIZE_LEGENDARY = digitalSize("legendary");
    public static final class_6862<class_1792> DIGITAL_SIZE_UNIQUE = digitalSize("unique");

    /**
     * Nests the tier under digital_size/, so "epic" becomes the tag id ralnenex:digital_size/epic.
     */
    private static class_6862<class_1792> digitalSize(String tier) {
        // Every tier constant goes through this line, so changing the prefix here moves all ten
        // tags together.
        return class_6862.method_40092(class_7924.field_41197, Ralnenex.id("digital_size/" + tier));
    }

    /**
     * The constructor is private, so the class only holds constants.
     */
    private RalnenexItemTags() {}
}
