/*
 * Defines a two-ingredient recipe in which each ingredient needs a minimum count and the output is
 * the stored result. CODEC reads it from map data, with counts that default to 1 and are limited
 * to 1..64. STREAM_CODEC pairs write and read, which must use the same field order. method_8115
 * accepts the two stacks in either slot order, and countForFirstSlot and countForSecondSlot report
 * how many items each slot uses for the order that matched.
 */
package dev.ralnenex.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.ralnenex.registry.RalnenexRecipeSerializers;
import dev.ralnenex.registry.RalnenexRecipeTypes;

import net.minecraft.class_1799;
import net.minecraft.class_1856;
import net.minecraft.class_1860;
import net.minecraft.class_1865;
import net.minecraft.class_1937;
import net.minecraft.class_2371;
import net.minecraft.class_3956;
import net.minecraft.class_7225;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record AlloyForgeRecipe(
        class_1856 first,
        int firstCount,
        class_1856 second,
        int secondCount,
        class_1799 result
) implements class_1860<AlloyForgeInput> {

    public static final MapCodec<AlloyForgeRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            class_1856.field_46096.fieldOf("ingredient_1").forGetter(AlloyForgeRecipe::first),
            Codec.intRange(1, 64).optionalFieldOf("count_1", 1).forGetter(AlloyForgeRecipe::firstCount),
            class_1856.field_46096.fieldOf("ingredient_2").forGetter(AlloyForgeRecipe::second),
            Codec.intRange(1, 64).optionalFieldOf("count_2", 1).forGetter(AlloyForgeRecipe::secondCount),
            class_1799.field_51397.fieldOf("result").forGetter(AlloyForgeRecipe::result)
    ).apply(instance, AlloyForgeRecipe::new));

    public static final class_9139<class_9129, AlloyForgeRecipe> STREAM_CODEC = class_9139.method_56437(AlloyForgeRecipe::write, AlloyForgeRecipe::read);

    @Override
    public boolean method_8115(AlloyForgeInput input, class_1937 level) {
        // The straight pairing is tried before the swapped one; e.g. with ingredients A×2 and B×1,
        // the input (B×3, A×2) fails the straight check on B and passes the swapped one.
        return fits(input.first(), this.first, this.firstCount) && fits(input.second(), this.second, this.secondCount)
                || fits(input.first(), this.second, this.secondCount) && fits(input.second(), this.first, this.firstCount);
    }

    @Override
    public class_1799 method_8116(AlloyForgeInput input, class_7225.class_7874 registries) {
        return this.result.method_7972();
    }

    @Override
    public boolean method_8113(int width, int height) {
        // Every width and height is accepted, because matching never looks at a grid size.
        return true;
    }

    @Override
    public class_1799 method_8110(class_7225.class_7874 registries) {
        return this.result.method_7972();
    }

    @Override
    public class_1865<?> method_8119() {
        return RalnenexRecipeSerializers.ALLOY_FORGE;
    }

    @Override
    public class_3956<?> method_17716() {
        return RalnenexRecipeTypes.ALLOY_FORGE;
    }

    @Override
    public class_2371<class_1856> method_8117() {
        class_2371<class_1856> ingredients = class_2371.method_10211();
        ingredients.add(this.first);
        ingredients.add(this.second);
        return ingredients;
    }

    public int countForFirstSlot(AlloyForgeInput input) {
        // Mirrors the branch order of method_8115: if the first stack fits the first ingredient,
        // slot one uses firstCount; otherwise the swapped pairing is assumed and secondCount is
        // used. The result is only meaningful after method_8115 returned true.
        return fits(input.first(), this.first, this.firstCount) ? this.firstCount : this.secondCount;
    }

    public int countForSecondSlot(AlloyForgeInput input) {
        // Uses the same test as countForFirstSlot so both counts belong to one pairing; e.g.
        // recipe A×2, B×1 with input (B×3, A×2) gives 1 for slot one and 2 for slot two.
        return fits(input.first(), this.first, this.firstCount) ? this.secondCount : this.firstCount;
    }

    private static boolean fits(class_1799 stack, class_1856 ingredient, int count) {
        // The stack may hold more than count, so surplus items still fit.
        return stack.method_7947() >= count && ingredient.method_8093(stack);
    }

    /**
     * Writes each ingredient followed by its count, then the result; read must consume them in
     * exactly this order.
     */
    private static void write(class_9129 buffer, AlloyForgeRecipe recipe) {
        class_1856.field_48355.encode(buffer, recipe.first);
        buffer.method_10804(recipe.firstCount);
        class_1856.field_48355.encode(buffer, recipe.second);
        buffer.method_10804(recipe.secondCount);
        class_1799.field_48349.encode(buffer, recipe.result);
    }

    private static AlloyForgeRecipe read(class_9129 buffer) {
        // Java evaluates constructor arguments left to right, so the decodes follow the order that
        // write used.
        return new AlloyForgeRecipe(
                class_1856.field_48355.decode(buffer),
                buffer.method_10816(),
                class_1856.field_48355.decode(buffer),
                buffer.method_10816(),
                class_1799.field_48349.decode(buffer)
        );
    }

    /**
     * Hands out the map codec and the stream codec defined above.
     */
    public static final class Serializer implements class_1865<AlloyForgeRecipe> {
        @Override
        public MapCodec<AlloyForgeRecipe> method_53736() {
            return CODEC;
        }

        @Override
        public class_9139<class_9129, AlloyForgeRecipe> method_56104() {
            return STREAM_CODEC;
        }
    }
}
