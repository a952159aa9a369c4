// Stand-in for Minecraft's ShapelessCraftingRecipeDisplay: the ingredients in any order.
package net.minecraft.world.item.crafting.display;

import java.util.List;

public record ShapelessCraftingRecipeDisplay(List<SlotDisplay> ingredients, SlotDisplay result) implements RecipeDisplay {
}
