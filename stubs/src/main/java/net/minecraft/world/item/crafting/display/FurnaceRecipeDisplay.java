// Stand-in for Minecraft's FurnaceRecipeDisplay: one smelted ingredient.
package net.minecraft.world.item.crafting.display;

/**
 * Minecraft's record also holds fuel, crafting station, cooking time and experience.
 */
public record FurnaceRecipeDisplay(SlotDisplay ingredient, SlotDisplay result) implements RecipeDisplay {
}
