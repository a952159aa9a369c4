// Stand-in for JEI's IRecipeLayoutBuilder: what a category's setRecipe fills in.
package mezz.jei.api.gui.builder;

import mezz.jei.api.recipe.RecipeIngredientRole;

public interface IRecipeLayoutBuilder {
    /** A slot whose 16x16 item sits at x, y in the recipe area. */
    IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y);

    /** Links slots that cycle together; only this layout's slot builders are accepted. */
    void createFocusLink(IIngredientAcceptor<?>... slots);
}
