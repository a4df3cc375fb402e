/*
 * Packet payload that carries a single position under the lpu_select_task id. CODEC sends it by
 * pairing write and read, which each handle only that position.
 */
package dev.ralnenex.network;

import dev.ralnenex.Ralnenex;

import net.minecraft.class_2338;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record LpuSelectTaskPayload(class_2338 position) implements class_8710 {
    public static final class_8710.class_9154<LpuSelectTaskPayload> TYPE =
            new class_8710.class_9154<>(Ralnenex.id("lpu_select_task"));
    public static final class_9139<class_9129, LpuSelectTaskPayload> CODEC =
            class_8710.method_56484(LpuSelectTaskPayload::write, LpuSelectTaskPayload::read);

    @Override
    public class_8710.class_9154<LpuSelectTaskPayload> method_56479() {
        return TYPE;
    }

    /**
     * Any field added later must be written here and read in read, in the same order.
     */
    private void write(class_9129 buffer) {
        buffer.method_10807(position);
    }

    private static LpuSelectTaskPayload read(class_9129 buffer) {
        return new LpuSelectTaskPayload(buffer.method_10811());
    }
}
