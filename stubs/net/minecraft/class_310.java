package net.minecraft;

import java.util.concurrent.Executor;

/**
 * Stand-in for Minecraft's MinecraftClient (class_310): the one client beside the in-process server. The host sets its
 * world, player and crosshair target; screens open and close through setScreen at the window's scaled size.
 */
public class class_310 implements Executor {
    private static final class_310 INSTANCE = new class_310();
    public class_638 field_1687; // world
    public final class_315 field_1690 = new class_315(); // options
    public class_746 field_1724; // player
    public class_437 field_1755; // currentScreen
    public class_636 field_1761 = new class_636(this); // interactionManager
    public class_239 field_1765; // crosshairTarget
    public final class_327 field_1772 = new class_327(); // textRenderer
    private final class_1041 window = new class_1041();
    private final class_918 itemRenderer = new class_918();
    private final class_776 blockRenderManager = new class_776();

    public static class_310 method_1551() { return INSTANCE; } // getInstance

    public class_918 method_1480() { return itemRenderer; } // getItemRenderer

    public class_776 method_1541() { return blockRenderManager; } // getBlockRenderManager

    public class_1041 method_22683() { return window; } // getWindow

    /** setScreen: the old screen is told it was removed; a new one is initialised at the scaled window size. */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        // Null stays null here; the game would open the title screen without a world.
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }

    /** The host drives the client on one thread, where the game runs such a task at once too. */
    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
