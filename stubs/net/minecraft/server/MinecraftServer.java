package net.minecraft.server;

import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1863;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_26;
import net.minecraft.class_2960;
import net.minecraft.class_2989;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5321;
import net.minecraft.class_5455;

/** Stand-in for Minecraft's MinecraftServer: one overworld, its players, recipes, advancements and loot tables; the host creates and ticks it. */
public class MinecraftServer {
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324();
    private final class_2989 advancementLoader = new class_2989();
    private final class_1863 recipeManager;
    /** The loot tables of the loaded data packs, by id ({@code ralnenex:blocks/...}); the host fills it. */
    public final Map<class_2960, JsonObject> lootTables = new HashMap<>();

    /**
     * The host's server, with the recipes of the loaded data packs and the overworld's saved data (its "data" folder,
     * written by class_26.save), so a server given a previous one's map reloads its persistent states.
     */
    public MinecraftServer(class_1863 recipeManager, Map<String, class_2487> overworldData) {
        this.recipeManager = recipeManager;
        worlds.put(class_1937.field_25179, new class_3218(this, class_1937.field_25179, new class_26(overworldData)));
    }

    public class_5455.class_6890 method_30611() { // getRegistryManager
        // One shared registry manager here; the game keeps one per server.
        return class_5455.HOST;
    }

    public Iterable<class_3218> method_3738() { // getWorlds
        return worlds.values();
    }

    public class_3218 method_3847(class_5321<class_1937> key) { // getWorld
        return worlds.get(key);
    }

    public class_3324 method_3760() { // getPlayerManager
        return playerManager;
    }

    public class_1863 method_3772() { // getRecipeManager
        return recipeManager;
    }

    public class_2989 method_3851() { // getAdvancementLoader
        return advancementLoader;
    }

    /** Host side of one server tick: each world ticks, then the end-of-tick events fire where Fabric fires them. */
    public void tick() {
        // Only end-of-tick events fire; Fabric also fires START_SERVER_TICK and START_WORLD_TICK.
        for (class_3218 world : worlds.values()) {
            world.tick();
            ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(world);
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
