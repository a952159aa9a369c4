// Stand-in for JEI's IRecipeLayoutDrawable: one recipe laid out by its category, ready to draw.
package mezz.jei.api.gui;

import java.util.Optional;

import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.ingredient.RecipeSlotUnderMouse;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.Rect2i;

public interface IRecipeLayoutDrawable<T> {
    /** The position and size, including the background's border. */
    Rect2i getRect();

    IRecipeSlotsView getRecipeSlotsView();

    void tick();

    void setPosition(int x, int y);

    void drawRecipe(GuiGraphicsExtractor graphics, int mouseX, int mouseY);

    Optional<RecipeSlotUnderMouse> getSlotUnderMouse(double mouseX, double mouseY);
}
