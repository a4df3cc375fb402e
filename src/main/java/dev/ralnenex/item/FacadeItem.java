/*
 * A facade stack remembers one block by its registry id. Using it on a glass-protected fiber
 * attaches that block as a facade on the clicked face, through the fiber's block entity. forBlock
 * creates such stacks and material reads the block back. Air stands for "no material", and both
 * placement and the tooltip rely on that.
 */
package dev.ralnenex.item;

import dev.ralnenex.blockentity.NetworkFiberBlockEntity;
import dev.ralnenex.registry.RalnenexBlocks;
import dev.ralnenex.registry.RalnenexDataComponents;
import dev.ralnenex.registry.RalnenexItems;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_7923;

public final class FacadeItem extends class_1792 {
    public FacadeItem(class_1792.class_1793 properties) {
        super(properties);
    }

    public static class_1799 forBlock(class_2248 block) {
        class_1799 stack = new class_1799(RalnenexItems.FACADE);
        // Stores the block's registry id, which material() later resolves back through the block
        // registry.
        stack.method_57379(RalnenexDataComponents.FACADE_BLOCK, class_7923.field_41175.method_10221(block));
        return stack;
    }

    public static class_2248 material(class_1799 stack) {
        class_2960 id = stack.method_57824(RalnenexDataComponents.FACADE_BLOCK);
        // Air is the fallback both for a stack without the component and for an id the registry no
        // longer knows; useOnBlock treats air as no material and refuses to place it.
        return id == null ? class_2246.field_10124
                : class_7923.field_41175.method_17966(id).orElse(class_2246.field_10124);
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        if (!context.method_8045().method_8320(context.method_8037()).method_27852(RalnenexBlocks.GLASS_PROTECTED_FIBER)
                || !(context.method_8045().method_8321(context.method_8037()) instanceof NetworkFiberBlockEntity fiber)) {
            return class_1269.field_5814;
        }
        class_2248 material = material(context.method_8041());
        class_2350 face = context.method_8038();
        // Both checks run on client and server before the side split, so a face the fiber rejects
        // returns pass on the client as well, and the client does not claim success.
        if (material == class_2246.field_10124 || !fiber.canAddFacade(face))
            return class_1269.field_5814;
        // The client reports success without changing anything; only the server calls addFacade,
        // uses up the item and plays the sound.
        if (context.method_8045().field_9236)
            return class_1269.field_5812;
        // addFacade can still refuse after canAddFacade passed; in that case nothing is used up
        // and no sound plays.
        if (!fiber.addFacade(face, material))
            return class_1269.field_5814;
        // One item is used up unless a player in creative mode placed it; a use with no player at
        // all also uses one up.
        if (context.method_8036() == null || !context.method_8036().method_31549().field_7477)
            context.method_8041().method_7934(1);
        // Passing null as the player sends the sound to everyone nearby, including the user, since
        // the client path above returned before reaching this.
        context.method_8045().method_8396(null, context.method_8037(), class_3417.field_14574, class_3419.field_15245,
                0.8f, 1f);
        return class_1269.field_5812;
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip,
            class_1836 flag) {
        tooltip.add(class_2561.method_43469("tooltip.ralnenex.facade.material", material(stack).method_9518())
                .method_27692(class_124.field_1080));
    }
}
