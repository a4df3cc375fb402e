package snownee.jade.api;

import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

/** Stand-in for Jade's BlockAccessor: what a provider sees of the targeted block, on either side. */
public interface BlockAccessor {
    class_1937 getLevel();

    class_1657 getPlayer();

    class_2338 getPosition();

    class_2680 getBlockState();

    class_2248 getBlock();

    /** Null when the block has none. */
    class_2586 getBlockEntity();

    /** On the client: the compound the server data providers wrote; empty on the server. */
    class_2487 getServerData();
}
