package dev.ralnenex;

import java.nio.file.Files;
import java.nio.file.Path;
import net.fabricmc.loader.impl.launch.Game;
import net.fabricmc.loader.impl.launch.Launcher;

/** Starts the mod once per test run through the launcher, with the test data pack and a temporary config folder. */
public final class TestGame {
    private static Game game;

    private TestGame() {
    }

    /**
     * Synchronized so that concurrently running test classes start the launcher only once.
     */
    public static synchronized Game game() {
        if (game == null) {
            try {
                // Both properties are set before Launcher.start, so the start can read them.
                System.setProperty("ralnenex.dataPack", Path.of(TestGame.class.getResource("/testpack").toURI()).toString());
                System.setProperty("ralnenex.configDir", Files.createTempDirectory("ralnenex-config").toString());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            game = Launcher.start();
        }
        return game;
    }
}
