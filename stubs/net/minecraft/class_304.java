package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Minecraft's KeyBinding (class_304): pressed state and a count of presses not yet consumed. The host
 * finds a binding by its translation key and presses or releases it through setPressed.
 */
public class class_304 {
    private static final Map<String, class_304> KEYS_BY_ID = new HashMap<>();
    private final String translationKey;
    private final class_3675.class_307 type;
    private final int code;
    private final String category;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.type = type;
        this.code = code;
        this.category = category;
        KEYS_BY_ID.put(translationKey, this);
    }

    /** Host: the binding registered under a translation key such as "key.ralnenex.lig", or null. */
    public static class_304 byId(String translationKey) {
        return KEYS_BY_ID.get(translationKey);
    }

    public boolean method_1434() { return pressed; } // isPressed

    /** wasPressed: consumes one queued press. */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    /** Host: holds or releases the key; going down also queues a press, as the keyboard handler does. */
    public void setPressed(boolean down) {
        // Unlike the game's setPressed, an up-to-down change here also queues a press.
        if (down && !pressed) timesPressed++;
        pressed = down;
    }

    @Override
    public String toString() {
        return translationKey + " (" + type + " " + code + ", " + category + ")";
    }
}
