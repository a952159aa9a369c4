// Stand-in for Minecraft's RecipeDisplay: how a recipe is shown; each kind adds its input slots.
package net.minecraft.world.item.crafting.display;

public interface RecipeDisplay {
    SlotDisplay result();
}
