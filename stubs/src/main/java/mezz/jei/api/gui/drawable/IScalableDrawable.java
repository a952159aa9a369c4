// Stand-in for JEI's IScalableDrawable: something that draws itself at any size.
package mezz.jei.api.gui.drawable;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface IScalableDrawable {
    void draw(GuiGraphicsExtractor graphics, int x, int y, int width, int height);
}
