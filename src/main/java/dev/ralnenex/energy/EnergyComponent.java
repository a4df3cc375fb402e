/*
 * Immutable energy snapshot with a persistent codec and a network stream codec; both build through
 * the checking constructor. For example, empty(1000) gives version 1, capacity 1000 and stored 0.
 */
package dev.ralnenex.energy;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Exact integer Ralnenex energy state. */
public record EnergyComponent(int dataVersion, long capacity, long stored) {
    public static final int CURRENT_DATA_VERSION = 1;
    public static final Codec<EnergyComponent> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("data_version", CURRENT_DATA_VERSION)
                    .forGetter(EnergyComponent::dataVersion),
            Codec.LONG.fieldOf("capacity").forGetter(EnergyComponent::capacity),
            Codec.LONG.fieldOf("stored").forGetter(EnergyComponent::stored)
    ).apply(instance, EnergyComponent::new));
    /**
     * Writes dataVersion, capacity and stored in that order and rebuilds through the constructor,
     * so invalid received values throw.
     */
    public static final class_9139<class_9129, EnergyComponent> STREAM_CODEC =
            class_9139.method_56436(
                    class_9135.field_48550, EnergyComponent::dataVersion,
                    class_9135.field_48551, EnergyComponent::capacity,
                    class_9135.field_48551, EnergyComponent::stored,
                    EnergyComponent::new
            );

    public EnergyComponent {
        // Rules: version at least 1, capacity positive, and 0 <= stored <= capacity; stored equal
        // to capacity is allowed.
        if (dataVersion <= 0) throw new IllegalArgumentException("Energy data version must be positive");
        if (capacity <= 0L || stored < 0L || stored > capacity) {
            throw new IllegalArgumentException("Invalid energy component values");
        }
    }

    /**
     * Throws when capacity is zero or below.
     */
    public static EnergyComponent empty(long capacity) {
        return new EnergyComponent(CURRENT_DATA_VERSION, capacity, 0L);
    }
}
