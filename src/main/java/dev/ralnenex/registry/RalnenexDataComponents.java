/*
 * Declares the mod's data component types. Each one is registered under a mod-namespaced id while
 * the class initializes and kept in a static field. Every component gets one codec through
 * method_57881 and a second through method_57882. Simple values add Mojang Codec range or validate
 * checks, while composite ones reuse the CODEC and STREAM_CODEC constants of their own classes and
 * also call method_59871. integerComponent packs the common non-negative integer setup. Because
 * RalnenexBlocks.registerLpu reads SBPU_TIER, initializing that class also initializes this one.
 */
package dev.ralnenex.registry;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import dev.ralnenex.Ralnenex;
import dev.ralnenex.energy.EnergyComponent;
import dev.ralnenex.storage.DsdContents;
import dev.ralnenex.storage.IddContents;
import dev.ralnenex.wireless.WtaLink;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9135;
import net.minecraft.class_9331;

public final class RalnenexDataComponents {
    /**
     * intRange(0, Integer.MAX_VALUE) accepts 0 and rejects any negative number, so a value of -1
     * fails the codec. Both jetpack fields spell out the same setup that integerComponent builds.
     */
    public static final class_9331<Integer> JETPACK_FUEL = class_2378.method_10230(class_7923.field_49658,
            Ralnenex.id("jetpack_fuel"),
            class_9331.<Integer>method_57873()
                    .method_57881(Codec.intRange(0, Integer.MAX_VALUE))
                    .method_57882(class_9135.field_48550)
                    .method_57880());

    public static final class_9331<Integer> JETPACK_FUEL_CAPACITY = class_2378.method_10230(class_7923.field_49658,
            Ralnenex.id("jetpack_fuel_capacity"),
            class_9331.<Integer>method_57873()
                    .method_57881(Codec.intRange(0, Integer.MAX_VALUE))
                    .method_57882(class_9135.field_48550)
                    .method_57880());

    /**
     * method_59871 appears only on the four components whose codecs come from their own classes:
     * ENERGY, IDD_CONTENTS, DSD_CONTENTS and WTA_LINK.
     */
    public static final class_9331<EnergyComponent> ENERGY = class_2378.method_10230(class_7923.field_49658,
            Ralnenex.id("energy"),
            class_9331.<EnergyComponent>method_57873()
                    .method_57881(EnergyComponent.CODEC)
                    .method_57882(EnergyComponent.STREAM_CODEC)
                    .method_59871()
                    .method_57880());

    public static final class_9331<IddContents> IDD_CONTENTS = class_2378.method_10230(class_7923.field_49658,
            Ralnenex.id("idd_contents"),
            class_9331.<IddContents>method_57873()
                    .method_57881(IddContents.CODEC)
                    .method_57882(IddContents.STREAM_CODEC)
                    .method_59871()
                    .method_57880());

    /**
     * validate lets 0 and any positive value pass; 2048 passes, while -1 returns the error with
     * its message. The check belongs only to the codec passed to method_57881, and method_57882
     * gets class_9135.field_48551 as is.
     */
    public static final class_9331<Long> DIGITAL_CAPACITY_KB = class_2378.method_10230(class_7923.field_49658,
            Ralnenex.id("digital_capacity_kb"),
            class_9331.<Long>method_57873()
                    .method_57881(Codec.LONG.validate(value -> value >= 0L
                            ? DataResult.success(value)
                            : DataResult.error(() -> "Digital capacity cannot be negative")))
                    .method_57882(class_9135.field_48551)
                    .method_57880());

    /**
     * The range is inclusive, so exactly the values 0, 1, 2 and 3 pass and 4 fails. registerLpu
     * presets this component on the logic processor item.
     */
    public static final class_9331<Integer> SBPU_TIER = class_2378.method_10230(class_7923.field_49658,
            Ralnenex.id("sbpu_tier"),
            class_9331.<Integer>method_57873()
                    .method_57881(Codec.intRange(0, 3))
                    .method_57882(class_9135.field_48550)
                    .method_57880());

    /**
     * The four LPU integers go through integerComponent, so each accepts 0 up to
     * Integer.MAX_VALUE.
     */
    public static final class_9331<Integer> LPU_ALLOCATION_VERSION = integerComponent("lpu_allocation_version");
    public static final class_9331<Integer> LPU_ROUTES = integerComponent("lpu_routes");
    public static final class_9331<Integer> LPU_USABLE_THREADS = integerComponent("lpu_usable_threads");
    public static final class_9331<Integer> LPU_THROUGHPUT = integerComponent("lpu_throughput");
    /**
     * A plain boolean with no check, spelled out because integerComponent only builds integer
     * components.
     */
    public static final class_9331<Boolean> LPU_AUTO_ALLOCATION = class_2378.method_10230(class_7923.field_49658,
            Ralnenex.id("lpu_auto_allocation"),
            class_9331.<Boolean>method_57873()
                    .method_57881(Codec.BOOL)
                    .method_57882(class_9135.field_48547)
                    .method_57880());

    public static final class_9331<DsdContents> DSD_CONTENTS = class_2378.method_10230(class_7923.field_49658,
            Ralnenex.id("dsd_contents"),
            class_9331.<DsdContents>method_57873()
                    .method_57881(DsdContents.CODEC)
                    .method_57882(DsdContents.STREAM_CODEC)
                    .method_59871()
                    .method_57880());

    public static final class_9331<WtaLink> WTA_LINK = class_2378.method_10230(class_7923.field_49658,
            Ralnenex.id("wta_link"),
            class_9331.<WtaLink>method_57873()
                    .method_57881(WtaLink.CODEC)
                    .method_57882(WtaLink.STREAM_CODEC)
                    .method_59871()
                    .method_57880());

    /**
     * Stores a class_2960 using that class's own two codec fields. Nothing here checks which value
     * it holds.
     */
    public static final class_9331<class_2960> FACADE_BLOCK = class_2378.method_10230(class_7923.field_49658,
            Ralnenex.id("facade_block"),
            class_9331.<class_2960>method_57873()
                    .method_57881(class_2960.field_25139)
                    .method_57882(class_2960.field_48267)
                    .method_57880());

    /**
     * Private so that the class cannot be instantiated.
     */
    private RalnenexDataComponents() {
    }

    /**
     * Calling it forces the static initializers above to run, and with them every registration.
     */
    public static void initialize() {
    }

    /**
     * Registers at once under Ralnenex.id(name) with the same non-negative range as JETPACK_FUEL.
     * It is called only from field initializers, so their declaration order sets the registration
     * order.
     */
    private static class_9331<Integer> integerComponent(String name) {
        return class_2378.method_10230(class_7923.field_49658,
                Ralnenex.id(name),
                class_9331.<Integer>method_57873()
                        .method_57881(Codec.intRange(0, Integer.MAX_VALUE))
                        .method_57882(class_9135.field_48550)
                        .method_57880());
    }
}
