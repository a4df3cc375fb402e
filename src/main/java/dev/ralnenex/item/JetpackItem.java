/*
 * A chest-slot jetpack that stores both its fuel and its fuel capacity as data components on the
 * stack, so stacks of one item instance can differ in capacity. fuel, fuelCapacity and setFuel are
 * the shared accessors. They clamp values so readers never see negatives and stored fuel never
 * exceeds capacity. The item bar, its colour and the tooltip read through them; efficiency is
 * fixed per instance, exposed through efficiency() and used to pick the tooltip line.
 */
package dev.ralnenex.item;

import dev.ralnenex.registry.RalnenexDataComponents;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3532;
import net.minecraft.class_5151;

public final class JetpackItem extends class_1792 implements class_5151 {
    public static final int BASE_EFFICIENCY = 1;
    public static final int PRO_EFFICIENCY = 2;

    private final int efficiency;

    public JetpackItem(class_1792.class_1793 properties, int efficiency) {
        super(properties);
        // Values below 1 are raised to 1, so efficiency is never zero or negative.
        this.efficiency = Math.max(1, efficiency);
    }

    public int efficiency() {
        return efficiency;
    }

    public static int fuel(class_1799 stack) {
        // A missing component reads as 0, and a stored negative value is clamped to 0 as well.
        return Math.max(0, stack.method_57825(RalnenexDataComponents.JETPACK_FUEL, 0));
    }

    public static int fuelCapacity(class_1799 stack) {
        return Math.max(0, stack.method_57825(RalnenexDataComponents.JETPACK_FUEL_CAPACITY, 0));
    }

    /**
     * Capacity is clamped to at least 0 first, then fuel into [0, capacity]; setFuel(stack, 150,
     * 100) stores capacity 100 and fuel 100, and setFuel(stack, 5, -3) stores capacity 0 and fuel
     * 0.
     */
    public static void setFuel(class_1799 stack, int fuel, int capacity) {
        int safeCapacity = Math.max(0, capacity);
        int safeFuel = class_3532.method_15340(fuel, 0, safeCapacity);
        // Each component is written only when its value changes, so an unchanged stack is left
        // untouched.
        if (fuelCapacity(stack) != safeCapacity)
            stack.method_57379(RalnenexDataComponents.JETPACK_FUEL_CAPACITY, safeCapacity);
        if (fuel(stack) != safeFuel)
            stack.method_57379(RalnenexDataComponents.JETPACK_FUEL, safeFuel);
    }

    @Override
    public class_1304 method_7685() {
        return class_1304.field_6174;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        // Right-clicking equips the jetpack into the chest slot through the vanilla equip-and-swap
        // helper, which swaps out whatever is worn there.
        return method_48576(this, level, player, hand);
    }

    @Override
    public boolean method_31567(class_1799 stack) {
        // A stack with no capacity component, or a capacity of 0, shows no bar.
        return fuelCapacity(stack) > 0;
    }

    @Override
    public int method_31569(class_1799 stack) {
        int capacity = fuelCapacity(stack);
        // The zero check avoids dividing by zero; fuel 50 of 200 gives round(13 × 0.25) =
        // round(3.25) = 3.
        return capacity == 0 ? 0 : Math.round(13f * fuel(stack) / capacity);
    }

    @Override
    public int method_31571(class_1799 stack) {
        int capacity = fuelCapacity(stack);
        float charge = capacity == 0 ? 0f : (float)fuel(stack) / capacity;
        // The hue spans 0.08 when empty to 0.30 when full; fuel 50 of 200 gives 0.08 + 0.25 × 0.22
        // = 0.135.
        return class_3532.method_15369(0.08f + charge * 0.22f, 1f, 1f);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip,
            class_1836 flag) {
        super.method_7851(stack, context, tooltip, flag);
        tooltip.add(class_2561.method_43469("tooltip.ralnenex.jetpack.fuel", fuel(stack), fuelCapacity(stack))
                .method_27692(class_124.field_1065));
        // Any efficiency above BASE_EFFICIENCY, not only PRO_EFFICIENCY, gets the pro text.
        tooltip.add(class_2561.method_43471(efficiency > BASE_EFFICIENCY ? "tooltip.ralnenex.jetpack.efficiency.pro"
                : "tooltip.ralnenex.jetpack.efficiency.base").method_27692(class_124.field_1080));
    }
}
