/*
 * Defines a special crafting recipe that turns exactly one vanilla shield plus one qualifying flag
 * into a single shield carrying the flag's front texture UUID in the SHIELD_FLAG component. A flag
 * qualifies when its FLAG_DATA has area 2, a present front texture and a style other than
 * PAINTING. matches counts the two kinds of stack and rejects anything else in the grid, then
 * assemble scans the grid again to pick them out and build the result.
 */
package org.jalmeza.flaged.recipe;

import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

import org.jalmeza.flaged.flag.FlagData;
import org.jalmeza.flaged.flag.FlagStyle;
import org.jalmeza.flaged.item.FlagItem;
import org.jalmeza.flaged.registry.ModDataComponents;
import org.jalmeza.flaged.registry.ModRecipes;

/** Shield + flag of area 2 with a front texture (style not PAINTING) -> shield bearing that flag's front UUID. */
public class ShieldFlagRecipe extends CustomRecipe {
    public ShieldFlagRecipe(CraftingBookCategory category) {
        super(category);
    }

    private static boolean isShield(ItemStack stack) {
        return stack.is(Items.SHIELD);
    }

    /**
     * A flag stack without the FLAG_DATA component yields null here and is rejected, the same as
     * any non-flag item.
     */
    private static boolean isShieldFlag(ItemStack stack) {
        if (!(stack.getItem() instanceof FlagItem)) return false;
        FlagData data = stack.get(ModDataComponents.FLAG_DATA.get());
        return data != null && data.area() == 2 && data.front().isPresent()
                && data.style() != FlagStyle.PAINTING;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        int shields = 0;
        int flags = 0;
        // Empty slots are skipped, and any other item fails the match at once. A grid with two
        // shields, or with one shield and two flags, also fails because both counts must be
        // exactly 1.
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (stack.isEmpty()) continue;
            if (isShield(stack)) shields++;
            else if (isShieldFlag(stack)) flags++;
            else return false;
        }
        return shields == 1 && flags == 1;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        ItemStack shield = ItemStack.EMPTY;
        FlagData data = null;
        // Relies on matches having passed. If several stacks did qualify, the last one in slot
        // order would be used.
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (isShield(stack)) {
                shield = stack;
            } else if (isShieldFlag(stack)) {
                data = stack.get(ModDataComponents.FLAG_DATA.get());
            }
        }
        if (shield.isEmpty() || data == null || data.front().isEmpty()) return ItemStack.EMPTY;
        // copyWithCount(1) keeps the shield's existing components, and the output is always one
        // item even if the input stack holds more.
        ItemStack out = shield.copyWithCount(1);
        out.set(ModDataComponents.SHIELD_FLAG.get(), data.front().get());
        return out;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Any grid with at least two cells fits, e.g. 1x2 or 2x1.
        return width * height >= 2;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipes.SHIELD_FLAG.get();
    }
}
