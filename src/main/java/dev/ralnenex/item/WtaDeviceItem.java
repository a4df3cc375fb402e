/*
 * Links a WTA device stack to a storage terminal and later opens that terminal from afar.
 * Sneak-using the item on a terminal stores a WtaLink data component holding the owner, dimension,
 * terminal position, network id and the terminal's access revision. Using it in the air while
 * sneaking opens WtaMenuProvider; otherwise the stored link is resolved through WtaLinkResolver
 * and a RemoteTerminalMenuProvider is opened. Only the link's owner may relink or use a linked
 * device. Every check runs on the server, and outcomes reach the player's action bar through show.
 */
package dev.ralnenex.item;

import dev.ralnenex.blockentity.StorageTerminalBlockEntity;
import dev.ralnenex.network.RalnenexNetwork;
import dev.ralnenex.network.RalnenexNetworks;
import dev.ralnenex.registry.RalnenexBlocks;
import dev.ralnenex.registry.RalnenexDataComponents;
import dev.ralnenex.wireless.RemoteTerminalMenuProvider;
import dev.ralnenex.wireless.WtaConnectionStatus;
import dev.ralnenex.wireless.WtaLink;
import dev.ralnenex.wireless.WtaLinkResolver;
import dev.ralnenex.wireless.WtaMenuProvider;
import dev.ralnenex.wireless.WtaRemoteSession;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class WtaDeviceItem extends class_1792 {
    public WtaDeviceItem(class_1792.class_1793 properties) {
        super(properties);
    }

    /**
     * Only a sneaking player clicking a storage terminal is handled here; anything else passes so
     * normal use goes on.
     */
    public class_1269 method_7884(class_1838 context) {
        class_1657 player = context.method_8036();
        if (player == null || !player.method_5715()
            || !context.method_8045().method_8320(context.method_8037()).method_27852(RalnenexBlocks.STORAGE_TERMINAL)) {
            return class_1269.field_5811;
        }
        // The client returns success at once; validation and linking happen only on the server.
        if (context.method_8045().field_9236) {
            return class_1269.field_5812;
        }
        class_1799 stack = context.method_8041();
        WtaLink current = stack.method_57824(RalnenexDataComponents.WTA_LINK);
        // An unlinked stack can be claimed by anyone, but a linked one only by the UUID stored in
        // its link.
        if (current != null && !current.owner().equals(player.method_5667())) {
            show(player, "message.ralnenex.wta.not_owner");
            // Refusals also return a consuming result, so the click is not handled further.
            return class_1269.field_21466;
        }
        Optional<RalnenexNetwork> found = RalnenexNetworks.networkAt((class_3218) context.method_8045(), context.method_8037());
        // A terminal outside any network, or in an offline network, cannot be linked.
        if (found.isEmpty() || !found.get().online()) {
            show(player, "message.ralnenex.wta.network_offline");
            return class_1269.field_21466;
        }

        // associate combines the previous link (null on first use) with the new owner, dimension
        // id, position, network id and the terminal's current access revision. The cast relies on
        // a storage terminal block carrying a StorageTerminalBlockEntity.
        WtaLink updated = WtaLink.associate(current, player.method_5667(),
            context.method_8045().method_27983().method_29177(), context.method_8037(), found.get().id(),
            ((StorageTerminalBlockEntity) context.method_8045().method_8321(context.method_8037())).wtaAccessRevision()).orElseThrow();
        stack.method_57379(RalnenexDataComponents.WTA_LINK, updated);
        show(player, "message.ralnenex.wta.linked",
            updated.terminalPosition().method_10263(), updated.terminalPosition().method_10264(), updated.terminalPosition().method_10260());
        return class_1269.field_21466;
    }

    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        // The client passes; the server decides and opens any screen.
        if (level.field_9236) {
            return class_1271.method_22427(stack);
        }
        WtaLink link = stack.method_57824(RalnenexDataComponents.WTA_LINK);
        if (link != null && !link.owner().equals(player.method_5667())) {
            show(player, "message.ralnenex.wta.not_owner");
            return class_1271.method_22428(stack);
        }
        // Menus are opened only for a server player; any other player type ends in failure at the
        // bottom.
        if (player instanceof class_3222 serverPlayer) {
            // Sneaking opens the device's own menu even when the stack is unlinked, so link may be
            // null here.
            if (player.method_5715()) {
                serverPlayer.method_17355(new WtaMenuProvider(hand, link));
                return class_1271.method_22428(stack);
            }
            if (link == null) {
                show(player, "message.ralnenex.wta.unlinked");
                return class_1271.method_22428(stack);
            }
            // The resolution carries a WtaConnectionStatus; anything other than connected is
            // turned into a message by messageKey.
            WtaLinkResolver.Resolution resolved = WtaLinkResolver.resolve(serverPlayer.field_13995, link);
            if (!resolved.connected()) {
                show(player, messageKey(resolved.status()));
                return class_1271.method_22428(stack);
            }
            // orElseThrow relies on the resolver supplying a terminal whenever it reports
            // connected.
            StorageTerminalBlockEntity terminal = resolved.terminal().orElseThrow();
            // The session records the hand and link that opened the remote menu.
            serverPlayer.method_17355(new RemoteTerminalMenuProvider(terminal, new WtaRemoteSession(hand, link)));
            return class_1271.method_22428(stack);
        }
        return class_1271.method_22430(stack);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip,
                            class_1836 flag) {
        super.method_7851(stack, context, tooltip, flag);
        WtaLink link = stack.method_57824(RalnenexDataComponents.WTA_LINK);
        // Unlinked stacks show a single hint line; linked ones list the network id, dimension and
        // terminal coordinates.
        if (link == null) {
            tooltip.add(class_2561.method_43471("tooltip.ralnenex.wta.unlinked")
                .method_27692(class_124.field_1080));
            return;
        }
        tooltip.add(class_2561.method_43469("tooltip.ralnenex.wta.network", link.networkId())
            .method_27692(class_124.field_1078));
        tooltip.add(class_2561.method_43469("tooltip.ralnenex.wta.dimension", link.dimension())
            .method_27692(class_124.field_1080));
        tooltip.add(class_2561.method_43469("tooltip.ralnenex.wta.position",
                link.terminalPosition().method_10263(), link.terminalPosition().method_10264(), link.terminalPosition().method_10260())
            .method_27692(class_124.field_1080));
    }

    /**
     * Maps each connection status to its message key. The switch expression has no default, so a
     * constant added to WtaConnectionStatus will not compile until it is mapped here.
     */
    private static String messageKey(WtaConnectionStatus status) {
        return switch (status) {
            case UNLINKED -> "message.ralnenex.wta.unlinked";
            case DIMENSION_UNAVAILABLE -> "message.ralnenex.wta.dimension_unavailable";
            case CHUNK_UNLOADED -> "message.ralnenex.wta.chunk_unloaded";
            case TERMINAL_MISSING -> "message.ralnenex.wta.terminal_missing";
            case NETWORK_OFFLINE -> "message.ralnenex.wta.network_offline";
            case NETWORK_CHANGED -> "message.ralnenex.wta.network_changed";
            case CONNECTED -> "message.ralnenex.wta.connected";
        };
    }

    private static void show(class_1657 player, String translationKey, Object... arguments) {
        // The true flag sends the translated text to the action bar instead of chat.
        player.method_7353(class_2561.method_43469(translationKey, arguments), true);
    }
}
