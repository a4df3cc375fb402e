package net.minecraft;

import java.util.List;
import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's ServerWorld: the server's world, with its server's recipes and its saved data. */
public class class_3218 extends class_1937 implements class_5281 {
    private final MinecraftServer server;
    private final class_26 persistentStateManager;

    public class_3218(MinecraftServer server, class_5321<class_1937> registryKey, class_26 persistentStateManager) {
        super(registryKey, false);
        this.server = server;
        this.persistentStateManager = persistentStateManager;
    }

    public MinecraftServer method_8503() { // getServer
        return server;
    }

    @Override
    public class_1863 method_8433() { // getRecipeManager
        return server.method_3772();
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<class_3222> method_18456() { // getPlayers: a server world holds server players only
        return (List<class_3222>) super.method_18456();
    }

    /** spawnParticles: written down; answers how many players were near enough (32 blocks) to be sent them. */
    public int method_14199(class_2394 effect, double x, double y, double z, int count, double deltaX, double deltaY, double deltaZ, double speed) {
        record("particles " + count + " " + effect, x, y, z);
        return (int) method_18456().stream().filter(player -> player.method_5649(x, y, z) < 1024.0).count();
    }

    public class_26 method_17983() { // getPersistentStateManager
        return persistentStateManager;
    }
}
