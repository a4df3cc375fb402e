package mcp.mobius.waila.api;

import net.minecraft.class_2561;

/** Stand-in for WTHIT's ITooltip: the tooltip section a component adds lines to. */
public interface ITooltip {
    void addLine(class_2561 line);
}
