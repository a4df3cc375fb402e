package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's LootContextParameterSet. */
public class class_8567 {
    /** Stand-in for LootContextParameterSet.Builder: the parameters a block's drops are computed with. */
    public static class class_8568 {
        private final Map<class_169<?>, Object> parameters = new HashMap<>();
        /** The server world the drops are computed in; its server holds the loot tables. */
        final class_3218 world;

        public class_8568(class_3218 world) {
            this.world = world;
        }

        /** add (or addOptional, for a null value). */
        public <T> class_8568 add(class_169<T> parameter, T value) {
            parameters.put(parameter, value);
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T> T method_51876(class_169<T> parameter) { // getOptional
            return (T) parameters.get(parameter);
        }
    }
}
