// Stand-in for JEI's IRecipeExtrasBuilder: what a category's createRecipeExtras adds beside the slots.
package mezz.jei.api.gui.widgets;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.placement.IPlaceable;

public interface IRecipeExtrasBuilder {
    /** Adds the drawable at 0, 0; move it with the result. */
    IPlaceable<?> addDrawable(IDrawable drawable);

    void addDrawable(IDrawable drawable, int x, int y);

    /** Adds the gui helper's recipe arrow at 0, 0. */
    IPlaceable<?> addRecipeArrow();

    void addRecipeArrow(int x, int y);
}
