package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** Stand-in for Minecraft's ItemGroup: a creative tab with its name, icon and entry collector. */
public final class class_1761 {
    private final class_2561 displayName;
    private final Supplier<class_1799> iconSupplier;
    private final class_1761.class_7914 entryCollector;

    private class_1761(class_2561 displayName, Supplier<class_1799> iconSupplier, class_1761.class_7914 entryCollector) {
        this.displayName = displayName;
        this.iconSupplier = iconSupplier;
        this.entryCollector = entryCollector;
    }

    /** getDisplayStacks: the tab's stacks, collected afresh. */
    public List<class_1799> getDisplayStacks() {
        List<class_1799> stacks = new ArrayList<>();
        entryCollector.accept(null, stacks::add);
        return stacks;
    }

    /** Stand-in for ItemGroup.Row (the tab's row in the creative screen). */
    public enum class_7915 {
        TOP,
        BOTTOM
    }

    /** Stand-in for ItemGroup.Entries: where an entry collector puts the tab's stacks. */
    public interface class_7704 {
        void method_45420(class_1799 stack); // add

        default void method_45421(class_1935 item) { // add
            method_45420(new class_1799(item));
        }
    }

    /** Stand-in for ItemGroup.EntryCollector; the display context is not modelled. */
    @FunctionalInterface
    public interface class_7914 {
        void accept(Object displayContext, class_1761.class_7704 entries);
    }

    /** Stand-in for ItemGroup.Builder. */
    public static class class_7913 {
        private class_2561 displayName = class_2561.method_43473();
        private Supplier<class_1799> iconSupplier = () -> class_1799.field_8037;
        private class_1761.class_7914 entryCollector = (context, entries) -> {
        };

        /** Row and column place the tab in the creative screen, which the host does not draw. */
        public class_7913(class_1761.class_7915 row, int column) {
        }

        public class_1761.class_7913 method_47321(class_2561 displayName) { // displayName
            this.displayName = displayName;
            return this;
        }

        public class_1761.class_7913 method_47320(Supplier<class_1799> iconSupplier) { // icon
            this.iconSupplier = iconSupplier;
            return this;
        }

        public class_1761.class_7913 method_47317(class_1761.class_7914 entryCollector) { // entries
            this.entryCollector = entryCollector;
            return this;
        }

        public class_1761 method_47324() { // build
            return new class_1761(displayName, iconSupplier, entryCollector);
        }
    }
}
