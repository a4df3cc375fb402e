package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's LoreComponent: extra tooltip lines on an item stack. */
public record class_9290(List<class_2561> lines) {
    public static final class_9290 field_49340 = new class_9290(List.of()); // DEFAULT

    public class_9290 method_57499(class_2561 line) { // with
        List<class_2561> more = new ArrayList<>(lines);
        more.add(line);
        return new class_9290(List.copyOf(more));
    }
}
