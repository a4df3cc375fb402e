/*
 * A chargeable battery item that keeps its stored energy in an ENERGY data component on the stack.
 * energy() is the one read path, and the item bar width, bar colour and tooltip all go through it.
 * A stack without the component reads as an empty component built with CAPACITY_W.
 */
package dev.ralnenex.item;

import dev.ralnenex.energy.EnergyComponent;
import dev.ralnenex.registry.RalnenexDataComponents;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;
import net.minecraft.class_3532;

public final class BatteryItem extends class_1792 {
    public static final long CAPACITY_W = 20_000L;

    public BatteryItem(class_1792.class_1793 properties) {
        super(properties);
    }

    /**
     * When the stack has no ENERGY component, this falls back to EnergyComponent.empty(CAPACITY_W)
     * rather than to null, so callers can always read stored and capacity.
     */
    public static EnergyComponent energy(class_1799 stack) {
        return stack.method_57825(RalnenexDataComponents.ENERGY, EnergyComponent.empty(CAPACITY_W));
    }

    @Override
    public boolean method_31567(class_1799 stack) {
        // The bar is shown at every charge level, including zero.
        return true;
    }

    @Override
    public int method_31569(class_1799 stack) {
        EnergyComponent energy = energy(stack);
        // Scales the charge onto the 13-step bar; for example 5,000 of 20,000 gives round(13 ×
        // 0.25) = round(3.25) = 3.
        return Math.round(13f * energy.stored() / energy.capacity());
    }

    @Override
    public int method_31571(class_1799 stack) {
        EnergyComponent energy = energy(stack);
        float charge = (float)energy.stored() / energy.capacity();
        // The hue runs from 0 when empty to one third when full, so the colour shifts from red
        // toward green with charge; 5,000 of 20,000 gives a hue of 0.25 / 3 ≈ 0.083.
        return class_3532.method_15369(charge / 3.0f, 1.0f, 1.0f);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip,
            class_1836 flag) {
        super.method_7851(stack, context, tooltip, flag);
        EnergyComponent energy = energy(stack);
        tooltip.add(class_2561.method_43469("tooltip.ralnenex.battery.energy", energy.stored(), energy.capacity())
                .method_27692(class_124.field_1054));
        tooltip.add(class_2561.method_43471("tooltip.ralnenex.battery.description")
                .method_27692(class_124.field_1080));
    }
}
