package mcp.mobius.waila.api;

import net.minecraft.class_2586;
import net.minecraft.class_3218;

/** Stand-in host side of WTHIT's IServerAccessor: the targeted block entity in the server world. */
public final class WthitHostServerAccessor implements IServerAccessor<class_2586> {
    private final class_3218 level;
    private final class_2586 target;

    public WthitHostServerAccessor(class_3218 level, class_2586 target) {
        this.level = level;
        this.target = target;
    }

    @Override
    public class_3218 getLevel() {
        return level;
    }

    @Override
    public class_2586 getTarget() {
        return target;
    }
}
