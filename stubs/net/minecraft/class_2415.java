package net.minecraft;

/** Stand-in for Minecraft's BlockMirror (class_2415): a mirror across the x or z axis. */
public enum class_2415 {
    field_11302, // NONE
    field_11300, // LEFT_RIGHT (swaps north and south)
    field_11301; // FRONT_BACK (swaps east and west)

    /** getRotation: the half turn that mirrors a face lying on this mirror's axis; other faces stay. */
    public class_2470 method_10345(class_2350 direction) {
        class_2350.class_2351 axis = direction.method_10166();
        return this == field_11300 && axis == class_2350.class_2351.field_11051 || this == field_11301 && axis == class_2350.class_2351.field_11048
                ? class_2470.field_11464 : class_2470.field_11467;
    }
}
