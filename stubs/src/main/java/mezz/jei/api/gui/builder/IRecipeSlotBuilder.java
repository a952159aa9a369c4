// Stand-in for JEI's IRecipeSlotBuilder: sets up one slot of a recipe layout.
package mezz.jei.api.gui.builder;

import mezz.jei.api.gui.drawable.IDrawable;

public interface IRecipeSlotBuilder extends IIngredientAcceptor<IRecipeSlotBuilder> {
    /** Draws the background at the slot's position plus the offset. */
    IRecipeSlotBuilder setBackground(IDrawable background, int xOffset, int yOffset);

    /** The gui helper's 18x18 slot, one pixel around the item. */
    IRecipeSlotBuilder setStandardSlotBackground();

    /** The gui helper's 26x26 output slot, five pixels around the item. */
    IRecipeSlotBuilder setOutputSlotBackground();
}
