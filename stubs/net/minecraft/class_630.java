package net.minecraft;

import org.joml.Quaternionf;

/**
 * Stand-in for Minecraft's ModelPart (class_630): a pivot (in pixels) and angles (in radians) that the host sets from
 * the entity's pose; rotate moves what is drawn next along with the part.
 */
public final class class_630 {
    public float pivotX;
    public float pivotY;
    public float pivotZ;
    public float pitch;
    public float yaw;
    public float roll;

    public void method_22703(class_4587 matrices) { // rotate
        matrices.method_46416(pivotX / 16, pivotY / 16, pivotZ / 16);
        if (pitch != 0 || yaw != 0 || roll != 0) matrices.method_22907(new Quaternionf().rotationZYX(roll, yaw, pitch));
    }
}
