package net.minecraft;

import com.mojang.datafixers.types.Type;
import java.util.Set;

/** Stand-in for Minecraft's BlockEntityType (class_2591): makes a kind of block entity, for the blocks it lists. */
public final class class_2591<T extends class_2586> {
    public static final class_2591<class_2595> field_11914 = class_2378.method_10230(class_7923.field_41181,
            class_2960.method_60655("minecraft", "chest"), class_2592.method_20528(class_2595::new, class_2246.field_10034).method_11034(null)); // CHEST
    private final class_5559<? extends T> factory;
    private final Set<class_2248> blocks;

    private class_2591(class_5559<? extends T> factory, Set<class_2248> blocks) {
        this.factory = factory;
        this.blocks = blocks;
    }

    /** A new block entity of this type at {@code pos}. */
    public T instantiate(class_2338 pos, class_2680 state) {
        return factory.create(pos, state);
    }

    /** Whether a block entity of this type may sit in {@code state}: the world keeps only such block entities, as the game does. */
    public boolean supports(class_2680 state) {
        return blocks.contains(state.method_26204());
    }

    /** Stand-in for Minecraft's BlockEntityType.Builder (class_2592). */
    public static final class class_2592<T extends class_2586> {
        private final class_5559<? extends T> factory;
        private final Set<class_2248> blocks;

        private class_2592(class_5559<? extends T> factory, Set<class_2248> blocks) {
            this.factory = factory;
            this.blocks = blocks;
        }

        public static <T extends class_2586> class_2591.class_2592<T> method_20528(class_2591.class_5559<? extends T> factory, class_2248... blocks) { // create
            return new class_2592<>(factory, Set.of(blocks));
        }

        /** build: the data fixer type is not used here. */
        public class_2591<T> method_11034(Type<?> type) {
            return new class_2591<>(factory, blocks);
        }
    }

    /** Stand-in for Minecraft's BlockEntityType.BlockEntityFactory (class_5559). */
    @FunctionalInterface
    public interface class_5559<T extends class_2586> {
        T create(class_2338 pos, class_2680 state);
    }
}
