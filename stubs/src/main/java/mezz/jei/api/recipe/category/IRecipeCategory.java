// Stand-in for JEI's IRecipeCategory: how one kind of recipe is laid out and drawn.
package mezz.jei.api.recipe.category;

import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.types.IRecipeType;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

public interface IRecipeCategory<T> {
    IRecipeType<T> getRecipeType();

    Component getTitle();

    /** The recipe area's width; a category without a size gets no layout. */
    default int getWidth() {
        return 0;
    }

    default int getHeight() {
        return 0;
    }

    void setRecipe(IRecipeLayoutBuilder builder, T recipe, IFocusGroup focuses);

    default void createRecipeExtras(IRecipeExtrasBuilder builder, T recipe, IFocusGroup focuses) {
    }

    /** Draws over the recipe area; the pose is at the area's top left and the mouse is relative to it. */
    default void draw(T recipe, IRecipeSlotsView recipeSlotsView, GuiGraphicsExtractor graphics, double mouseX,
            double mouseY) {
    }

    default @Nullable Identifier getIdentifier(T recipe) {
        return null;
    }

    default List<Identifier> getSourceRecipeIds(T recipe) {
        return List.of();
    }
}
