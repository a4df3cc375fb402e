/*
 * Packet payload that carries a position and a signed delta for an allocation change. TYPE gives
 * it the lpu_adjust_allocation id, and CODEC links write and read, which must handle the fields in
 * the same order.
 */
package dev.ralnenex.network;

import dev.ralnenex.Ralnenex;

import net.minecraft.class_2338;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record LpuAdjustAllocationPayload(class_2338 position, int delta) implements class_8710 {
    public static final class_8710.class_9154<LpuAdjustAllocationPayload> TYPE =
            new class_8710.class_9154<>(Ralnenex.id("lpu_adjust_allocation"));
    public static final class_9139<class_9129, LpuAdjustAllocationPayload> CODEC =
            class_8710.method_56484(LpuAdjustAllocationPayload::write, LpuAdjustAllocationPayload::read);

    @Override
    public class_8710.class_9154<LpuAdjustAllocationPayload> method_56479() {
        return TYPE;
    }

    /**
     * The position goes first and delta second; read depends on this order.
     */
    private void write(class_9129 buffer) {
        buffer.method_10807(position);
        buffer.method_52997(delta);
    }

    private static LpuAdjustAllocationPayload read(class_9129 buffer) {
        // delta is read back from one signed byte with readByte, so only values from -128 to 127
        // come back intact.
        return new LpuAdjustAllocationPayload(buffer.method_10811(), buffer.readByte());
    }
}
