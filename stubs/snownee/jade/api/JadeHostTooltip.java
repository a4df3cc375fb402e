package snownee.jade.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;

/** Stand-in host side of Jade's tooltip: records the lines components add, in order, so a run can print them. */
public final class JadeHostTooltip implements ITooltip {
    private final List<class_2561> lines = new ArrayList<>();

    @Override
    public void add(class_2561 line) {
        lines.add(line);
    }

    public List<class_2561> lines() {
        return List.copyOf(lines);
    }
}
