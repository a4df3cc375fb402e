/*
 * Runs a two-input alloy furnace that turns the items in slots 0 and 1 into the result in slot 3
 * while fuel from slot 2 burns. The static serverTick method does all of the work: it burns down
 * fuel, looks up the matching recipe, refuels only when that recipe can run, and counts progress
 * up to PROCESS_TICKS before finish moves the items. Progress, burn time and the id of the active
 * recipe are shared between ticks and saved with the block. The data delegate exposes the first
 * three to the screen handler as indices 0 to 2.
 */
package dev.ralnenex.blockentity;

import dev.ralnenex.block.AlloyForgeBlock;
import dev.ralnenex.recipe.AlloyForgeInput;
import dev.ralnenex.recipe.AlloyForgeRecipe;
import dev.ralnenex.registry.RalnenexBlockEntities;
import dev.ralnenex.registry.RalnenexRecipeTypes;
import dev.ralnenex.screenhandler.AlloyForgeScreenHandler;

import java.util.Objects;

import net.fabricmc.fabric.api.registry.FuelRegistry;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3908;
import net.minecraft.class_3913;
import net.minecraft.class_7225;
import net.minecraft.class_8786;

public final class AlloyForgeBlockEntity extends InventoryBlockEntity implements class_3908 {
    /**
     * Slot indices into the inherited inventory; OUTPUT is filled only by finish, because
     * method_5437 refuses every insertion there.
     */
    public static final int INPUT_1 = 0, INPUT_2 = 1, FUEL = 2, OUTPUT = 3, SLOT_COUNT = 4;
    public static final int PROCESS_TICKS = 200;

    private int progress;
    private int burnTime;
    private int burnTotal;
    /**
     * Id of the recipe that the current progress belongs to; a different matching recipe restarts
     * progress from zero.
     */
    private class_2960 activeRecipe;
    private final class_3913 data = new class_3913() {
        @Override public int method_17390(int index) { return switch (index) {
            case 0 -> progress; case 1 -> burnTime; case 2 -> burnTotal; default -> 0; }; }
        @Override public void method_17391(int index, int value) {
            // Values from the client are clamped, so 250 becomes 200 and -5 becomes 0.
            if (index == 0) progress = Math.clamp(value, 0, PROCESS_TICKS);
            else if (index == 1) burnTime = Math.max(0, value);
            else if (index == 2) burnTotal = Math.max(0, value);
        }
        @Override public int method_17389() { return 3; }
    };

    public AlloyForgeBlockEntity(class_2338 pos, class_2680 state) { super(RalnenexBlockEntities.ALLOY_FORGE, pos, state, SLOT_COUNT); }

    /**
     * The output accepts nothing, the fuel slot accepts only items that FuelRegistry gives a burn
     * time for, and the input slots accept anything.
     */
    @Override public boolean method_5437(int slot, class_1799 stack) {
        return slot != OUTPUT && (slot != FUEL || FuelRegistry.INSTANCE.get(stack.method_7909()) != null);
    }

    public static void serverTick(AlloyForgeBlockEntity forge) {
        int oldProgress = forge.progress, oldBurn = forge.burnTime; class_2960 oldRecipe = forge.activeRecipe;
        // Burn time drops before refuelling, so a 1600-tick fuel set on this tick reads 1599 on
        // the next one.
        if (forge.burnTime > 0) forge.burnTime--;
        class_8786<AlloyForgeRecipe> holder = forge.recipe();
        boolean canWork = holder != null && forge.canAccept(holder.comp_1933().result());
        // Fuel is taken only when a recipe can run, so an idle forge keeps its fuel; if the slot
        // holds no valid fuel, burnTime stays 0 and the work branch is skipped.
        if (canWork && forge.burnTime == 0) forge.consumeFuel();
        if (canWork && forge.burnTime > 0) {
            if (!holder.comp_1932().equals(forge.activeRecipe)) { forge.activeRecipe = holder.comp_1932(); forge.progress = 0; }
            if (++forge.progress >= PROCESS_TICKS) forge.finish(holder.comp_1933());
        } else if (!canWork) { forge.progress = 0; forge.activeRecipe = null; }
        forge.updateLit();
        // The block is marked dirty only when a tracked value changed during this tick.
        if (forge.progress != oldProgress || forge.burnTime != oldBurn || !Objects.equals(forge.activeRecipe, oldRecipe)) forge.method_5431();
    }

    /**
     * Yields null when there is no world or no recipe matches the two inputs.
     */
    private class_8786<AlloyForgeRecipe> recipe() {
        return field_11863 == null ? null : field_11863.method_8433().method_8132(RalnenexRecipeTypes.ALLOY_FORGE,
                new AlloyForgeInput(method_5438(INPUT_1), method_5438(INPUT_2)), field_11863).orElse(null);
    }

    /**
     * There must be room for a whole result, e.g. with a max stack of 64 and a result of 4, an
     * output of 60 passes and an output of 61 fails.
     */
    private boolean canAccept(class_1799 result) {
        class_1799 output = method_5438(OUTPUT);
        return output.method_7960() || class_1799.method_31577(output, result)
                && output.method_7947() <= output.method_7914() - result.method_7947();
    }

    private void consumeFuel() {
        class_1799 fuel = method_5438(FUEL);
        Integer duration = FuelRegistry.INSTANCE.get(fuel.method_7909());
        // With no positive duration the method returns before touching the stack, so burnTime
        // stays 0.
        if (duration == null || duration <= 0) return;
        class_1792 remainder = fuel.method_7909().method_7858();
        // burnTotal keeps the full duration so the screen can show the fraction that remains.
        fuel.method_7934(1); burnTime = burnTotal = duration;
        if (remainder != null && remainder != class_1802.field_8162) {
            class_1799 returned = new class_1799(remainder);
            // The remainder item takes the fuel slot if the stack is now empty; otherwise it is
            // dropped at the forge's position.
            if (fuel.method_7960()) replaceItemSilently(FUEL, returned);
            else if (field_11863 != null) class_2248.method_9577(field_11863, field_11867, returned);
        }
    }

    private void finish(AlloyForgeRecipe recipe) {
        AlloyForgeInput input = new AlloyForgeInput(method_5438(INPUT_1), method_5438(INPUT_2));
        // Per-slot counts come from the recipe, which is evaluated against the inputs as they are
        // before either slot shrinks.
        method_5438(INPUT_1).method_7934(recipe.countForFirstSlot(input));
        method_5438(INPUT_2).method_7934(recipe.countForSecondSlot(input));
        // The result is copied so that growing or placing it never changes the recipe's own stack.
        class_1799 result = recipe.result().method_7972();
        class_1799 output = method_5438(OUTPUT);
        if (output.method_7960()) replaceItemSilently(OUTPUT, result);
        else output.method_7933(result.method_7947());
        progress = 0; activeRecipe = null;
    }

    private void updateLit() {
        // The block state is written only when the LIT property disagrees with whether fuel is
        // burning.
        if (field_11863 == null || method_11010().method_11654(AlloyForgeBlock.LIT) == (burnTime > 0)) return;
        field_11863.method_8652(field_11867, method_11010().method_11657(AlloyForgeBlock.LIT, burnTime > 0), 3);
    }

    @Override protected void saveSupplementalData(class_2487 tag, class_7225.class_7874 registries) {
        tag.method_10569("Progress", progress); tag.method_10569("BurnTime", burnTime); tag.method_10569("BurnTotal", burnTotal);
        if (activeRecipe != null) tag.method_10582("ActiveRecipe", activeRecipe.toString());
    }
    @Override protected void loadSupplementalData(class_2487 tag, class_7225.class_7874 registries) {
        // Stored values are clamped into the same ranges that the data delegate enforces.
        progress = Math.clamp(tag.method_10550("Progress"), 0, PROCESS_TICKS);
        burnTime = Math.max(0, tag.method_10550("BurnTime")); burnTotal = Math.max(0, tag.method_10550("BurnTotal"));
        // An absent key leaves no active recipe, so the next tick treats any match as new.
        activeRecipe = tag.method_10545("ActiveRecipe") ? class_2960.method_12829(tag.method_10558("ActiveRecipe")) : null;
    }
    public class_3913 data() { return data; }
    @Override public class_2561 method_5476() { return class_2561.method_43471("block.ralnenex.alloy_forge"); }
    @Override public class_1703 createMenu(int id, class_1661 inventory, class_1657 player) { return new AlloyForgeScreenHandler(id, inventory, this, data); }
}
