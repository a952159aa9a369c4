// Stand-in for Minecraft's Recipe: how a recipe is shown and which ingredients it takes.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.crafting.display.RecipeDisplay;

public interface Recipe<T> {
    List<RecipeDisplay> display();

    PlacementInfo placementInfo();
}
