// Stand-in for Minecraft's StonecutterRecipeDisplay: one cut input.
package net.minecraft.world.item.crafting.display;

public record StonecutterRecipeDisplay(SlotDisplay input, SlotDisplay result) implements RecipeDisplay {
}
