/*
 * Mod entry point: it registers config, data components, items, blocks, block entities, recipe
 * types and serializers, screen handlers, item groups, networking, commands, networks, world
 * generation and jetpack flight, calling each initializer once in that order. It then hooks server
 * start and data pack reload so that recipe-derived state is rebuilt against the server's current
 * data. Both hooks run the same three steps: drop the crafting planner's recipe index, recompute
 * digital sizes from server data, then tell the networks that sizes changed.
 */
package dev.ralnenex;

import dev.ralnenex.command.RalnenexCommands;
import dev.ralnenex.config.RalnenexConfig;
import dev.ralnenex.jetpack.JetpackFlight;
import dev.ralnenex.network.RalnenexNetworking;
import dev.ralnenex.network.RalnenexNetworks;
import dev.ralnenex.registry.RalnenexBlockEntities;
import dev.ralnenex.registry.RalnenexBlocks;
import dev.ralnenex.registry.RalnenexDataComponents;
import dev.ralnenex.registry.RalnenexItemGroups;
import dev.ralnenex.registry.RalnenexItems;
import dev.ralnenex.registry.RalnenexRecipeSerializers;
import dev.ralnenex.registry.RalnenexRecipeTypes;
import dev.ralnenex.registry.RalnenexScreenHandlers;
import dev.ralnenex.storage.DigitalSizeResolver;
import dev.ralnenex.storage.NetworkCraftingPlanner;
import dev.ralnenex.worldgen.RalnenexWorldGeneration;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Ralnenex implements ModInitializer {
	public static final String MOD_ID = "ralnenex";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	/**
	 * Builds an identifier in this mod's namespace, for example "ralnenex:foo" for path "foo".
	 */
	public static class_2960 id(String path) {
		return class_2960.method_60655(MOD_ID, path);
	}

	@Override
	public void onInitialize() {
		RalnenexConfig.initialize();
		RalnenexDataComponents.initialize();
		RalnenexItems.initialize();
		RalnenexBlocks.initialize();
		RalnenexBlockEntities.initialize();
		RalnenexRecipeTypes.initialize();
		RalnenexRecipeSerializers.initialize();
		RalnenexScreenHandlers.initialize();
		RalnenexItemGroups.initialize();
		RalnenexNetworking.initialize();
		RalnenexCommands.initialize();
		RalnenexNetworks.initialize();
		RalnenexWorldGeneration.initialize();
		JetpackFlight.initialize();
		// The order matters: the index is invalidated and sizes are reloaded before networks are
		// notified, so the notification sees the new sizes.
		ServerLifecycleEvents.SERVER_STARTED.register(server -> {
			NetworkCraftingPlanner.invalidateRecipeIndex();
			DigitalSizeResolver.reloadRecipes(server.method_3772(), server.method_30611());
			RalnenexNetworks.digitalSizesChanged(server);
		});
		ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, resources, successful) -> {
			// A failed reload skips the rebuild, so the index and sizes computed from the last
			// good data stay in place.
			if (successful) {
				NetworkCraftingPlanner.invalidateRecipeIndex();
				DigitalSizeResolver.reloadRecipes(server.method_3772(), server.method_30611());
				RalnenexNetworks.digitalSizesChanged(server);
			}
		});
		LOGGER.info("Ralnenex initialized");
	}
}
