package snownee.jade.api;

import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

/**
 * Stand-in host side of Jade's BlockAccessor: the block a player looks at, read from the given world
 * (server world for the data phase, client world for the tooltip phase) when it is built.
 */
public final class JadeHostBlockAccessor implements BlockAccessor {
    private final class_1937 level;
    private final class_1657 player;
    private final class_2338 position;
    private final class_2680 state;
    private final class_2586 blockEntity;
    private final class_2487 serverData;

    /** {@code serverData} is a fresh compound on the server, and what the server phase returned on the client. */
    public JadeHostBlockAccessor(class_1937 level, class_1657 player, class_2338 position, class_2487 serverData) {
        this.level = level;
        this.player = player;
        this.position = position;
        this.state = level.method_8320(position);
        this.blockEntity = level.method_8321(position);
        this.serverData = serverData;
    }

    @Override
    public class_1937 getLevel() {
        return level;
    }

    @Override
    public class_1657 getPlayer() {
        return player;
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
    public class_2586 getBlockEntity() {
        return blockEntity;
    }

    @Override
    public class_2487 getServerData() {
        return serverData;
    }
}
