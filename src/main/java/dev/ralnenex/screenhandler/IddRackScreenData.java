/*
 * Encodes the return position as a presence flag followed by the position, written only when
 * present, and reads it back the same way. DIRECT is the instance with no return position.
 */
package dev.ralnenex.screenhandler;

import java.util.Optional;

import net.minecraft.class_2338;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

// Opening payload: the optional control panel position to return to.
public record IddRackScreenData(Optional<class_2338> returnPanelPosition) {
    public static final IddRackScreenData DIRECT = new IddRackScreenData(Optional.empty());
    public static final class_9139<class_9129, IddRackScreenData> STREAM_CODEC =
            class_9139.method_56438(IddRackScreenData::write, IddRackScreenData::read);

    public IddRackScreenData {
        // A null argument becomes an empty Optional, so write never sees a null field.
        returnPanelPosition = returnPanelPosition == null ? Optional.empty() : returnPanelPosition;
    }

    private void write(class_9129 buffer) {
        buffer.method_52964(returnPanelPosition.isPresent());
        returnPanelPosition.ifPresent(buffer::method_10807);
    }

    private static IddRackScreenData read(class_9129 buffer) {
        return new IddRackScreenData(buffer.readBoolean()
                ? Optional.of(buffer.method_10811()) : Optional.empty());
    }
}
