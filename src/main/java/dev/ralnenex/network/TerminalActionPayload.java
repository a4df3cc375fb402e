/*
 * Packet payload that pairs a container id with one Action. write sends the id with method_10804
 * and then the action with method_10817. read decodes them in the same order with method_10816 and
 * method_10818 against Action.class.
 */
package dev.ralnenex.network;

import dev.ralnenex.Ralnenex;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record TerminalActionPayload(int containerId, TerminalActionPayload.Action action) implements class_8710 {
    public static final class_8710.class_9154<TerminalActionPayload> TYPE =
            new class_8710.class_9154<>(Ralnenex.id("terminal_action"));
    public static final class_9139<class_9129, TerminalActionPayload> CODEC =
            class_8710.method_56484(TerminalActionPayload::write, TerminalActionPayload::read);

    @Override
    public class_8710.class_9154<TerminalActionPayload> method_56479() {
        return TYPE;
    }

    private void write(class_9129 buffer) {
        buffer.method_10804(containerId);
        buffer.method_10817(action);
    }

    /**
     * The enum type passed here must be the same one write encodes, or the action cannot be
     * decoded.
     */
    private static TerminalActionPayload read(class_9129 buffer) {
        return new TerminalActionPayload(buffer.method_10816(), buffer.method_10818(Action.class));
    }

    public enum Action {
        ORGANIZE,
        REORGANIZE,
        TOGGLE_SDFC,
        TOGGLE_IDLE,
        DISCONNECT_WTA,
        ORGANIZE_DATA
    }
}
