package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Minecraft's Item: the settings shared by all stacks of one item (stack size, rarity,
 * recipe remainder, default components) and the hooks the game calls when the item is used.
 */
public class class_1792 implements class_1935 {
    final int maxCount;
    final class_1814 rarity;
    private final class_1792 recipeRemainder;
    /** Components every new stack of this item starts with. */
    final Map<class_9331<?>, Object> components;

    public class_1792(class_1792.class_1793 settings) {
        maxCount = settings.maxCount;
        rarity = settings.rarity;
        recipeRemainder = settings.recipeRemainder;
        components = Map.copyOf(settings.components);
    }

    @Override
    public class_1792 method_8389() { // asItem
        return this;
    }

    public class_1799 method_7854() { // getDefaultStack
        return new class_1799(this);
    }

    /** The item left in the crafting grid after this one is used up (a bucket for a lava bucket), or null. */
    public class_1792 method_7858() { // getRecipeRemainder
        return recipeRemainder;
    }

    /** getTranslationKey: "item.<namespace>.<path>" from the registry id. */
    public String method_7876() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public class_2561 method_7848() { // getName
        return class_2561.method_43471(method_7876());
    }

    public class_2561 method_7864(class_1799 stack) { // getName
        return method_7848();
    }

    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) { // appendTooltip
    }

    /** Using the item in the air: nothing happens unless an item overrides it. */
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) { // use
        return class_1271.method_22430(user.method_5998(hand));
    }

    public class_1269 method_7884(class_1838 context) { // useOnBlock
        return class_1269.field_5811;
    }

    /** Undamageable items show no bar; the step and colour are those of an undamaged item. */
    public boolean method_31567(class_1799 stack) { // isItemBarVisible
        return false;
    }

    public int method_31569(class_1799 stack) { // getItemBarStep
        return 13;
    }

    public int method_31571(class_1799 stack) { // getItemBarColor
        return class_3532.method_15369(1f / 3f, 1f, 1f);
    }

    @Override
    public String toString() {
        return String.valueOf(class_7923.field_41178.method_10221(this));
    }

    /** Stand-in for Item.Settings. */
    public static class class_1793 {
        private int maxCount = 64;
        private class_1814 rarity = class_1814.field_8906;
        private class_1792 recipeRemainder;
        private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

        public <T> class_1792.class_1793 method_57349(class_9331<T> type, T value) { // component
            components.put(type, value);
            return this;
        }

        public class_1792.class_1793 method_7889(int maxCount) { // maxCount
            this.maxCount = maxCount;
            return this;
        }

        public class_1792.class_1793 method_7894(class_1814 rarity) { // rarity
            this.rarity = rarity;
            return this;
        }

        public class_1792.class_1793 method_7896(class_1792 recipeRemainder) { // recipeRemainder
            this.recipeRemainder = recipeRemainder;
            return this;
        }
    }

    /** Stand-in for Item.TooltipContext: what a tooltip may look up while it is built. */
    public interface class_9635 {
        /** The context without a world, which is all the host's tooltips need. */
        class_1792.class_9635 DEFAULT = new class_9635() {
        };
    }
}
