package net.minecraft;

/** Stand-in for Minecraft's WorldAccess (with ModifiableWorld): a WorldView that can also change blocks and play effects. */
public interface class_1936 extends class_4538 {
    boolean method_8652(class_2338 pos, class_2680 state, int flags); // setBlockState

    void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch); // playSound

    void method_8406(class_2394 effect, double x, double y, double z, double velocityX, double velocityY, double velocityZ); // addParticle

    class_5819 method_8409(); // getRandom
}
