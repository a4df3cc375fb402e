/*
 * Keeps the SbpuTier given at construction and exposes it through tier(). The tooltip adds two
 * translated lines from that tier's numbers: first the parameter count, then the default routes,
 * usable threads and throughput.
 */
package dev.ralnenex.item;

import dev.ralnenex.network.compute.SbpuTier;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

public final class SbpuItem extends class_1792 {
    private final SbpuTier tier;

    public SbpuItem(class_1792.class_1793 properties, SbpuTier tier) {
        super(properties);
        this.tier = tier;
    }

    public SbpuTier tier() { return tier; }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 flag) {
        // The tier's values go in as translation arguments, so the language file decides how they
        // are laid out.
        tooltip.add(class_2561.method_43469("tooltip.ralnenex.sbpu.parameters", tier.parameters())
            .method_27692(class_124.field_1075));
        tooltip.add(class_2561.method_43469("tooltip.ralnenex.sbpu.default",
                tier.defaultRoutes(), tier.defaultUsableThreads(), tier.defaultThroughput())
            .method_27692(class_124.field_1080));
    }
}
