package net.fabricmc.loader.impl.launch;

import com.terraformersmc.modmenu.api.ModMenuApi;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import mcp.mobius.waila.api.WthitHostBlockAccessor;
import mcp.mobius.waila.api.WthitHostData;
import mcp.mobius.waila.api.WthitHostRegistrar;
import mcp.mobius.waila.api.WthitHostServerAccessor;
import me.shedaniel.rei.api.client.registry.screen.ReiHostExclusionZones;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.event.client.player.ClientPreAttackCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_1007;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_2622;
import net.minecraft.class_2960;
import net.minecraft.class_2680;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3031;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_3887;
import net.minecraft.class_3908;
import net.minecraft.class_3917;
import net.minecraft.class_3929;
import net.minecraft.class_3965;
import net.minecraft.class_4184;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5455;
import net.minecraft.class_5617;
import net.minecraft.class_5821;
import net.minecraft.class_583;
import net.minecraft.class_591;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_9062;
import net.minecraft.class_9779;
import net.minecraft.server.MinecraftServer;
import snownee.jade.api.JadeHostBlockAccessor;
import snownee.jade.api.JadeHostRegistration;

/**
 * Stand-in for the running game: the server with its overworld, one player, and the client beside it whose world,
 * screens and handlers mirror the server's. Its methods are the actions a player performs, each going through the
 * same methods of the mod that the game calls.
 */
public final class Game {
    public final MinecraftServer server;
    public final class_3218 world;
    public final class_3222 player;
    public final class_310 client = class_310.method_1551();
    public final class_638 clientWorld;
    public final class_746 clientPlayer;
    public JadeHostRegistration jade;
    public WthitHostRegistrar wthit;
    public final ReiHostExclusionZones rei = new ReiHostExclusionZones();
    public ModMenuApi modMenu;
    final List<String> plugins = new ArrayList<>();
    final Map<String, java.util.Set<String>> itemTags;
    public final List<String> worldgen = new ArrayList<>();
    private final Map<String, String> featureTypes = new HashMap<>();
    private final Map<String, net.minecraft.class_2487> savedData = new HashMap<>();

    Game(Launcher.DataPacks packs) {
        itemTags = packs.itemTags;
        server = new MinecraftServer(packs.recipes, savedData);
        server.method_3851().advancements.putAll(packs.advancements);
        server.lootTables.putAll(packs.lootTables);
        world = server.method_3847(class_1937.field_25179);
        // Each feature the mod adds must name a shipped placed feature whose configured feature is shipped too.
        for (BiomeModifications.AddedFeature added : BiomeModifications.addedFeatures()) {
            String id = added.placedFeature().method_29177().toString();
            String configured = packs.placedFeatures.get(id);
            if (configured == null) {
                throw new IllegalStateException("No placed feature " + id + " in the data packs");
            }
            if (!packs.configuredFeatures.containsKey(configured)) {
                throw new IllegalStateException("No configured feature " + configured + " in the data packs");
            }
            String type = packs.configuredFeatures.get(configured).get("type").getAsString();
            if (added.selector().test(dimension -> dimension == class_1937.field_25179)) {
                worldgen.add(id + " -> " + configured + " (" + type + ", " + added.step() + ")");
                featureTypes.put(id, type);
            }
        }
        clientWorld = new class_638(packs.recipes);
        client.field_1687 = clientWorld;
        player = new class_3222(server, world);
        server.method_3760().onPlayerConnect(player);
        clientPlayer = new class_746(client, clientWorld);
        client.field_1724 = clientPlayer;
        // As the join packet does: the client's player has the server player's id and is in the client world.
        clientPlayer.method_5838(player.method_5628());
        clientWorld.method_8649(clientPlayer);
        client.field_1761.serverPlayer = player;
        ServerPlayNetworking.connectClient(player, ClientPlayNetworking::receive);
        ClientPlayNetworking.connect(client, buf -> ServerPlayNetworking.receive(player, buf));
        // The client's world follows every block change and block-entity update the server makes.
        world.listeners.add(this::mirror);
        player.screenListener = this::openOnClient;
        player.abilitiesListener = () -> {
            clientPlayer.method_31549().field_7478 = player.method_31549().field_7478;
            clientPlayer.method_31549().field_7479 = player.method_31549().field_7479;
        };
    }

    /** The payload types registered for each direction, as the game's network layer knows them. */
    List<String> payloadTypes() {
        return List.of(PayloadTypeRegistry.playC2S().toString(), PayloadTypeRegistry.playS2C().toString());
    }

    private void mirror(class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        clientWorld.method_8652(pos, state, 2 | 16);
        class_2586 serverEntity = world.method_8321(pos);
        class_2586 clientEntity = clientWorld.method_8321(pos);
        if (serverEntity != null && clientEntity != null
                && serverEntity.method_38235() instanceof class_2622 packet) {
            clientEntity.read(packet.getNbt(), class_5455.HOST);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void openOnClient(class_3908 factory, class_1703 handler) {
        if (handler == null) {
            clientPlayer.closeScreen();
            return;
        }
        class_3917 type = handler.getType();
        class_1703 clientHandler = type instanceof ExtendedScreenHandlerType extended
                && factory instanceof ExtendedScreenHandlerFactory<?> extendedFactory
                ? extended.createClientHandler(handler.field_7763, clientPlayer.method_31548(), extendedFactory, player)
                : type.create(handler.field_7763, clientPlayer.method_31548());
        handler.addListener(new class_1703.Listener() {
            @Override
            public void slotChanged(int slot, class_1799 stack) {
                clientHandler.setStackInSlot(slot, stack);
            }

            @Override
            public void propertyChanged(int index, int value) {
                clientHandler.setProperty(index, value);
            }
        });
        handler.method_7623();
        class_3929.open(type, clientHandler, clientPlayer.method_31548(), factory.method_5476());
    }

    /** Runs the feature of a placed feature added to the overworld at an origin, as world generation does there. */
    @SuppressWarnings("unchecked")
    public boolean generate(String placedFeature, class_2338 origin) {
        // The game first runs the placed feature's placement modifiers; this runs the feature type
        // once, exactly at origin.
        return ((class_3031<Object>) class_7923.field_41144.method_10223(class_2960.method_12829(featureTypes.get(placedFeature))))
                .method_13151(new class_5821<>(world, world.method_8409(), origin));
    }

    /** Ticks the server and the client n times, syncing the worn chest piece and the open screen as the game does. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tick();
            // A server syncs every equipment slot to the client; this stub copies only the chest
            // slot.
            clientPlayer.method_5673(class_1304.field_6174, player.method_6118(class_1304.field_6174).method_7972());
            class_1703 open = player.field_7512;
            if (open != null) {
                if (!open.method_7597(player)) {
                    player.method_7346();
                } else {
                    open.method_7623();
                    syncCursor();
                }
            }
            clientWorld.tick();
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        }
    }

    private void syncCursor() {
        if (player.field_7512 != null && clientPlayer.field_7512 != null) {
            clientPlayer.field_7512.method_34254(player.field_7512.method_34255().method_7972());
        }
    }

    /** Puts a stack in the player's main hand. */
    public void hold(class_1799 stack) {
        player.method_6122(class_1268.field_5808, stack);
        clientPlayer.method_6122(class_1268.field_5808, stack.method_7972());
    }

    /** Moves the player (and its client copy) to a place, facing a horizontal direction. */
    public void stand(double x, double y, double z, float yaw) {
        player.setPosition(x, y, z);
        player.setYaw(yaw);
        clientPlayer.setPosition(x, y, z);
        clientPlayer.setYaw(yaw);
    }

    public void sneak(boolean sneaking) {
        player.setSneaking(sneaking);
        clientPlayer.setSneaking(sneaking);
    }

    /**
     * Uses the main hand on a block face, as the game's interaction does: UseBlockCallback on the client (a result
     * other than PASS or SUCCESS ends the use there, unsent), then on the server, then the block with the item, the
     * block itself, then the item on the block (which places a block item against that face).
     */
    public class_1269 useBlock(class_2338 pos, class_2350 side) {
        class_3965 hit = new class_3965(class_243.method_24953(pos).method_35590(class_243.method_24953(pos.method_10093(side)), 0.5),
                side, pos, false);
        client.field_1765 = hit;
        // The game repeats a passed use with the off hand; here only the main hand is ever used.
        class_1269 onClient = UseBlockCallback.EVENT.invoker().interact(clientPlayer, clientWorld, class_1268.field_5808, hit);
        if (onClient != class_1269.field_5811 && onClient != class_1269.field_5812) {
            return onClient;
        }
        class_1269 callback = UseBlockCallback.EVENT.invoker().interact(player, world, class_1268.field_5808, hit);
        if (callback != class_1269.field_5811) {
            return callback;
        }
        class_1799 stack = player.method_5998(class_1268.field_5808);
        class_2680 state = world.method_8320(pos);
        // In the game, a sneaking player with an item in either hand skips the block; this stub
        // looks at the main hand only.
        if (!player.method_5715() || stack.method_7960()) {
            class_9062 withItem = state.onUseWithItem(stack, world, player, class_1268.field_5808, hit);
            if (withItem == class_9062.field_47728 || withItem == class_9062.field_47733) {
                return withItem == class_9062.field_47728 ? class_1269.field_5812 : class_1269.field_5814;
            }
            if (withItem == class_9062.field_47731) {
                class_1269 used = state.onUse(world, player, hit);
                if (used != class_1269.field_5811) {
                    return used;
                }
            }
        }
        if (stack.method_7960()) {
            return class_1269.field_5811;
        }
        return stack.method_7909().method_7884(new class_1838(world, player, class_1268.field_5808, stack, hit));
    }

    /** Places the held block item against a face of a block. */
    public class_1269 place(class_1799 stack, class_2338 against, class_2350 side) {
        hold(stack);
        return useBlock(against, side);
    }

    /** Starts or stops flying, as a double jump does: the server takes it only while flight is allowed. */
    public void fly(boolean flying) {
        clientPlayer.method_31549().field_7479 = player.method_31549().field_7479 = flying && player.method_31549().field_7478;
    }

    /** Uses the main hand in the air; the item's result becomes the held stack, as in the game. */
    public class_1269 useItem() {
        // The game also tries the off hand and honours item cooldowns; this uses the main hand
        // alone, with no cooldown check.
        class_1271<class_1799> result = player.method_5998(class_1268.field_5808).method_7909()
                .method_7836(world, player, class_1268.field_5808);
        player.method_6122(class_1268.field_5808, result.method_5466());
        return result.method_5467();
    }

    /** Starts attacking a block (a short click), as the client does: the pre-attack callback, then the hit. */
    public boolean attack(class_2338 pos, class_2350 side) {
        client.field_1765 = new class_3965(class_243.method_24953(pos), side, pos, false);
        if (ClientPreAttackCallback.EVENT.invoker().onClientPlayerPreAttack(client, clientPlayer, 1)) {
            return false;
        }
        return client.field_1761.method_2910(pos, side);
    }

    /** Breaks a block as a survival player does: its drops fall, the block becomes air. */
    public boolean breakBlock(class_2338 pos) {
        // A survival break in the game also runs the block's break hooks and damages the tool;
        // this goes straight to the world.
        return world.method_22352(pos, !player.method_7337());
    }

    /**
     * Takes the result of a 3x3 crafting grid (row by row) as the crafting table does: the grid's recipe input, the
     * first crafting recipe matching it, its craft, then each used stack less one, its remainder put there (or given to
     * the player when the slot is not empty). Empty on no match.
     */
    public class_1799 craft(List<class_1799> grid) {
        net.minecraft.class_9694 input = net.minecraft.class_9694.method_59986(3, 3, grid);
        var recipe = server.method_3772().method_8132(net.minecraft.class_3956.field_17545, input, world).map(e -> e.comp_1933());
        if (recipe.isEmpty()) return class_1799.field_8037;
        class_1799 result = recipe.get().method_8116(input, world.method_30349());
        List<class_1799> remainders = recipe.get().method_8111(input);
        int left = 2, top = 2;
        for (int i = 0; i < 9; i++) if (!grid.get(i).method_7960()) { left = Math.min(left, i % 3); top = Math.min(top, i / 3); }
        for (int i = 0; i < remainders.size(); i++) {
            int slot = left + i % input.method_59991() + (top + i / input.method_59991()) * 3;
            if (!grid.get(slot).method_7960()) grid.get(slot).method_7934(1);
            if (remainders.get(i).method_7960()) continue;
            if (grid.get(slot).method_7960()) grid.set(slot, remainders.get(i));
            else player.method_31548().method_7398(remainders.get(i));
        }
        return result;
    }

    /** Clicks a slot of the open screen (button 0 left, 1 right), through the client's interaction manager. */
    public void clickSlot(int slot, int button, class_1713 action) {
        client.field_1761.method_2906(clientPlayer.field_7512.field_7763, slot, button, action, clientPlayer);
        syncCursor();
    }

    /** Clicks a button of the open handler by its id, as a screen's button does. */
    public void clickButton(int id) {
        client.field_1761.method_2900(clientPlayer.field_7512.field_7763, id);
    }

    /** The screen the client shows (null when none). */
    public class_437 screen() {
        return client.field_1755;
    }

    /** Types text into the open screen. */
    public void type(String text) {
        for (char c : text.toCharArray()) {
            screen().method_25400(c, 0);
        }
    }

    /** Presses and releases a key in the open screen (a GLFW key code). */
    public void pressKey(int keyCode) {
        // The game passes the key's scancode and modifiers; both are 0 here.
        screen().method_25404(keyCode, 0, 0);
        if (screen() != null) {
            screen().method_16803(keyCode, 0, 0);
        }
    }

    /** Clicks the mouse in the open screen at scaled coordinates. */
    public void click(double x, double y, int button) {
        screen().method_25402(x, y, button);
        if (screen() != null) {
            screen().method_25406(x, y, button);
        }
    }

    /** Holds a key binding down for a number of client ticks, then lets it go. */
    public void holdKeyBinding(String translationKey, int ticks) {
        class_304 key = class_304.byId(translationKey);
        key.setPressed(true);
        tick(ticks);
        key.setPressed(false);
        tick(1);
    }

    /** Renders the open screen once and answers what it drew. */
    public List<class_332.Drawn> render(int mouseX, int mouseY) {
        class_332 context = new class_332();
        screen().renderWithTooltip(context, mouseX, mouseY, 0);
        return context.drawn;
    }

    /** Renders the HUD once and answers what it drew. */
    public List<class_332.Drawn> renderHud() {
        class_332 context = new class_332();
        HudRenderCallback.EVENT.invoker().onHudRender(context, tickDelta -> 0);
        return context.drawn;
    }

    /** Renders the world once from the client player's position (the after-entities stage) and answers what it drew. */
    public List<class_332.Drawn> renderWorld() {
        class_4597.class_4598 consumers = new class_4597.class_4598();
        WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(
                new WorldFrame(new class_4587(), ignoreFreeze -> 0, new class_4184(clientPlayer.method_19538()), consumers));
        return consumers.drawn;
    }

    private record WorldFrame(class_4587 matrixStack, class_9779 tickCounter, class_4184 camera, class_4597 consumers)
            implements WorldRenderContext {
    }

    /**
     * Draws the client's player as seen in third person: a player renderer, built as the game does on resource load
     * (firing the feature renderer registration callback), draws its feature layers; answers what they drew.
     */
    public List<class_332.Drawn> renderPlayer() {
        class_1007 renderer = new class_1007();
        LivingEntityFeatureRendererRegistrationCallback.EVENT.invoker().registerRenderers(class_1299.field_6097, renderer,
                new LivingEntityFeatureRendererRegistrationCallback.RegistrationHelper() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public <T extends class_1309> void register(class_3887<T, ? extends class_583<T>> feature) {
                        renderer.addFeature((class_3887<class_742, class_591<class_742>>) (Object) feature);
                    }
                }, new class_5617.class_5618());
        class_4597.class_4598 consumers = new class_4597.class_4598();
        renderer.render(clientPlayer, 0, 0, new class_4587(), consumers, 0xF000F0);
        return consumers.drawn;
    }

    /** Draws the client world's block entity at pos with its type's registered renderer; answers what it drew, in pixels. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<class_332.Drawn> renderBlockEntity(class_2338 pos) {
        class_2586 entity = clientWorld.method_8321(pos);
        net.minecraft.class_827 renderer = net.minecraft.class_5616.reload(new net.minecraft.class_5614.class_5615()).get(entity.method_11017());
        class_4597.class_4598 consumers = new class_4597.class_4598();
        class_4587 matrices = new class_4587();
        matrices.method_22905(16, 16, 16);
        renderer.method_3569(entity, 0, matrices, consumers, 0xF000F0, net.minecraft.class_4608.field_21444);
        return consumers.drawn;
    }

    /** Presses the left mouse button in the open screen, drags it by (dx, dy) and lets go there. */
    public void drag(double x, double y, double dx, double dy) {
        screen().method_25402(x, y, 0);
        // The game sends a drag event for each mouse move; this sends a single one for the whole
        // distance.
        screen().method_25403(x + dx, y + dy, 0, dx, dy);
        screen().method_25406(x + dx, y + dy, 0);
    }

    /** Loads a chunk, as the game does when a player comes near: the chunk-load event fires. */
    public void loadChunk(int chunkX, int chunkZ) {
        ServerChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(world, world.method_8497(chunkX, chunkZ));
    }

    /** Unloads the chunk and then the world, as a server stopping does. */
    public void unloadWorld() {
        ServerWorldEvents.UNLOAD.invoker().onWorldUnload(server, world);
    }

    /** Loads every chunk the world holds again, as a server starting on a saved world does. */
    public void loadChunks() {
        world.chunks().forEach(chunk -> ServerChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(world, chunk));
    }

    /** Saves the world's persistent states, as the game does when it saves, and answers the saved data by name. */
    public Map<String, net.minecraft.class_2487> save() {
        world.method_17983().save();
        return savedData;
    }

    /** Looks at a block with Jade: the server providers' data goes to the client components; answers their lines. */
    public List<String> lookJade(class_2338 pos) {
        net.minecraft.class_2487 data = jade.serverData(new JadeHostBlockAccessor(world, player, pos, new net.minecraft.class_2487()));
        return jade.tooltip(new JadeHostBlockAccessor(clientWorld, clientPlayer, pos, data)).stream()
                .map(text -> text.getString()).toList();
    }

    /** Looks at a block with WTHIT: what the data providers wrote for its block entity goes to the body components. */
    public List<String> lookWthit(class_2338 pos) {
        class_2586 entity = world.method_8321(pos);
        WthitHostData data = entity == null ? new WthitHostData() : wthit.serverData(new WthitHostServerAccessor(world, entity));
        return wthit.bodyLines(new WthitHostBlockAccessor(clientWorld, pos, data)).stream().map(text -> text.getString()).toList();
    }

    /** The zones REI keeps its overlay out of on the open screen, each as x, y, width, height. */
    public List<List<Integer>> reiZones() {
        return rei.zonesFor(screen()).stream().map(r -> List.of(r.x, r.y, r.width, r.height)).toList();
    }

    /** Opens the mod's config screen from Mod Menu, as its config button does: over the screen open now. */
    public void openModMenuConfig() {
        client.method_1507(modMenu.getModConfigScreenFactory().create(screen()));
    }

    /** The chat (false) or action-bar (true) messages the player was sent, as English text. */
    public List<String> messages(boolean overlay) {
        return (overlay ? player.overlayMessages : player.messages).stream().map(text -> text.getString()).toList();
    }
}
