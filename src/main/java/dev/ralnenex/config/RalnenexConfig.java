/*
 * Holds one mutable Values object for the client: initialize fills it from ralnenex.json and save
 * writes it back. Callers change fields through values() and then call save, because nothing is
 * persisted automatically.
 */
package dev.ralnenex.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.ralnenex.Ralnenex;
import dev.ralnenex.client.pulse.ClientDataPulses;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/** Client preferences stored as JSON in the config directory. */
public final class RalnenexConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The settings file is ralnenex.json in the loader's config directory.
     */
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("ralnenex.json");
    /**
     * Replaced as a whole by a successful load; otherwise the defaults in Values stay.
     */
    private static Values values = new Values();

    private RalnenexConfig() {}

    public static void initialize() { load(); }

    public static Values values() { return values; }

    public static boolean shiftCablePlacement() { return values.shiftCablePlacement; }
    public static boolean processorAnimations() { return values.processorAnimations; }

    public static void save() {
        try {
            Files.createDirectories(PATH.getParent());
            // A failed write is only logged, and the in-memory values stay in effect.
            Files.writeString(PATH, GSON.toJson(values));
        } catch (IOException exception) {
            Ralnenex.LOGGER.warn("Could not save Ralnenex settings", exception);
        }
    }

    private static void load() {
        // A missing file keeps the defaults without logging.
        if (!Files.isRegularFile(PATH)) return;
        try {
            // Gson builds Values through its no-argument constructor, so keys absent from the file
            // keep the defaults below; an empty file yields null, which is ignored.
            Values loaded = GSON.fromJson(Files.readString(PATH), Values.class);
            if (loaded != null) values = loaded;
        } catch (IOException | RuntimeException exception) {
            Ralnenex.LOGGER.warn("Could not load Ralnenex settings; defaults remain active", exception);
        }
    }

    public static final class Values {
        public ClientDataPulses.PulseMode advancedDataPulses = ClientDataPulses.PulseMode.FULL;
        public VisualMode itemTubeVisuals = VisualMode.FULL;
        public boolean processorAnimations = true;
        public boolean shiftCablePlacement = true;
    }

    public enum VisualMode { FULL, REDUCED, OFF }
}
