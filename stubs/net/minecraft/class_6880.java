package net.minecraft;

/** Stand-in for Minecraft's RegistryEntry: a holder of a registered value. */
public interface class_6880<T> {
    T comp_349(); // value

    /** Stand-in for RegistryEntry.Direct. */
    record class_6881<T>(T comp_349) implements class_6880<T> {
    }

    /** Stand-in for RegistryEntry.Reference: a holder bound to an entry registered under a key. */
    class class_6883<T> implements class_6880<T> {
        private final T value;

        public class_6883(T value) {
            this.value = value;
        }

        @Override
        public T comp_349() {
            return value;
        }
    }
}
