/*
 * Opens the guide screen from a key that is pressed or held. Each end of client tick, tick works
 * out the focused stack: inside container screens, the stack last reported by observeTooltip if it
 * is recent, otherwise one taken from the player's inventory. A press with nothing focused opens
 * the home screen; holding for 16 ticks on a stack opens its catalog page, or home if the catalog
 * has none. The handled flag latches after opening until the key is released. A text progress bar
 * is drawn on the HUD or at the cursor over screens.
 */
package dev.ralnenex.client.lig;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_465;

import org.lwjgl.glfw.GLFW;

public final class LigClientController {
    /**
     * Number of counted ticks the key must stay held on one stack before its page opens.
     */
    private static final int HOLD_TICKS = 16;
    /**
     * 150 ms: observeTooltip has to keep reporting a stack while it is hovered, or focus lapses to
     * empty.
     */
    private static final long HOVER_MAX_AGE_NANOS = 150_000_000L;
    private static class_304 key;
    private static class_1799 observedTooltip = class_1799.field_8037;
    private static long observedAt;
    private static class_1799 holdTarget = class_1799.field_8037;
    private static int heldTicks;
    private static boolean handled;

    private LigClientController() {
    }

    public static void initialize() {
        LigCatalog.initialize();
        // Stored so tick can poll whether the key is down.
        key = KeyBindingHelper.registerKeyBinding(new class_304("key.ralnenex.lig", class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_L, "key.categories.ralnenex"));
        ClientTickEvents.END_CLIENT_TICK.register(LigClientController::tick);
        HudRenderCallback.EVENT.register((graphics, tickCounter) -> {
            class_310 client = class_310.method_1551();
            // The HUD bar shows only with no screen open, centered horizontally and 55 pixels
            // above the bottom.
            if (client.field_1755 == null) {
                renderProgress(graphics, client.method_22683().method_4486() / 2,
                        client.method_22683().method_4502() - 55);
            }
        });
        // Every screen that finishes init gets an after-render hook drawing the bar at the cursor,
        // except the guide screen itself.
        ScreenEvents.AFTER_INIT.register((client, screen, width, height) -> ScreenEvents.afterRender(screen)
                .register((current, graphics, mouseX, mouseY, delta) -> {
                    if (!(current instanceof LigScreen)) {
                        renderProgress(graphics, mouseX, mouseY);
                    }
                }));
    }

    public static void observeTooltip(class_1799 stack) {
        class_310 client = class_310.method_1551();
        // Only container screens other than the guide record a hovered stack, with a timestamp
        // used for the freshness check.
        if (client.field_1755 instanceof class_465<?>
                && !(client.field_1755 instanceof LigScreen)) {
            observedTooltip = stack.method_7972();
            observedAt = System.nanoTime();
        }
    }

    private static void tick(class_310 client) {
        // Any state in which the guide can't open clears progress so the next press starts over.
        if (client.field_1724 == null || client.field_1755 instanceof LigScreen || !validContext(client)) {
            reset();
            return;
        }
        if (!key.method_1434()) {
            reset();
            return;
        }
        // After a screen has opened nothing else happens until the key is released, which resets
        // handled.
        if (handled) {
            return;
        }

        // A short press with nothing focused opens the home page; holding on an item opens its page.
        class_1799 focused = focusedStack(client);
        if (heldTicks == 0) {
            holdTarget = focused.method_7972();
            if (holdTarget.method_7960()) {
                client.method_1507(LigScreen.home(client.field_1755));
                handled = true;
                return;
            }
        } else if (!class_1799.method_31577(holdTarget, focused)) {
            holdTarget = focused.method_7972();
            heldTicks = 0;
            if (holdTarget.method_7960()) {
                return;
            }
        }

        heldTicks++;
        // With HOLD_TICKS at 16 the page opens on the 16th counted tick.
        if (heldTicks < HOLD_TICKS) {
            return;
        }
        LigPage page = LigCatalog.pageFor(holdTarget);
        client.method_1507(page == null ? LigScreen.home(client.field_1755) : LigScreen.page(client.field_1755, page));
        handled = true;
    }

    private static boolean validContext(class_310 client) {
        return client.field_1755 == null
                || client.field_1755 instanceof class_465<?>;
    }

    private static class_1799 focusedStack(class_310 client) {
        if (client.field_1755 instanceof class_465<?>) {
            // A hover report older than 150 ms counts as nothing focused.
            return System.nanoTime() - observedAt <= HOVER_MAX_AGE_NANOS ? observedTooltip : class_1799.field_8037;
        }
        return client.field_1724.method_31548().method_7391();
    }

    private static void renderProgress(class_332 graphics, int x, int y) {
        if (holdTarget.method_7960() || heldTicks <= 0 || handled) {
            return;
        }
        // Ceiling of heldTicks * 8 / 16 clamped to 1..8: 1 tick gives 1 bar, 9 ticks give 5, 16
        // give 8.
        int filled = Math.min(8, Math.max(1, (heldTicks * 8 + HOLD_TICKS - 1) / HOLD_TICKS));
        String bar = "[" + "|".repeat(filled) + " ".repeat(8 - filled) + "]";
        graphics.method_51438(class_310.method_1551().field_1772, class_2561.method_43470(bar), x, y);
    }

    private static void reset() {
        heldTicks = 0;
        handled = false;
        holdTarget = class_1799.field_8037;
    }
}
