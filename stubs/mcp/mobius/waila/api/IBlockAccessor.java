package mcp.mobius.waila.api;

import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

/** Stand-in for WTHIT's IBlockAccessor: what a component sees of the targeted block on the client. */
public interface IBlockAccessor {
    class_1937 getLevel();

    class_2338 getPosition();

    class_2680 getBlockState();

    class_2248 getBlock();

    /** The data the server providers wrote for this block. */
    IDataReader getData();
}
