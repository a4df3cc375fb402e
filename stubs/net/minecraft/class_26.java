package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Minecraft's PersistentStateManager: a world's persistent states by name. The saved NBT lives in a
 * map the host hands in (the world's "data" folder), so a later server given the same map reloads what was saved.
 */
public class class_26 {
    private final Map<String, class_2487> saved;
    private final Map<String, class_18> loaded = new HashMap<>();

    public class_26(Map<String, class_2487> saved) {
        this.saved = saved;
    }

    /** getOrCreate: the loaded state, else the saved one read by the type's deserializer, else a new one. */
    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645<T> type, String id) {
        return (T) loaded.computeIfAbsent(id, key -> saved.containsKey(key)
                ? type.deserializer().apply(saved.get(key).method_10707(), class_5455.HOST)
                : type.constructor().get());
    }

    /** Host side of saving the world: each dirty state's writeNbt result is stored under its name. */
    public void save() {
        loaded.forEach((id, state) -> {
            if (state.dirty) {
                // Stored as written; the game's file nests it under "data".
                saved.put(id, state.method_75(new class_2487(), class_5455.HOST));
                state.dirty = false;
            }
        });
    }
}
