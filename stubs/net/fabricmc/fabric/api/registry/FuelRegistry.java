package net.fabricmc.fabric.api.registry;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_1935;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Stand-in for Fabric API's FuelRegistry: furnace burn times in ticks. Holds the game's usual
 * fuels, for those of them the item registry knows (looked up by id on first use).
 */
public final class FuelRegistry {
    public static final FuelRegistry INSTANCE = new FuelRegistry();
    private static final String[] WOODS = {"oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry"};
    private Map<class_1792, Integer> burnTicks;

    private FuelRegistry() {
    }

    /** Burn time in ticks, or null when the item is no fuel. */
    public Integer get(class_1935 item) {
        // Only the fuels listed below count; Fabric API's registry knows every vanilla fuel and
        // also the fuels mods add.
        return table().get(item.method_8389());
    }

    private synchronized Map<class_1792, Integer> table() {
        if (burnTicks == null) {
            class_1792 air = class_1802.field_8162;
            Map<String, Integer> byId = new LinkedHashMap<>();
            byId.put("coal", 1600);
            byId.put("charcoal", 1600);
            byId.put("coal_block", 16000);
            byId.put("lava_bucket", 20000);
            byId.put("blaze_rod", 2400);
            byId.put("stick", 100);
            for (String wood : WOODS) {
                for (String form : new String[] {"%s_log", "stripped_%s_log", "%s_wood", "stripped_%s_wood", "%s_planks"}) {
                    byId.put(form.formatted(wood), 300);
                }
            }
            Map<class_1792, Integer> table = new HashMap<>();
            byId.forEach((id, ticks) -> {
                class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60655("minecraft", id));
                if (item != null && item != air) table.put(item, ticks);
            });
            burnTicks = table;
        }
        return burnTicks;
    }
}
