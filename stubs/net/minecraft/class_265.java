package net.minecraft;

import java.util.List;

/** Stand-in for Minecraft's VoxelShape (class_265): a shape as a list of boxes in block-local coordinates (0..1). */
public final class class_265 {
    private final List<class_238> boxes;

    class_265(List<class_238> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public List<class_238> method_1090() { // getBoundingBoxes
        return boxes;
    }
}
