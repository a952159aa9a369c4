// Stand-in for JEI's RecipeSlotUnderMouse: the slot a mouse position hits.
package mezz.jei.api.gui.ingredient;

public record RecipeSlotUnderMouse(IRecipeSlotDrawable slot) {
}
