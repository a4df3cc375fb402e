package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Fabric Loader's FabricLoader: the config directory and which mods are loaded.
 * The config directory is the system property {@code ralnenex.configDir}, else a fresh temp
 * directory, so a run never writes into the repository.
 */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final Set<String> loadedMods = ConcurrentHashMap.newKeySet();
    private Path configDir;

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Fabric Loader answers the game folder's config directory; this stub may create a temp
     * directory instead.
     */
    public synchronized Path getConfigDir() {
        if (configDir == null) {
            String dir = System.getProperty("ralnenex.configDir");
            try {
                configDir = dir == null ? Files.createTempDirectory("ralnenex-config") : Files.createDirectories(Path.of(dir));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return configDir;
    }

    public boolean isModLoaded(String id) {
        return loadedMods.contains(id);
    }

    /** Host side: the launcher declares each mod id it loads. */
    public void declareLoadedMod(String id) {
        loadedMods.add(id);
    }

    /** Host side: the launcher reports a mod as not loaded. */
    public void forgetLoadedMod(String id) {
        loadedMods.remove(id);
    }
}
