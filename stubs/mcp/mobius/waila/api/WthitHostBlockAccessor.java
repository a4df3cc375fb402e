package mcp.mobius.waila.api;

import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

/**
 * Stand-in host side of WTHIT's IBlockAccessor: the targeted block in the client world, its state
 * read when built, with the data the server phase wrote.
 */
public final class WthitHostBlockAccessor implements IBlockAccessor {
    private final class_1937 level;
    private final class_2338 position;
    private final class_2680 state;
    private final IDataReader data;

    public WthitHostBlockAccessor(class_1937 level, class_2338 position, IDataReader data) {
        this.level = level;
        this.position = position;
        this.state = level.method_8320(position);
        this.data = data;
    }

    @Override
    public class_1937 getLevel() {
        return level;
    }

    @Override
    public class_2338 getPosition() {
        return position;
    }

    @Override
    public class_2680 getBlockState() {
        return state;
    }

    @Override
    public class_2248 getBlock() {
        return state.method_26204();
    }

    @Override
    public IDataReader getData() {
        return data;
    }
}
