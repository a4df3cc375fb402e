/*
 * Sets up the mod on the client. It assigns render layers and fixed tint colors to blocks and
 * items, and binds block entity renderers, a player feature layer and container screens to their
 * registered types. It then starts the client subsystems for data pulses, tube transfers, jetpack
 * exhaust, logic processor clicks and LigClientController. It also appends digital size lines to
 * every item tooltip and registers a key that opens the settings screen. Everything is registered
 * once, inside onInitializeClient.
 */
package dev.ralnenex.client;

import dev.ralnenex.client.jetpack.ClientJetpackExhaust;
import dev.ralnenex.client.lig.LigClientController;
import dev.ralnenex.client.pulse.ClientDataPulses;
import dev.ralnenex.client.render.FluidCombinerRenderer;
import dev.ralnenex.client.render.FluidTankRenderer;
import dev.ralnenex.client.render.IddRackRenderer;
import dev.ralnenex.client.render.JetpackPlayerRenderLayer;
import dev.ralnenex.client.render.NetworkFiberPartRenderer;
import dev.ralnenex.client.tube.ClientTubeTransfers;
import dev.ralnenex.config.RalnenexConfig;
import dev.ralnenex.registry.RalnenexBlockEntities;
import dev.ralnenex.registry.RalnenexBlocks;
import dev.ralnenex.registry.RalnenexItems;
import dev.ralnenex.registry.RalnenexScreenHandlers;
import dev.ralnenex.screen.AlloyForgeScreen;
import dev.ralnenex.screen.DermConsoleScreen;
import dev.ralnenex.screen.FluidCombinerScreen;
import dev.ralnenex.screen.FuelGeneratorScreen;
import dev.ralnenex.screen.IddRackScreen;
import dev.ralnenex.screen.RalnenexSettingsScreen;
import dev.ralnenex.screen.LpuOverclockScreen;
import dev.ralnenex.screen.RedstoneGeneratorScreen;
import dev.ralnenex.screen.StorageTerminalScreen;
import dev.ralnenex.screen.WtaDeviceScreen;
import dev.ralnenex.storage.DigitalSizeFormatting;
import dev.ralnenex.storage.DigitalSizeResolver;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.minecraft.class_1007;
import net.minecraft.class_124;
import net.minecraft.class_1299;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_3929;
import net.minecraft.class_5616;

import org.lwjgl.glfw.GLFW;

public final class RalnenexClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // The logic processor, terminal, console, glass fibers, cable, hose, VSC interface, resin
        // tap and fluid combiner share the method_23581 layer. A block whose textures have
        // see-through pixels draws them opaque if it is left on the default solid layer, so any
        // such block added later needs an entry here.
        BlockRenderLayerMap.INSTANCE.putBlock(RalnenexBlocks.LOGIC_PROCESSOR, class_1921.method_23581());
        BlockRenderLayerMap.INSTANCE.putBlock(RalnenexBlocks.STORAGE_TERMINAL, class_1921.method_23581());
        BlockRenderLayerMap.INSTANCE.putBlock(RalnenexBlocks.DERM_CONSOLE, class_1921.method_23581());
        BlockRenderLayerMap.INSTANCE.putBlock(RalnenexBlocks.GLASS_PROTECTED_FIBER, class_1921.method_23581());
        BlockRenderLayerMap.INSTANCE.putBlock(RalnenexBlocks.GLASS_PROTECTED_GOLD_FIBER, class_1921.method_23581());
        BlockRenderLayerMap.INSTANCE.putBlock(RalnenexBlocks.GLASS_PROTECTED_NEUTRIX_FIBER, class_1921.method_23581());
        BlockRenderLayerMap.INSTANCE.putBlock(RalnenexBlocks.HIGH_BANDWIDTH_CABLE, class_1921.method_23581());
        // The item tube and all five fluid tank tiers use method_23583 rather than the layer the
        // other blocks share, so any new tank tier should be registered the same way as its
        // siblings.
        BlockRenderLayerMap.INSTANCE.putBlock(RalnenexBlocks.ITEM_TUBE, class_1921.method_23583());
        BlockRenderLayerMap.INSTANCE.putBlock(RalnenexBlocks.DI_HOSE, class_1921.method_23581());
        BlockRenderLayerMap.INSTANCE.putBlock(RalnenexBlocks.VSC_INTERFACE, class_1921.method_23581());
        BlockRenderLayerMap.INSTANCE.putBlock(RalnenexBlocks.RESIN_TAP, class_1921.method_23581());
        BlockRenderLayerMap.INSTANCE.putBlock(RalnenexBlocks.GLASS_FLUID_TANK, class_1921.method_23583());
        BlockRenderLayerMap.INSTANCE
                .putBlock(RalnenexBlocks.STONE_FLUID_TANK, class_1921.method_23583());
        BlockRenderLayerMap.INSTANCE
                .putBlock(RalnenexBlocks.IRON_FLUID_TANK, class_1921.method_23583());
        BlockRenderLayerMap.INSTANCE
                .putBlock(RalnenexBlocks.DIAMOND_FLUID_TANK, class_1921.method_23583());
        BlockRenderLayerMap.INSTANCE
                .putBlock(RalnenexBlocks.OBSIDIAN_FLUID_TANK, class_1921.method_23583());
        BlockRenderLayerMap.INSTANCE.putBlock(RalnenexBlocks.FLUID_COMBINER, class_1921.method_23581());
        // Each tint provider returns a constant and ignores state, world, position, stack and tint
        // index, so every tinted face of the listed blocks or items gets the same color. The four
        // tier-2 generators register both a block provider and an item provider with the same RGB
        // value, so placed blocks and their items match.
        ColorProviderRegistry.BLOCK.register((state, view, pos, tintIndex) -> 0xB8B8B8,
                RalnenexBlocks.REDSTONE_GENERATOR_2,
                RalnenexBlocks.COAL_GENERATOR_2,
                RalnenexBlocks.DIAMOND_GENERATOR_2,
                RalnenexBlocks.NETHER_STAR_GENERATOR_2
        );
        ColorProviderRegistry.ITEM.register((stack, tintIndex) -> 0xFFB8B8B8,
                RalnenexBlocks.REDSTONE_GENERATOR_2.method_8389(),
                RalnenexBlocks.COAL_GENERATOR_2.method_8389(),
                RalnenexBlocks.DIAMOND_GENERATOR_2.method_8389(),
                RalnenexBlocks.NETHER_STAR_GENERATOR_2.method_8389()
        );
        // Cobblestone and iron share one color, while diamond and obsidian each get their own. The
        // block providers further down repeat these values for the matching compressed blocks.
        ColorProviderRegistry.ITEM.register((stack, tintIndex) -> 0xFF888888,
                RalnenexItems.COMPRESSED_COBBLESTONE,
                RalnenexItems.COMPRESSED_IRON
        );
        ColorProviderRegistry.ITEM.register((stack, tintIndex) -> 0xFF86B8B8,
                RalnenexItems.COMPRESSED_DIAMOND);
        ColorProviderRegistry.ITEM.register((stack, tintIndex) -> 0xFF777777,
                RalnenexItems.COMPRESSED_OBSIDIAN);
        ColorProviderRegistry.BLOCK.register((state, view, pos, tintIndex) -> 0xFF888888,
                RalnenexBlocks.COMPRESSED_COBBLESTONE,
                RalnenexBlocks.COMPRESSED_IRON
        );
        ColorProviderRegistry.BLOCK.register((state, view, pos, tintIndex) -> 0xFF86B8B8,
                RalnenexBlocks.COMPRESSED_DIAMOND);
        ColorProviderRegistry.BLOCK.register((state, view, pos, tintIndex) -> 0xFF777777,
                RalnenexBlocks.COMPRESSED_OBSIDIAN);
        // Four block entity types get their renderers here. The constructor references must match
        // the factory signature that class_5616 expects, because the game calls them when it
        // builds renderers.
        class_5616.method_32144(RalnenexBlockEntities.IDD_RACK, IddRackRenderer::new);
        class_5616.method_32144(RalnenexBlockEntities.NETWORK_FIBER, NetworkFiberPartRenderer::new);
        class_5616.method_32144(RalnenexBlockEntities.FLUID_TANK, FluidTankRenderer::new);
        class_5616.method_32144(RalnenexBlockEntities.FLUID_COMBINER, FluidCombinerRenderer::new);
        // The callback fires for every living entity renderer. The jetpack layer is added only
        // when the type is the player type and the renderer is a class_1007. The layer is built
        // with an object taken from the registration context through method_32168.
        LivingEntityFeatureRendererRegistrationCallback.EVENT.register((entityType, renderer, helper, context) -> {
            if (entityType == class_1299.field_6097 && renderer instanceof class_1007 playerRenderer) {
                helper.register(new JetpackPlayerRenderLayer(playerRenderer, context.method_32168()));
            }
        });
        // Each screen handler type is bound to its screen constructor, so a container of that type
        // opened on the client builds the matching screen. A handler type with no entry here has
        // no screen bound.
        class_3929.method_17542(RalnenexScreenHandlers.STORAGE_TERMINAL, StorageTerminalScreen::new);
        class_3929.method_17542(RalnenexScreenHandlers.IDD_RACK, IddRackScreen::new);
        class_3929.method_17542(RalnenexScreenHandlers.WTA_DEVICE, WtaDeviceScreen::new);
        class_3929.method_17542(RalnenexScreenHandlers.REDSTONE_GENERATOR, RedstoneGeneratorScreen::new);
        class_3929.method_17542(RalnenexScreenHandlers.FUEL_GENERATOR, FuelGeneratorScreen::new);
        class_3929.method_17542(RalnenexScreenHandlers.DERM_CONSOLE, DermConsoleScreen::new);
        class_3929.method_17542(RalnenexScreenHandlers.LPU_OVERCLOCK, LpuOverclockScreen::new);
        class_3929.method_17542(RalnenexScreenHandlers.FLUID_COMBINER, FluidCombinerScreen::new);
        class_3929.method_17542(RalnenexScreenHandlers.ALLOY_FORGE, AlloyForgeScreen::new);
        // The data pulse mode comes from the advancedDataPulses config value as read at startup
        // and is applied after ClientDataPulses.initialize.
        ClientDataPulses.initialize();
        ClientDataPulses.setMode(RalnenexConfig.values().advancedDataPulses);
        ClientTubeTransfers.initialize();
        ClientJetpackExhaust.initialize();
        LpuInteractionClient.initialize();
        // Runs whenever an item tooltip is built. It first passes the stack to
        // LigClientController, then refreshes the size resolver's recipes from the current world,
        // but only while a world is loaded. It then appends a size line for one item. A second
        // line for the whole stack follows only when the count is above 1, so a stack of 1 shows
        // one line and a stack of 16 shows two.
        ItemTooltipCallback.EVENT.register((stack, context, type, lines) -> {
            LigClientController.observeTooltip(stack);
            class_310 client = class_310.method_1551();
            if (client.field_1687 != null) {
                DigitalSizeResolver.refreshRecipes(client.field_1687.method_8433(), client.field_1687.method_30349());
            }
            lines.add(class_2561.method_43469(
                    "tooltip.ralnenex.item_digital_size",
                    DigitalSizeFormatting.format(DigitalSizeResolver.kilobytes(stack))
            ).method_27692(class_124.field_1062));
            if (stack.method_7947() > 1) {
                lines.add(class_2561.method_43469(
                        "tooltip.ralnenex.stack_digital_size",
                        DigitalSizeFormatting.format(DigitalSizeResolver.stackKilobytes(stack))
                ).method_27692(class_124.field_1062));
            }
        });
        // Default key: O
        class_304 settings = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.ralnenex.settings",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_O,
                "key.categories.ralnenex"
        ));
        // method_1436 returns true once per queued key press, so the loop drains every press from
        // this tick. Each press opens a new settings screen whose parent is the screen open at
        // that moment, so two presses in one tick stack the second settings screen over the first.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (settings.method_1436()) {
                client.method_1507(new RalnenexSettingsScreen(client.field_1755));
            }
        });
        // LigClientController is started last, after its tooltip hook has already been registered
        // above.
        LigClientController.initialize();
    }
}
