/*
 * Registers the serializer for ShieldFlagRecipe. SimpleCraftingRecipeSerializer only needs a
 * constructor taking a CraftingBookCategory, so the recipe has no other data fields.
 */
package org.jalmeza.flaged.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.jalmeza.flaged.recipe.ShieldFlagRecipe;

public final class ModRecipes {
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "flaged");

    /**
     * ShieldFlagRecipe.getSerializer returns this holder's value, which links recipe instances
     * back to this registration.
     */
    public static final DeferredHolder<RecipeSerializer<?>, SimpleCraftingRecipeSerializer<ShieldFlagRecipe>> SHIELD_FLAG =
            SERIALIZERS.register("shield_flag",
                    () -> new SimpleCraftingRecipeSerializer<>(ShieldFlagRecipe::new));

    private ModRecipes() {}
}
