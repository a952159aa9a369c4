// Stand-in for JEI's IRecipeSlotDrawable: a laid-out slot that can show its tooltip.
package mezz.jei.api.gui.ingredient;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface IRecipeSlotDrawable extends IRecipeSlotView {
    void drawTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY);
}
