package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.class_304;

/** Stand-in for Fabric API's KeyBindingHelper: adds a mod key binding to the client's key bindings. */
public final class KeyBindingHelper {
    private static final List<class_304> KEY_BINDINGS = new CopyOnWriteArrayList<>();

    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 keyBinding) {
        if (KEY_BINDINGS.contains(keyBinding)) throw new IllegalArgumentException("Key binding registered twice");
        KEY_BINDINGS.add(keyBinding);
        return keyBinding;
    }

    /** Host side: the registered bindings in order, which the client polls for presses. */
    public static List<class_304> keyBindings() {
        return Collections.unmodifiableList(KEY_BINDINGS);
    }
}
