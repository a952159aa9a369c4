// Stand-in for Fabric's SynchronizedRecipes: the recipes a client received, by id.
package net.fabricmc.fabric.api.recipe.v1.sync;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface SynchronizedRecipes {
    @Nullable RecipeHolder<?> get(ResourceKey<Recipe<?>> key);
}
