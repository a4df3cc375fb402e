package net.minecraft;

/** Stand-in for Minecraft's Element (class_364): input callbacks of a GUI element; unhandled events return false. */
public interface class_364 {
    default boolean method_25402(double mouseX, double mouseY, int button) { return false; } // mouseClicked

    default boolean method_25406(double mouseX, double mouseY, int button) { return false; } // mouseReleased

    default boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) { return false; } // mouseDragged

    default boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) { return false; } // mouseScrolled

    default boolean method_25404(int keyCode, int scanCode, int modifiers) { return false; } // keyPressed

    default boolean method_16803(int keyCode, int scanCode, int modifiers) { return false; } // keyReleased

    default boolean method_25400(char chr, int modifiers) { return false; } // charTyped

    default boolean method_25405(double mouseX, double mouseY) { return false; } // isMouseOver

    void method_25365(boolean focused); // setFocused

    boolean method_25370(); // isFocused
}
