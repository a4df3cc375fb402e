/*
 * Block item for the LPU that also shows the SBPU tier and allocation settings stored as data
 * components on the stack. variant builds a ready-made stack for one tier with that tier's default
 * allocation, and the display name and tooltip read those components back. Allocation lines appear
 * only when the stored allocation version equals LpuAllocation.FORMAT_VERSION. Stacks written
 * under another version still show their tier, but not their routes, threads or throughput.
 */
package dev.ralnenex.item;

import dev.ralnenex.network.compute.LpuAllocation;
import dev.ralnenex.network.compute.SbpuTier;
import dev.ralnenex.registry.RalnenexDataComponents;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2248;
import net.minecraft.class_2561;

public final class LpuBlockItem extends class_1747 {
    private final List<String> tooltipKeys;

    public LpuBlockItem(class_2248 block, class_1792.class_1793 properties, String... tooltipKeys) {
        super(block, properties);
        // List.of copies the keys into an unmodifiable list and throws NullPointerException on a
        // null key, so a bad key fails at construction rather than when the tooltip is drawn.
        this.tooltipKeys = List.of(tooltipKeys);
    }

    public class_1799 variant(SbpuTier tier) {
        // A null tier falls back to K3 instead of failing.
        SbpuTier safe = tier == null ? SbpuTier.K3 : tier;
        var allocation = LpuAllocation.defaults(safe);
        class_1799 stack = new class_1799(this);
        stack.method_57379(RalnenexDataComponents.SBPU_TIER, safe.componentValue());
        // The version is stored alongside the allocation so the tooltip can tell whether the
        // route, thread and throughput values follow the current format.
        stack.method_57379(RalnenexDataComponents.LPU_ALLOCATION_VERSION, LpuAllocation.FORMAT_VERSION);
        stack.method_57379(RalnenexDataComponents.LPU_ROUTES, allocation.routes());
        stack.method_57379(RalnenexDataComponents.LPU_USABLE_THREADS, allocation.usableThreads());
        stack.method_57379(RalnenexDataComponents.LPU_THROUGHPUT, allocation.throughput());
        // Auto allocation always starts off, so the tooltip of a fresh variant shows MANUAL.
        stack.method_57379(RalnenexDataComponents.LPU_AUTO_ALLOCATION, false);
        return stack;
    }

    @Override
    public class_2561 method_7864(class_1799 stack) {
        SbpuTier tier = SbpuTier.fromComponent(stack.method_57824(RalnenexDataComponents.SBPU_TIER));
        // The tier's model name is the argument of the variant name, so stacks of the same block
        // item are named per tier.
        return class_2561.method_43469("item.ralnenex.lpu_variant", tier.model());
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip,
            class_1836 flag) {
        super.method_7851(stack, context, tooltip, flag);
        SbpuTier tier = SbpuTier.fromComponent(stack.method_57824(RalnenexDataComponents.SBPU_TIER));
        tooltip.add(class_2561.method_43469("tooltip.ralnenex.lpu.sbpu", tier.model(), tier.parameters())
                .method_27692(class_124.field_1075));
        // Comparing through Integer.valueOf(...).equals treats a missing version component, which
        // reads as null, as a mismatch instead of unboxing it.
        if (Integer.valueOf(LpuAllocation.FORMAT_VERSION).equals(stack.method_57824(RalnenexDataComponents.LPU_ALLOCATION_VERSION))) {
            // Inside the matching-version branch, missing values still fall back: routes to the
            // tier's defaultRoutes, and threads and throughput to 1.
            tooltip.add(class_2561.method_43469("tooltip.ralnenex.lpu.allocation",
                    stack.method_57825(RalnenexDataComponents.LPU_ROUTES, tier.defaultRoutes()),
                    stack.method_57825(RalnenexDataComponents.LPU_USABLE_THREADS, 1),
                    stack.method_57825(RalnenexDataComponents.LPU_THROUGHPUT, 1))
                    .method_27692(class_124.field_1080));
            // AUTO and MANUAL are literal text, not translation keys, so they show the same in
            // every language.
            tooltip.add(class_2561.method_43470(stack.method_57825(RalnenexDataComponents.LPU_AUTO_ALLOCATION, false)
                    ? "AUTO" : "MANUAL").method_27692(class_124.field_1062));
        }
        // The extra keys given to the constructor come last, each translated and formatted the
        // same way.
        tooltipKeys.stream().map(class_2561::method_43471)
                .map(component -> component.method_27692(class_124.field_1080)).forEach(tooltip::add);
    }
}
