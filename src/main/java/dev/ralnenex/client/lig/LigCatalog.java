/*
 * Builds a fixed guide catalogue in memory: pages keyed by string id, categories that list page
 * ids, and an index from item ids to pages. initialize fills all three maps once, and categories,
 * pages, category, page, pageFor and search call it before reading. Each page bundles translation
 * keys derived from its id, its direct items, referenced items, search terms and a diorama scene
 * made of LigScene nodes. search lowercases and trims the query and then does substring tests
 * against page titles, terms, item names and category titles. The icon methods turn scene nodes or
 * item ids into stacks for display.
 */
package dev.ralnenex.client.lig;

import dev.ralnenex.block.GlassProtectedFiberBlock;
import dev.ralnenex.block.LogicProcessorBlock;
import dev.ralnenex.block.ThreadModuleBlock;
import dev.ralnenex.registry.RalnenexBlocks;
import dev.ralnenex.registry.RalnenexItems;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2350;
import net.minecraft.class_2465;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Static reference content for the guide: categories, pages and their dioramas.
 */
public final class LigCatalog {
    /**
     * LinkedHashMap keeps insertion order, so categories() lists categories in the order the
     * category(...) calls run, starting with getting_started.
     */
    private static final Map<String, LigCategory> CATEGORIES = new LinkedHashMap<>();
    /**
     * Filled by add in call order; search walks this map, so its results come back in the same
     * order the pages were added.
     */
    private static final Map<String, LigPage> PAGES = new LinkedHashMap<>();
    /**
     * Maps an item id to the first page that lists it among its direct items. Pages with empty
     * items() never appear here, so pageFor can never return first_network, digital_size or
     * requests.
     */
    private static final Map<class_2960, LigPage> ITEM_PAGES = new LinkedHashMap<>();

    /**
     * Only static members, so no instances are made.
     */
    private LigCatalog() {
    }

    public static void initialize() {
        // CATEGORIES is filled last, after every add, so a non-empty map means PAGES and
        // ITEM_PAGES are already complete and later calls return at once.
        if (!CATEGORIES.isEmpty()) return;

        // Blocks passed to refs are converted there; items() takes only items, so blocks given to
        // later pages go through method_8389 first.
        add(page("first_network", cats("getting_started"), items(),
                refs(RalnenexBlocks.STORAGE_TERMINAL, RalnenexBlocks.LOGIC_PROCESSOR,
                        RalnenexBlocks.THREAD_MODULE, RalnenexBlocks.IDD_RACK,
                        RalnenexBlocks.GLASS_PROTECTED_FIBER, RalnenexBlocks.REDSTONE_GENERATOR),
                terms("first network", "minimal network"), firstNetwork()));

        // SBPU_K3 and DIAMOND_QUARTZ are also direct items of later pages, but this page is added
        // first, so putIfAbsent keeps it as their pageFor target.
        add(page("progression", cats("getting_started"),
                items(RalnenexItems.RESIN, RalnenexItems.FR_2, RalnenexItems.CIRCUIT_BOARD,
                        RalnenexItems.COPPER_WIRE, RalnenexItems.COPPER_PLATE,
                        RalnenexItems.METAL_PLATE, RalnenexItems.RAW_PLATINUM,
                        RalnenexItems.PLATINUM_INGOT, RalnenexItems.IRON_ROD,
                        RalnenexItems.RALNENEX, RalnenexItems.MANAGEMENT_CORE,
                        RalnenexItems.STORAGE_CORE, RalnenexItems.DPU, RalnenexItems.NAND_CHIP,
                        RalnenexItems.DIAMOND_QUARTZ, RalnenexItems.PLATINUM_QUARTZ,
                        RalnenexItems.SBPU_K3, RalnenexBlocks.RESIN_TAP.method_8389()),
                refs(), terms("resin", "fr-2", "circuit board", "platinum"), progression()));

        add(page("network_fiber", cats("networking"), items(RalnenexBlocks.GLASS_PROTECTED_FIBER.method_8389()),
                refs(RalnenexBlocks.STORAGE_TERMINAL, RalnenexBlocks.LOGIC_PROCESSOR),
                terms("fiber", "cable", "topology"), fiberLine()));

        add(page("network_structure", cats("networking"), items(),
                refs(RalnenexBlocks.GLASS_PROTECTED_FIBER, RalnenexBlocks.LOGIC_PROCESSOR,
                        RalnenexBlocks.THREAD_MODULE),
                terms("network online", "topology", "connections"), computeLine()));

        add(page("wireless", cats("networking", "terminal_interfaces"),
                items(RalnenexItems.ANTENNA, RalnenexItems.WIRELESS_CORE, RalnenexItems.WTA_DEVICE),
                refs(RalnenexBlocks.STORAGE_TERMINAL), terms("wireless", "wta", "antenna"), wireless()));

        // digital_size and storage_modules each call storageItems(), so each gets its own scene
        // object built from the same layout.
        add(page("digital_size", cats("storage"), items(),
                refs(RalnenexItems.DIGITAL_STORAGE_DRIVE, RalnenexItems.STORAGE_MODULE),
                terms("digital size", "kb", "mb", "gb"), storageItems()));
        add(page("storage_modules", cats("storage"), items(RalnenexItems.STORAGE_MODULE),
                refs(RalnenexItems.NAND_CHIP, RalnenexItems.STORAGE_CORE),
                terms("64 mb", "128 mb", "256 mb", "512 mb", "1 gb"), storageItems()));
        add(page("dsd", cats("storage"), items(RalnenexItems.DIGITAL_STORAGE_DRIVE),
                refs(RalnenexItems.STORAGE_MODULE, RalnenexBlocks.IDD_RACK),
                terms("digital storage drive", "dsd"), dsdRack()));
        add(page("rack", cats("storage"), items(RalnenexBlocks.IDD_RACK.method_8389()),
                refs(RalnenexItems.DIGITAL_STORAGE_DRIVE), terms("rack", "drive bays"), dsdRack()));
        // A page's cats list and the category(...) page lists are kept separately; vsc names
        // storage and terminal_interfaces here, and both of those category calls list "vsc" as
        // well.
        add(page("vsc", cats("storage", "terminal_interfaces"), items(RalnenexBlocks.VSC_INTERFACE.method_8389()),
                refs(RalnenexBlocks.GLASS_PROTECTED_FIBER, RalnenexBlocks.STORAGE_TERMINAL),
                terms("rwb", "read write bus", "vsc", "vanilla storage", "fluid tank", "chest", "barrel", "shulker"), vsc()));

        add(page("requests", cats("compute"), items(),
                refs(RalnenexBlocks.LOGIC_PROCESSOR, RalnenexBlocks.THREAD_MODULE, RalnenexBlocks.STORAGE_TERMINAL),
                terms("machine", "job", "request", "r/s"), computeLine()));
        add(page("lpu", cats("compute"), items(RalnenexBlocks.LOGIC_PROCESSOR.method_8389()),
                refs(RalnenexBlocks.THREAD_MODULE), terms("lpu", "core", "clock speed", "r/s"), computeLine()));
        // The bare term "8" matches any query that is a substring of it; a search for "8" also
        // hits storage_modules through "128 mb".
        add(page("threads", cats("compute"),
                items(RalnenexBlocks.THREAD_MODULE.method_8389(), RalnenexBlocks.THREAD_RAMIFICATION_POINT.method_8389()),
                refs(RalnenexBlocks.LOGIC_PROCESSOR), terms("thread", "trp", "ramification", "parallel", "branch", "8"), computeLine()));
        // Reuses the one-block lpu() scene instead of the three-block computeLine layout used by
        // the other compute pages.
        add(page("sbpu", cats("compute", "routing"),
                items(RalnenexItems.SBPU_K3, RalnenexItems.SBPU_K5, RalnenexItems.SBPU_K7, RalnenexItems.SBPU_K9),
                refs(RalnenexBlocks.LOGIC_PROCESSOR), terms("sbpu", "design core", "parameters", "routes", "paral", "split"),
                lpu()));

        add(page("watts", cats("energy"), items(), refs(RalnenexBlocks.REDSTONE_GENERATOR, RalnenexItems.BATTERY),
                terms("watts", "w", "power"), energy()));
        add(page("generators", cats("energy"), items(
                RalnenexBlocks.REDSTONE_GENERATOR.method_8389(), RalnenexBlocks.REDSTONE_GENERATOR_2.method_8389(),
                RalnenexBlocks.COAL_GENERATOR_1.method_8389(), RalnenexBlocks.COAL_GENERATOR_2.method_8389(),
                RalnenexBlocks.DIAMOND_GENERATOR_1.method_8389(), RalnenexBlocks.DIAMOND_GENERATOR_2.method_8389(),
                RalnenexBlocks.NETHER_STAR_GENERATOR_1.method_8389(), RalnenexBlocks.NETHER_STAR_GENERATOR_2.method_8389()),
                refs(RalnenexBlocks.GLASS_PROTECTED_FIBER), terms("generator", "fuel", "tier ii"), generators()));
        add(page("battery", cats("energy"), items(RalnenexItems.BATTERY), refs(),
                terms("battery", "portable energy"), itemScene(RalnenexItems.BATTERY, "battery")));
        // Only page that builds its scene with LigScene.jetpack instead of LigScene.still.
        add(page("jetpacks", cats("energy"), items(RalnenexItems.BASE_JETPACK, RalnenexItems.PRO_JETPACK), refs(),
                terms("jetpack", "coal", "charcoal", "lava", "blaze rod"), jetpacks()));

        add(page("fluid_combiner", cats("getting_started", "storage"),
                items(RalnenexBlocks.FLUID_COMBINER.method_8389(), RalnenexItems.DIAMOND_QUARTZ, RalnenexItems.PLATINUM_QUARTZ),
                refs(), terms("fluid combiner", "diamond quartz", "platinum quartz"),
                itemScene(RalnenexBlocks.FLUID_COMBINER.method_8389(), "fluid_combiner")));
        // COMPRESSED_OBSIDIAN is a direct item here, so pageFor on its block item returns
        // fluid_tanks even though the terms do not mention it.
        add(page("fluid_tanks", cats("storage"), items(
                RalnenexBlocks.GLASS_FLUID_TANK.method_8389(), RalnenexBlocks.STONE_FLUID_TANK.method_8389(),
                RalnenexBlocks.IRON_FLUID_TANK.method_8389(), RalnenexBlocks.DIAMOND_FLUID_TANK.method_8389(),
                RalnenexBlocks.OBSIDIAN_FLUID_TANK.method_8389(), RalnenexBlocks.COMPRESSED_OBSIDIAN.method_8389()),
                refs(RalnenexBlocks.VSC_INTERFACE), terms("fluid tank", "obsidian", "320 m3"),
                itemScene(RalnenexBlocks.OBSIDIAN_FLUID_TANK.method_8389(), "fluid_tanks")));
        add(page("metals", cats("getting_started"), items(
                RalnenexItems.RAW_TIN, RalnenexItems.RAW_ZINC, RalnenexItems.RAW_NICKEL, RalnenexItems.RAW_LUTETIUM),
                refs(), terms("tin", "zinc", "nickel", "lutetium"), itemScene(RalnenexItems.RAW_TIN, "metals")));
        add(page("alloy_forge", cats("getting_started"), items(
                RalnenexBlocks.ALLOY_FORGE.method_8389(), RalnenexItems.BRONZE_INGOT), refs(),
                terms("alloy forge", "bronze"), itemScene(RalnenexBlocks.ALLOY_FORGE.method_8389(), "alloy_forge")));
        add(page("facades", cats("networking"), items(RalnenexItems.FACADE), refs(RalnenexBlocks.GLASS_PROTECTED_FIBER),
                terms("facade", "cover"), itemScene(RalnenexItems.FACADE, "facades")));

        // sdfc, idle_power, data_terminal and terminal_controls all reuse the single-terminal
        // scene; only their ids, keys and terms differ.
        add(page("sdfc", cats("routing", "storage"), items(), refs(RalnenexBlocks.STORAGE_TERMINAL, RalnenexBlocks.IDD_RACK),
                terms("sdfc", "secure data from corruption", "organize data", "re-route"), terminal()));
        add(page("idle_power", cats("routing", "energy"), items(), refs(RalnenexBlocks.STORAGE_TERMINAL),
                terms("power off while idle", "initializing network"), terminal()));
        add(page("data_terminal", cats("terminal_interfaces"), items(RalnenexBlocks.STORAGE_TERMINAL.method_8389()),
                refs(RalnenexItems.DIGITAL_STORAGE_DRIVE, RalnenexBlocks.VSC_INTERFACE),
                terms("data terminal", "search", "storage source", "fluid", "bucket"), terminal()));
        add(page("terminal_controls", cats("terminal_interfaces"), items(), refs(RalnenexBlocks.STORAGE_TERMINAL),
                terms("left click", "right click", "shift click", "scroll"), terminal()));

        // Page ids are plain strings here and are not checked against PAGES; each id's cats entry
        // and these lists must be edited together, as they are for fluid_combiner, sdfc,
        // idle_power, wireless, sbpu and vsc.
        category("getting_started", "first_network", "progression", "metals", "alloy_forge", "fluid_combiner");
        category("networking", "network_fiber", "network_structure", "facades", "wireless");
        category("storage", "digital_size", "storage_modules", "dsd", "rack", "vsc", "fluid_tanks", "fluid_combiner", "sdfc");
        category("compute", "requests", "lpu", "threads", "sbpu");
        category("energy", "watts", "generators", "battery", "jetpacks", "idle_power");
        category("routing", "sbpu", "sdfc", "idle_power");
        category("terminal_interfaces", "data_terminal", "terminal_controls", "wireless", "vsc");
    }

    /**
     * List.copyOf hands out an unmodifiable snapshot, so callers cannot change the catalogue
     * through it.
     */
    public static Collection<LigCategory> categories() {
        initialize();
        return List.copyOf(CATEGORIES.values());
    }

    public static Collection<LigPage> pages() {
        initialize();
        return List.copyOf(PAGES.values());
    }

    /**
     * Map.get gives null for an id that was never registered.
     */
    public static LigCategory category(String id) {
        initialize();
        return CATEGORIES.get(id);
    }

    /**
     * Returns null for an unknown id; the id is the bare page id such as "dsd", not a translation
     * key.
     */
    public static LigPage page(String id) {
        initialize();
        return PAGES.get(id);
    }

    /**
     * When method_7960 is true for the stack, null comes back without a lookup; otherwise the
     * stack's item is turned into an id the same way items() does and looked up in ITEM_PAGES,
     * giving null when no page lists it directly.
     */
    public static LigPage pageFor(class_1799 stack) {
        initialize();
        return stack.method_7960() ? null : ITEM_PAGES.get(class_7923.field_41178.method_10221(stack.method_7909()));
    }

    /**
     * Builds a new stack on every call; pageIcon and categoryIcon's default case also end up on
     * RALNENEX.
     */
    public static class_1799 guideIcon() {
        return new class_1799(RalnenexItems.RALNENEX);
    }

    /**
     * Works only on the string and needs no initialize; routing and terminal_interfaces share the
     * storage terminal icon, and any other id, known or not, gets RALNENEX.
     */
    public static class_1799 categoryIcon(String category) {
        class_1792 item = switch (category) {
            case "getting_started" -> RalnenexItems.CIRCUIT_BOARD;
            case "networking" -> RalnenexBlocks.GLASS_PROTECTED_FIBER.method_8389();
            case "storage" -> RalnenexItems.DIGITAL_STORAGE_DRIVE;
            case "compute" -> RalnenexBlocks.LOGIC_PROCESSOR.method_8389();
            case "energy" -> RalnenexBlocks.REDSTONE_GENERATOR.method_8389();
            case "routing" -> RalnenexBlocks.STORAGE_TERMINAL.method_8389();
            case "terminal_interfaces" -> RalnenexBlocks.STORAGE_TERMINAL.method_8389();
            default -> RalnenexItems.RALNENEX;
        };
        return new class_1799(item);
    }

    /**
     * Tries scene nodes in order, then direct items, then references, and returns the first stack
     * for which method_7960 is false. For first_network the first node is the logic processor
     * block, so its item is the icon. Takes a page already fetched, so it does not call
     * initialize.
     */
    public static class_1799 pageIcon(LigPage page) {
        if (page.scene() != null) {
            for (LigScene.Node node : page.scene().nodes()) {
                // Block nodes become a stack of their block's item; item nodes go through
                // method_7972 on the node's stack rather than returning that stack itself.
                class_1799 stack = node.isBlock() ? new class_1799(node.state().method_26204().method_8389()) : node.stack().method_7972();
                if (!stack.method_7960()) return stack;
            }
        }
        // union puts direct items ahead of references and drops repeats, so a direct item wins the
        // fallback.
        for (class_2960 id : union(page.directItems(), page.references())) {
            class_1799 stack = new class_1799(class_7923.field_41178.method_10223(id));
            if (!stack.method_7960()) return stack;
        }
        return guideIcon();
    }

    /**
     * A null query throws from normalize; a blank or all-space query returns an empty list before
     * any page is tested.
     */
    public static List<LigPage> search(String query) {
        initialize();
        // For example "  WTA " becomes "wta", which the wireless page matches through its "wta"
        // term.
        String wanted = normalize(query);
        if (wanted.isBlank()) return List.of();
        List<LigPage> result = new ArrayList<>();
        // Each page is tested once and added at most once, in PAGES order.
        for (LigPage page : PAGES.values()) if (matches(page, wanted)) result.add(page);
        return result;
    }

    /**
     * Tests go from cheapest to widest and stop at the first hit: translated title, raw terms,
     * item names of direct items and references, then translated category titles. Each candidate
     * must contain the query, so "mb" matches "64 mb" but "64 mb module" matches no term.
     */
    private static boolean matches(LigPage page, String query) {
        if (normalize(class_2561.method_43471(page.titleKey()).getString()).contains(query)) return true;
        for (String term : page.searchTerms()) if (normalize(term).contains(query)) return true;
        for (class_2960 id : union(page.directItems(), page.references())) {
            class_1792 item = class_7923.field_41178.method_10223(id);
            // Registry lookups that give null are skipped instead of failing the whole search.
            if (item != null && normalize(item.method_7848().getString()).contains(query)) return true;
        }
        for (String categoryId : page.categories()) {
            LigCategory category = CATEGORIES.get(categoryId);
            // Category ids with no entry in CATEGORIES are skipped.
            if (category != null && normalize(class_2561.method_43471(category.titleKey()).getString()).contains(query)) return true;
        }
        return false;
    }

    /**
     * Builds a new set, leaving both inputs unchanged; order is first's entries followed by
     * second's new ones.
     */
    private static Set<class_2960> union(Set<class_2960> first, Set<class_2960> second) {
        Set<class_2960> result = new LinkedHashSet<>(first);
        result.addAll(second);
        return result;
    }

    /**
     * Locale.ROOT keeps lowercasing independent of the default locale; only the ends are trimmed,
     * so inner double spaces still stop a match.
     */
    private static String normalize(String value) { return value.toLowerCase(Locale.ROOT).trim(); }

    /**
     * put replaces a page with the same id; putIfAbsent keeps the earliest page for each direct
     * item.
     */
    private static void add(LigPage page) {
        PAGES.put(page.id(), page);
        for (class_2960 item : page.directItems()) ITEM_PAGES.putIfAbsent(item, page);
    }

    /**
     * A second call with the same id replaces the earlier category.
     */
    private static void category(String id, String... pages) {
        // List.of rejects null entries, and the title key is derived from the id, e.g. "storage"
        // gives "screen.ralnenex.lig.category.storage".
        CATEGORIES.put(id, new LigCategory(id, "screen.ralnenex.lig.category." + id, List.of(pages)));
    }

    /**
     * Only builds the record; nothing can find it until it is passed to add.
     */
    private static LigPage page(String id, List<String> categories, Set<class_2960> direct,
                                Set<class_2960> references, List<String> terms, LigScene scene) {
        // All three keys follow one pattern from the id, e.g. "dsd" gives
        // "screen.ralnenex.lig.page.dsd.title", ".body" and ".glossary"; a new page needs all
        // three translations.
        return new LigPage(id, categories, "screen.ralnenex.lig.page." + id + ".title",
                "screen.ralnenex.lig.page." + id + ".body",
                "screen.ralnenex.lig.page." + id + ".glossary", direct, references, terms, scene);
    }

    /**
     * List.of rejects null arguments and, with no arguments, gives an empty list.
     */
    private static List<String> cats(String... ids) { return List.of(ids); }
    private static List<String> terms(String... terms) { return List.of(terms); }

    /**
     * Each item becomes its registry id; the LinkedHashSet drops repeats and keeps call order, and
     * no arguments give the empty set used by first_network.
     */
    private static Set<class_2960> items(class_1792... items) {
        Set<class_2960> result = new LinkedHashSet<>();
        for (class_1792 item : items) result.add(class_7923.field_41178.method_10221(item));
        return result;
    }

    /**
     * Accepts blocks, converted with method_8389, or items; any other argument fails the cast with
     * a ClassCastException. watts, for example, mixes the redstone generator block with the
     * battery item.
     */
    private static Set<class_2960> refs(Object... entries) {
        Set<class_2960> result = new LinkedHashSet<>();
        for (Object entry : entries) {
            class_1792 item = entry instanceof class_2248 block ? block.method_8389() : (class_1792) entry;
            result.add(class_7923.field_41178.method_10221(item));
        }
        return result;
    }

    /**
     * Machines sit in the z=0 row with the terminal stacked on the rack at y=1, and fibers fill
     * the z=1 row. Linked flags are set on both ends: (0,0,1) has UP and (0,1,1) has DOWN, (0,0,1)
     * EAST and (1,0,1) WEST, (1,0,1) UP and (1,1,1) DOWN.
     */
    private static LigScene firstNetwork() {
        return LigScene.still(23f,
                block(RalnenexBlocks.LOGIC_PROCESSOR, -1, 0, 0, "lpu"),
                block(RalnenexBlocks.IDD_RACK, 0, 0, 0, "rack"),
                block(RalnenexBlocks.REDSTONE_GENERATOR, 1, 0, 0, "generator"),
                block(RalnenexBlocks.STORAGE_TERMINAL, 0, 1, 0, "data_terminal"),
                block(RalnenexBlocks.THREAD_MODULE, -1, 0, 1, "thread"),
                LigScene.Node.block(fiber(class_2350.field_11036, class_2350.field_11034, class_2350.field_11043), 0, 0, 1, tip("network_fiber")),
                LigScene.Node.block(fiber(class_2350.field_11033, class_2350.field_11034, class_2350.field_11043), 0, 1, 1, tip("network_fiber")),
                LigScene.Node.block(fiber(class_2350.field_11036, class_2350.field_11039, class_2350.field_11043), 1, 0, 1, tip("network_fiber")),
                LigScene.Node.block(fiber(class_2350.field_11033, class_2350.field_11039), 1, 1, 1, tip("network_fiber")));
    }

    /**
     * Five items spaced one unit apart along x from -2 to 2, all sharing the "progression"
     * tooltip.
     */
    private static LigScene progression() {
        return LigScene.still(28f,
                item(RalnenexItems.RESIN, -2, 0, 0, "progression"),
                item(RalnenexItems.FR_2, -1, 0, 0, "progression"),
                item(RalnenexItems.CIRCUIT_BOARD, 0, 0, 0, "progression"),
                item(RalnenexItems.RALNENEX, 1, 0, 0, "progression"),
                item(RalnenexItems.PLATINUM_INGOT, 2, 0, 0, "progression"));
    }

    /**
     * The end fibers carry one flag each, EAST at x=-1 and WEST at x=1, and the middle one carries
     * both, so every neighbouring pair shows a link from both sides.
     */
    private static LigScene fiberLine() {
        return LigScene.still(30f,
                LigScene.Node.block(fiber(class_2350.field_11034), -1, 0, 0, tip("network_fiber")),
                LigScene.Node.block(fiber(class_2350.field_11034, class_2350.field_11039), 0, 0, 0, tip("network_fiber")),
                LigScene.Node.block(fiber(class_2350.field_11039), 1, 0, 0, tip("network_fiber")));
    }

    /**
     * Shared by network_structure, requests, lpu and threads. The processor sets EAST, the middle
     * module sets WEST and EAST, and the end module sets only WEST, so each touching pair in the
     * x=-1..1 row is flagged on both sides.
     */
    private static LigScene computeLine() {
        class_2680 lpu = RalnenexBlocks.LOGIC_PROCESSOR.method_9564()
                .method_11657(LogicProcessorBlock.POWERED, true)
                .method_11657(LogicProcessorBlock.VISUAL_STATE, LogicProcessorBlock.VisualState.IDLE)
                .method_11657(LogicProcessorBlock.EAST, true);
        class_2680 middle = RalnenexBlocks.THREAD_MODULE.method_9564().method_11657(class_2465.field_11459, class_2350.class_2351.field_11048).method_11657(ThreadModuleBlock.WEST, true).method_11657(ThreadModuleBlock.EAST, true);
        class_2680 end = RalnenexBlocks.THREAD_MODULE.method_9564().method_11657(class_2465.field_11459, class_2350.class_2351.field_11048).method_11657(ThreadModuleBlock.WEST, true);
        return LigScene.still(30f, LigScene.Node.block(lpu, -1, 0, 0, tip("lpu")),
                LigScene.Node.block(middle, 0, 0, 0, tip("thread")), LigScene.Node.block(end, 1, 0, 0, tip("thread")));
    }

    /**
     * Same powered, IDLE processor state as computeLine but without the EAST flag, since it stands
     * alone.
     */
    private static LigScene lpu() {
        class_2680 state = RalnenexBlocks.LOGIC_PROCESSOR.method_9564()
                .method_11657(LogicProcessorBlock.POWERED, true)
                .method_11657(LogicProcessorBlock.VISUAL_STATE, LogicProcessorBlock.VisualState.IDLE);
        return LigScene.still(48f, LigScene.Node.block(state, 0, 0, 0, tip("lpu")));
    }

    /**
     * Module and drive sit at x=-0.8 and 0.8, each with its own page's tooltip.
     */
    private static LigScene storageItems() {
        return LigScene.still(38f, item(RalnenexItems.STORAGE_MODULE, -0.8f, 0, 0, "storage_modules"),
                item(RalnenexItems.DIGITAL_STORAGE_DRIVE, 0.8f, 0, 0, "dsd"));
    }

    /**
     * Rack block at the origin with the drive item placed beside it at x=1.3.
     */
    private static LigScene dsdRack() {
        return LigScene.still(38f, block(RalnenexBlocks.IDD_RACK, 0, 0, 0, "rack"),
                item(RalnenexItems.DIGITAL_STORAGE_DRIVE, 1.3f, 0, 0, "dsd"));
    }

    /**
     * One interface block with a single fiber node next to it at x=-1.
     */
    private static LigScene vsc() {
        return LigScene.still(38f, block(RalnenexBlocks.VSC_INTERFACE, 0, 0, 0, "vsc"),
                LigScene.Node.block(fiber(class_2350.field_11039), -1, 0, 0, tip("network_fiber")));
    }

    /**
     * Three items along x from -1 to 1, all using the "wireless" tooltip.
     */
    private static LigScene wireless() {
        return LigScene.still(32f, item(RalnenexItems.ANTENNA, -1, 0, 0, "wireless"),
                item(RalnenexItems.WIRELESS_CORE, 0, 0, 0, "wireless"),
                item(RalnenexItems.WTA_DEVICE, 1, 0, 0, "wireless"));
    }

    /**
     * One generator block and one battery item two units apart.
     */
    private static LigScene energy() {
        return LigScene.still(34f, block(RalnenexBlocks.REDSTONE_GENERATOR, -1, 0, 0, "generator"),
                item(RalnenexItems.BATTERY, 1, 0, 0, "battery"));
    }

    /**
     * Shows the redstone generator and the three *_1 blocks at x=-1.5..1.5; REDSTONE_GENERATOR_2
     * and the *_2 blocks appear only in the page's direct items.
     */
    private static LigScene generators() {
        return LigScene.still(24f, block(RalnenexBlocks.REDSTONE_GENERATOR, -1.5f, 0, 0, "generator"),
                block(RalnenexBlocks.COAL_GENERATOR_1, -0.5f, 0, 0, "generator"),
                block(RalnenexBlocks.DIAMOND_GENERATOR_1, 0.5f, 0, 0, "generator"),
                block(RalnenexBlocks.NETHER_STAR_GENERATOR_1, 1.5f, 0, 0, "generator"));
    }

    private static LigScene jetpacks() {
        return LigScene.jetpack(42f, item(RalnenexItems.BASE_JETPACK, -0.7f, 0, 0, "jetpack"),
                item(RalnenexItems.PRO_JETPACK, 0.7f, 0, 0, "jetpack"));
    }

    /**
     * Single DERM_CONSOLE block at the origin with the "derm" tooltip, built like terminal().
     */
    private static LigScene derm() {
        return LigScene.still(42f, block(RalnenexBlocks.DERM_CONSOLE, 0, 0, 0, "derm"));
    }

    /**
     * Single storage terminal block at the origin with the "data_terminal" tooltip.
     */
    private static LigScene terminal() {
        return LigScene.still(42f, block(RalnenexBlocks.STORAGE_TERMINAL, 0, 0, 0, "data_terminal"));
    }

    /**
     * Places one item at the origin, so pageIcon picks that item before looking at the page's item
     * lists.
     */
    private static LigScene itemScene(class_1792 item, String tooltip) {
        return LigScene.still(48f, item(item, 0, 0, 0, tooltip));
    }

    /**
     * Uses the block's default state; scenes that need set properties build the state and call
     * LigScene.Node.block directly.
     */
    private static LigScene.Node block(class_2248 block, float x, float y, float z, String tooltip) {
        return LigScene.Node.block(block.method_9564(), x, y, z, tip(tooltip));
    }

    /**
     * Makes a new stack on each call, so no two nodes share a stack.
     */
    private static LigScene.Node item(class_1792 item, float x, float y, float z, String tooltip) {
        return LigScene.Node.item(new class_1799(item), x, y, z, tip(tooltip));
    }

    /**
     * Tooltip keys share one prefix, e.g. "lpu" gives "screen.ralnenex.lig.diorama.lpu".
     */
    private static String tip(String id) { return "screen.ralnenex.lig.diorama." + id; }

    /**
     * Starts from the fiber's default state and sets the matching side property to true for each
     * direction given; sides not listed keep their default value, repeats change nothing, and no
     * arguments return the default state. The switch covers all six constants, so it needs no
     * default branch.
     */
    private static class_2680 fiber(class_2350... directions) {
        class_2680 state = RalnenexBlocks.GLASS_PROTECTED_FIBER.method_9564();
        for (class_2350 direction : directions) {
            state = state.method_11657(switch (direction) {
                case field_11033 -> GlassProtectedFiberBlock.DOWN;
                case field_11036 -> GlassProtectedFiberBlock.UP;
                case field_11043 -> GlassProtectedFiberBlock.NORTH;
                case field_11035 -> GlassProtectedFiberBlock.SOUTH;
                case field_11039 -> GlassProtectedFiberBlock.WEST;
                case field_11034 -> GlassProtectedFiberBlock.EAST;
            }, true);
        }
        return state;
    }
}
