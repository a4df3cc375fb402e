/*
 * Sends the generator spec to the client when the screen opens, written as its enum ordinal in a
 * variable-length integer. On reading, an out-of-range ordinal is clamped to the first or last
 * spec instead of throwing. Both sides therefore need the same enum order.
 */
package dev.ralnenex.screenhandler;

import dev.ralnenex.energy.GeneratorSpec;

import net.minecraft.class_9129;
import net.minecraft.class_9139;

// Opening payload naming the generator spec. Its writer and reader must stay in sync.
public record FuelGeneratorScreenData(GeneratorSpec spec) {
    public static final class_9139<class_9129, FuelGeneratorScreenData> STREAM_CODEC =
            class_9139.method_56438(FuelGeneratorScreenData::write, FuelGeneratorScreenData::read);

    private void write(class_9129 buffer) {
        buffer.method_10804(spec.ordinal());
    }

    private static FuelGeneratorScreenData read(class_9129 buffer) {
        int ordinal = Math.clamp(buffer.method_10816(), 0, GeneratorSpec.values().length - 1);
        return new FuelGeneratorScreenData(GeneratorSpec.values()[ordinal]);
    }
}
