// Stand-in for JEI's IGuiHelper: JEI's stock drawables, the same instance on every call.
package mezz.jei.api.helpers;

import mezz.jei.api.gui.drawable.IDrawable;

public interface IGuiHelper {
    IDrawable getSlotDrawable();

    IDrawable getOutputSlot();

    IDrawable getRecipeArrow();
}
