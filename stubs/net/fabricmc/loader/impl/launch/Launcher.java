/*
 * Boots the mod the way a host would and returns a running game. It marks a fixed set of mod ids
 * as loaded and builds each entrypoint class named in fabric.mod.json. It then reads every data
 * JSON on the classpath, plus an optional extra folder, and builds the Game from that content.
 * Finally it hands the Jade, WTHIT, REI and Mod Menu plug-ins over before SERVER_STARTED fires.
 */
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.terraformersmc.modmenu.api.ModMenuApi;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Stream;
import mcp.mobius.waila.api.IWailaClientPlugin;
import mcp.mobius.waila.api.IWailaCommonPlugin;
import mcp.mobius.waila.api.WthitHostRegistrar;
import me.shedaniel.rei.api.client.plugins.REIClientPlugin;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1802;
import net.minecraft.class_1860;
import net.minecraft.class_1863;
import net.minecraft.class_1865;
import net.minecraft.class_2246;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3612;
import net.minecraft.class_3956;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8779;
import net.minecraft.class_8786;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.JadeHostRegistration;

/**
 * Stand-in for Fabric Loader's launcher and the game's start: reads fabric.mod.json, calls the entrypoints, hands the
 * plug-ins to the Jade, WTHIT, REI and Mod Menu stand-ins, loads the data packs, starts the server with an overworld and
 * the client beside it, and fires SERVER_STARTED. System properties: {@code ralnenex.dataPack} names an extra data pack
 * folder, {@code ralnenex.overlay} the overlay mod that is loaded ({@code jade}, the default, or {@code wthit}).
 */
public final class Launcher {
    private Launcher() {
    }

    /** Starts the mod, prints what was loaded, ticks a short while and ends. */
    public static void main(String[] args) {
        Game game = start();
        System.out.println("Blocks: " + ids(class_7923.field_41175));
        System.out.println("Items: " + ids(class_7923.field_41178));
        System.out.println("Block entities: " + ids(class_7923.field_41181));
        System.out.println("Screens: " + ids(class_7923.field_41187));
        System.out.println("Recipe types: " + ids(class_7923.field_41188));
        System.out.println("Recipe serializers: " + ids(class_7923.field_41189));
        System.out.println("Data components: " + ids(class_7923.field_49658));
        System.out.println("Recipes: " + game.server.method_3772().method_8126().stream()
                .map(entry -> entry.comp_1932().toString()).sorted().toList());
        System.out.println("Item tags: " + game.itemTags);
        System.out.println("Advancements: " + new TreeMap<>(game.server.method_3851().advancements).keySet());
        System.out.println("Features added to the overworld: " + game.worldgen);
        System.out.println("Payload types: " + game.payloadTypes());
        System.out.println("Plug-ins: " + game.plugins);
        game.tick(100);
        System.out.println("Ticked to world time " + game.world.method_8510() + "; done.");
    }

    private static List<String> ids(class_2378<?> registry) {
        List<String> ids = new ArrayList<>();
        registry.forEach(value -> ids.add(String.valueOf(idOf(registry, value))));
        return ids.stream().filter(id -> !id.startsWith("minecraft:")).toList();
    }

    @SuppressWarnings("unchecked")
    private static <T> class_2960 idOf(class_2378<T> registry, Object value) {
        return registry.method_10221((T) value);
    }

    /** Does the host's part up to a running server with one player, and answers the game to act in. */
    public static Game start() {
        // Bootstrap: the vanilla content registers when its holders load, before any mod code runs.
        List.of(class_2246.field_10124, class_1802.field_8162, class_3612.field_15906, class_1865.SHAPED,
            class_3956.field_17545);
        JsonObject mod = json(resource("fabric.mod.json"));
        String overlay = System.getProperty("ralnenex.overlay", "jade");
        // These ids and the chosen overlay are declared loaded whether or not those mods are on
        // the classpath, unlike Fabric Loader, which reports only the mods it actually found.
        for (String id : List.of(mod.get("id").getAsString(), "minecraft", "fabricloader", "fabric-api", "roughlyenoughitems",
                "modmenu")) {
            FabricLoader.getInstance().declareLoadedMod(id);
        }
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (ModInitializer main : entrypoints(entrypoints, "main", ModInitializer.class)) {
            main.onInitialize();
        }
        for (ClientModInitializer client : entrypoints(entrypoints, "client", ClientModInitializer.class)) {
            client.onInitializeClient();
        }
        Game game = new Game(loadDataPacks());
        overlay(game, overlay);
        handPlugins(game, entrypoints);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(game.server);
        return game;
    }

    /**
     * Host-side switch of the overlay mod: reports {@code overlay} ("jade" or "wthit") as loaded and the other as not,
     * and hands the Jade and WTHIT plug-ins to fresh hosts, as a game started with that overlay mod does.
     */
    public static void overlay(Game game, String overlay) {
        FabricLoader.getInstance().declareLoadedMod(overlay);
        FabricLoader.getInstance().forgetLoadedMod(overlay.equals("jade") ? "wthit" : "jade");
        game.jade = new JadeHostRegistration();
        game.wthit = new WthitHostRegistrar();
        game.plugins.removeIf(name -> name.startsWith("jade:") || name.startsWith("wthit:"));
        if (overlay.equals("jade")) {
            for (IWailaPlugin plugin : entrypoints(json(resource("fabric.mod.json")).getAsJsonObject("entrypoints"), "jade", IWailaPlugin.class)) {
                plugin.register(game.jade);
                plugin.registerClient(game.jade);
                game.plugins.add("jade: " + plugin.getClass().getName());
            }
        }
        // WTHIT reads its own plug-in file; its plug-ins stand back themselves when Jade is loaded.
        JsonObject wthit = json(resource("waila_plugins.json"));
        for (String id : wthit.keySet()) {
            Object plugin = create(wthit.getAsJsonObject(id).get("initializer").getAsString());
            if (plugin instanceof IWailaCommonPlugin common) {
                common.register(game.wthit);
            }
            if (plugin instanceof IWailaClientPlugin client) {
                client.register(game.wthit);
            }
            game.plugins.add("wthit: " + plugin.getClass().getName());
        }
    }

    private static void handPlugins(Game game, JsonObject entrypoints) {
        for (REIClientPlugin plugin : entrypoints(entrypoints, "rei_client", REIClientPlugin.class)) {
            plugin.registerExclusionZones(game.rei);
            game.plugins.add("rei: " + plugin.getClass().getName());
        }
        for (ModMenuApi api : entrypoints(entrypoints, "modmenu", ModMenuApi.class)) {
            game.modMenu = api;
            game.plugins.add("modmenu: " + api.getClass().getName());
        }
    }

    private static <T> List<T> entrypoints(JsonObject entrypoints, String key, Class<T> type) {
        List<T> created = new ArrayList<>();
        if (entrypoints.has(key)) {
            entrypoints.getAsJsonArray(key).forEach(name -> created.add(type.cast(create(name.getAsString()))));
        }
        return created;
    }

    private static Object create(String className) {
        try {
            // Only the plain class-name form of an entrypoint works here, built through its
            // no-argument constructor; Fabric Loader also accepts Class::field and Class::method
            // references and object entries naming an adapter, which this stub cannot create.
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create entrypoint " + className, e);
        }
    }

    /** The data packs' contents: recipes decoded through their serializers, tags, advancements, loot tables and worldgen. */
    static final class DataPacks {
        final class_1863 recipes = new class_1863();
        final Map<String, Set<String>> itemTags = new TreeMap<>();
        final Map<String, String> placedFeatures = new HashMap<>();
        final Map<String, JsonObject> configuredFeatures = new HashMap<>();
        final Map<class_2960, class_8779> advancements = new HashMap<>();
        final Map<class_2960, JsonObject> lootTables = new HashMap<>();
    }

    private static DataPacks loadDataPacks() {
        Map<String, JsonElement> files = new LinkedHashMap<>();
        collect("data", files);
        String extra = System.getProperty("ralnenex.dataPack");
        if (extra != null) {
            walk(Path.of(extra).resolve("data"), files);
        }
        DataPacks packs = new DataPacks();
        List<class_8786<?>> recipes = new ArrayList<>();
        Map<class_2960, JsonElement> itemTags = new HashMap<>();
        Map<class_2960, JsonElement> blockTags = new HashMap<>();
        files.forEach((path, json) -> {
            String[] parts = path.split("/", 3);
            String kind = parts[1];
            class_2960 id = class_2960.method_60655(parts[0], parts[2].substring(0, parts[2].length() - 5)
                    .replaceFirst("^[^/]*/", ""));
            if (kind.equals("recipe")) {
                // As the game does, a recipe whose serializer is not known is skipped with a message.
                class_1860.CODEC.parse(JsonOps.INSTANCE, json).result()
                        .ifPresentOrElse(recipe -> recipes.add(new class_8786<>(id, recipe)),
                                () -> System.err.println("Skipping recipe " + id));
            } else if (kind.equals("tags") && parts[2].startsWith("item/")) {
                itemTags.put(id, json);
            } else if (kind.equals("tags") && parts[2].startsWith("block/")) {
                blockTags.put(id, json);
            } else if (kind.equals("advancement")) {
                // The advancement stand-in knows its criteria; grants are checked against them.
                packs.advancements.put(id, new class_8779(id, json.getAsJsonObject().getAsJsonObject("criteria").keySet()));
            } else if (kind.equals("loot_table")) {
                packs.lootTables.put(class_2960.method_60655(parts[0], parts[2].substring(0, parts[2].length() - 5)),
                        json.getAsJsonObject());
            } else if (kind.equals("worldgen") && parts[2].startsWith("placed_feature/")) {
                packs.placedFeatures.put(id.toString(), json.getAsJsonObject().get("feature").getAsString());
            } else if (kind.equals("worldgen") && parts[2].startsWith("configured_feature/")) {
                packs.configuredFeatures.put(id.toString(), json.getAsJsonObject());
            }
        });
        packs.recipes.method_20702(recipes);
        bindTags(itemTags, class_7924.field_41197, class_7923.field_41178, packs.itemTags);
        bindTags(blockTags, class_7924.BLOCK, class_7923.field_41175, new TreeMap<>());
        return packs;
    }

    /** Adds each tag's values (ids, or #tags resolved through the other files) to the tag. */
    private static <T> void bindTags(Map<class_2960, JsonElement> files, net.minecraft.class_5321<? extends class_2378<T>> key,
            class_2378<T> registry, Map<String, Set<String>> shown) {
        for (class_2960 id : files.keySet()) {
            Set<String> values = new java.util.TreeSet<>();
            resolve(id, files, values, new HashSet<>());
            // Values missing from the registry are dropped silently, unlike the game, which fails
            // to load a tag whose required entry it cannot find.
            List<T> entries = values.stream().map(value -> registry.method_17966(class_2960.method_12829(value)))
                    .flatMap(java.util.Optional::stream).toList();
            class_6862.method_40092(key, id).add(entries);
            shown.put(id.toString(), values);
        }
    }

    private static void resolve(class_2960 tag, Map<class_2960, JsonElement> files, Set<String> values, Set<class_2960> seen) {
        // A tag already visited, or one with no file, adds nothing, so cycles and missing
        // #references pass unnoticed here, unlike the game, which reports both as tag-loading
        // errors.
        if (seen.add(tag) && files.containsKey(tag)) {
            for (JsonElement value : files.get(tag).getAsJsonObject().getAsJsonArray("values")) {
                // Every value must be a plain string; the game also accepts object entries with an
                // id and a required flag, which would make getAsString throw here.
                String text = value.getAsString();
                if (text.startsWith("#")) {
                    resolve(class_2960.method_12829(text.substring(1)), files, values, seen);
                } else {
                    values.add(text);
                }
            }
        }
    }

    /** Collects the JSON files under a folder on the classpath (directories and jars alike), keyed by path below it. */
    private static void collect(String folder, Map<String, JsonElement> files) {
        try {
            for (URL root : Collections.list(Launcher.class.getClassLoader().getResources(folder))) {
                if (root.getProtocol().equals("jar")) {
                    var jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    jar.stream().filter(entry -> entry.getName().startsWith(folder + "/") && entry.getName().endsWith(".json"))
                            .forEach(entry -> {
                                try (InputStream in = jar.getInputStream(entry)) {
                                    files.put(entry.getName().substring(folder.length() + 1), read(in));
                                } catch (IOException e) {
                                    throw new UncheckedIOException(e);
                                }
                            });
                } else {
                    walk(Path.of(root.toURI()), files);
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot read the data packs", e);
        }
    }

    private static void walk(Path folder, Map<String, JsonElement> files) {
        if (!Files.isDirectory(folder)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(folder)) {
            for (Path path : paths.filter(p -> p.toString().endsWith(".json")).sorted().toList()) {
                try (InputStream in = Files.newInputStream(path)) {
                    files.put(folder.relativize(path).toString().replace('\\', '/'), read(in));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonElement read(InputStream in) {
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    private static JsonObject json(URL url) {
        try (InputStream in = url.openStream()) {
            return read(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static URL resource(String name) {
        URL url = Launcher.class.getClassLoader().getResource(name);
        if (url == null) {
            throw new IllegalStateException(name + " is not on the classpath");
        }
        return url;
    }
}
