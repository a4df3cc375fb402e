package net.minecraft;

import java.util.Optional;
import java.util.function.BiFunction;

/** Stand-in for Minecraft's ScreenHandlerContext: the world and position a screen was opened at, if any. */
public interface class_3914 {
    class_3914 field_17304 = new class_3914() { // EMPTY
        @Override
        public <T> Optional<T> get(BiFunction<class_1937, class_2338, T> getter) {
            return Optional.empty();
        }
    };

    <T> Optional<T> get(BiFunction<class_1937, class_2338, T> getter);

    default <T> T get(BiFunction<class_1937, class_2338, T> getter, T defaultValue) {
        return get(getter).orElse(defaultValue);
    }

    static class_3914 method_17392(class_1937 world, class_2338 pos) { // create
        return new class_3914() {
            @Override
            public <T> Optional<T> get(BiFunction<class_1937, class_2338, T> getter) {
                return Optional.ofNullable(getter.apply(world, pos));
            }
        };
    }
}
