/*
 * Network payload for one entity's jetpack exhaust, carrying its entity id and fuel percentage.
 * CODEC joins the private write and read, which send the id first and the percent second. The
 * percent is read back as an unsigned byte, so the constructor's clamp keeps every value inside
 * that range.
 */
package dev.ralnenex.network.jetpack;

import dev.ralnenex.Ralnenex;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Jetpack exhaust visual for one entity, with its fuel level in percent. */
public record JetpackExhaustPayload(int entityId, int fuelPercent) implements class_8710 {
    public static final class_8710.class_9154<JetpackExhaustPayload> TYPE =
            new class_8710.class_9154<>(Ralnenex.id("jetpack_exhaust"));

    public static final class_9139<class_9129, JetpackExhaustPayload> CODEC =
            class_8710.method_56484(JetpackExhaustPayload::write, JetpackExhaustPayload::read);

    public JetpackExhaustPayload {
        // For example, 140 becomes 100 and -5 becomes 0.
        fuelPercent = Math.clamp(fuelPercent, 0, 100);
    }

    @Override
    public class_8710.class_9154<JetpackExhaustPayload> method_56479() {
        return TYPE;
    }

    private void write(class_9129 buffer) {
        buffer.method_10804(entityId);
        buffer.method_52997(fuelPercent);
    }

    private static JetpackExhaustPayload read(class_9129 buffer) {
        // Fields must be read in the order write puts them: entity id, then fuel byte.
        return new JetpackExhaustPayload(buffer.method_10816(), buffer.readUnsignedByte());
    }
}
