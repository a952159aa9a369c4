// Stand-in for Minecraft's ShapedCraftingRecipeDisplay: the grid's slots row by row, `width` to a row.
package net.minecraft.world.item.crafting.display;

import java.util.List;

/**
 * Minecraft's record also carries the grid height and a crafting station.
 */
public record ShapedCraftingRecipeDisplay(int width, List<SlotDisplay> ingredients, SlotDisplay result)
        implements RecipeDisplay {
}
