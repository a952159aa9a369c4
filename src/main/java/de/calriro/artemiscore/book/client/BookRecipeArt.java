package de.calriro.artemiscore.book.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

/**
 * Shared crafting glyphs for recipe displays, blitted from the book atlas.
 */
public final class BookRecipeArt {
    public static final int SLOT_SIZE = 20;

    public static final int ARROW_WIDTH = 11;
    public static final int ARROW_HEIGHT = 7;

    private BookRecipeArt() {
    }

    public static void slot(GuiGraphicsExtractor graphics, Identifier atlas, int x, int y, int size) {
        // The 20x20 slot glyph at (408, 112) in the 512x512 atlas is stretched to size.
        graphics.blit(RenderPipelines.GUI_TEXTURED, atlas, x, y, 408.0F, 112.0F, size, size, SLOT_SIZE, SLOT_SIZE, 512, 512);
    }

    public static void arrow(GuiGraphicsExtractor graphics, Identifier atlas, int x, int y) {
        // The arrow glyph is drawn at its native 11x7 size.
        graphics.blit(RenderPipelines.GUI_TEXTURED, atlas, x, y, 432.0F, 112.0F, ARROW_WIDTH, ARROW_HEIGHT, 512, 512);
    }

    /**
     * Fills the rectangle between two corners with ink from a single atlas pixel; draws nothing when
     * the rectangle has no width or no height.
     */
    public static void processInk(GuiGraphicsExtractor graphics, Identifier atlas, int x1, int y1, int x2, int y2) {
        // The corners may come in any order; one atlas pixel is stretched over the whole
        // rectangle.
        int width = Math.abs(x2 - x1);
        int height = Math.abs(y2 - y1);
        if (width <= 0 || height <= 0) return;
        graphics.blit(RenderPipelines.GUI_TEXTURED, atlas, Math.min(x1, x2), Math.min(y1, y2),
                267.0F, 288.0F, width, height, 1, 1, 512, 512);
    }
}
