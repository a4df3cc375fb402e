package dev.ralnenex.wireless;

import dev.ralnenex.Ralnenex;
import dev.ralnenex.TestGame;
import dev.ralnenex.network.*;
import java.util.List;
import net.fabricmc.loader.impl.launch.Game;
import net.minecraft.*;
import org.junit.jupiter.api.Test;

class WtaExploreTest {
    static final Game G = TestGame.game();

    @Test
    void explore() {
        row(12000, 10, "logic_processor", "glass_wire", "storage_terminal", "glass_wire", "idd_rack", "glass_wire", "redstone_generator");
        class_2338 terminal = pos(12002, 10);
        G.tick(1);
        ((class_1263) G.world.method_8321(pos(12006, 10))).method_5447(0, stack("minecraft:redstone", 64));
        G.tick(20);
        var net = RalnenexNetworks.networkAt(G.world, terminal).get();
        System.out.println("online " + net.online() + " " + net.diagnostics().status());
        G.stand(12002.5, 64, 12.5, 0);
        G.hold(stack("wta_device", 1));
        System.out.println("use not sneaking: " + G.useBlock(terminal, class_2350.field_11036) + " screen " + G.screen());
        G.player.method_7346();
        G.sneak(true);
        System.out.println("use sneaking: " + G.useBlock(terminal, class_2350.field_11036) + " " + G.messages(true));
        System.out.println(G.player.method_6047().method_57824(dev.ralnenex.registry.RalnenexDataComponents.WTA_LINK));
        System.out.println("sneak use air: " + G.useItem() + " screen " + G.screen());
        dump();
        G.player.method_7346();
        G.sneak(false);
        G.stand(12090.5, 64, 90.5, 0);
        System.out.println("use air: " + G.useItem() + " screen " + G.screen() + " " + G.messages(true));
        dump();
        G.tick(2);
        System.out.println("after tick screen " + G.screen());
        G.player.method_7346();
        System.out.println("closed " + G.screen());
    }

    static void dump() {
        if (G.screen() == null) return;
        System.out.println(G.render(0, 0).stream().map(d -> d.value()).toList());
    }

    static class_2338 pos(int x, int z) { return new class_2338(x, 64, z); }

    static void row(int x, int z, String... ids) {
        for (int i = 0; i < ids.length; i++) G.place(stack(ids[i], 1), pos(x + i, z), class_2350.field_11036);
    }

    static class_1799 stack(String id, int count) {
        class_2960 key = id.startsWith("minecraft:") ? class_2960.method_12829(id) : Ralnenex.id(id);
        return new class_1799(class_7923.field_41178.method_10223(key), count);
    }
}
