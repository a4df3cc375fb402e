package net.minecraft;

/** Stand-in for Minecraft's PlayerEntityRenderer (class_1007): the renderer of players, with the player model. */
public class class_1007 extends class_922<class_742, class_591<class_742>> {
    public class_1007() {
        super(new class_591<>());
    }
}
