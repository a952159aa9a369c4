package de.calriro.artemiscore.book.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;

import de.calriro.artemiscore.book.Book;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.ARGB;
import net.minecraft.util.FormattedCharSequence;

import org.slf4j.Logger;

/**
 * A guidebook theme: one 512x512 atlas holding the widget sprites, with the ink colors read
 * from a row of swatches on it. An atlas without the marker pixel is not a theme; if neither
 * the requested nor the default atlas can be read, a built-in palette is used.
 */
final class BookTheme {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Ink colors are read from this row, one pixel per Ink at column = ordinal, so with eleven
     * inks columns 0 to 10 are used. Adding or reordering an Ink moves which swatch each one
     * reads.
     */
    private static final int SWATCH_Y = 324;

    /**
     * The marker is the pixel at (511, 511), so only atlases at least 512 pixels in both
     * directions can qualify.
     */
    private static final int MARKER = 511;

    private final Identifier atlas;

    private final int[] inks;

    /**
     * A drawable sprite and its intrinsic size. The bookmark tabs are not sprites; they are drawn
     * by {@link #drawBookmarkTab}.
     */
    enum Sprite {
        SEARCH(0, 264, 164, 20),
        SEARCH_FOCUSED(164, 264, 164, 20),
        PIN(328, 264, 13, 13),
        PIN_HOVER(341, 264, 13, 13),
        PIN_SELECTED(354, 264, 13, 13),
        LOCK(248, 288, 6, 8),
        PLUS(256, 288, 5, 5),
        /**
         * The 1x1 sprites are stretched to whatever size draw is given, because draw always
         * samples the sprite's full intrinsic region.
         */
        ROW_HOVER(264, 288, 1, 1),
        IMAGE_FRAME(266, 288, 1, 1),
        ROW_DIVIDER(0, 320, 160, 1);

        private final int u;
        private final int v;
        private final int width;
        private final int height;

        Sprite(int u, int v, int width, int height) {
            this.u = u;
            this.v = v;
            this.width = width;
            this.height = height;
        }
    }

    /** One piece of ink, as a palette slot that themes must supply. */
    enum Ink {
        /**
         * Declaration order is the swatch column in the atlas and the index into the ink array.
         */
        HEADING,
        MUTED,
        BODY,
        ERROR,
        ROW_NAME,
        LOCKED,
        SEARCH,
        SEARCH_HINT,
        ITEM_SHADOW,
        LOCKED_ICON,
        PAGE_BG
    }

    private BookTheme(Identifier atlas, int[] inks) {
        this.atlas = atlas;
        this.inks = inks;
    }

    static BookTheme load(Identifier requested) {
        BookTheme theme = read(requested);
        // The default atlas is tried only when it differs from the requested one, so a failed
        // default is not read twice.
        if (theme == null && !requested.equals(Book.DEFAULT_TEXTURE)) {
            theme = read(Book.DEFAULT_TEXTURE);
        }

        if (theme != null) {
            return theme;
        }

        int[] inks = new int[Ink.values().length];
        // Every ink starts opaque black, and ITEM_SHADOW is then set to 0. The fallback keeps the
        // default atlas id, so sprites are still drawn from it.
        Arrays.fill(inks, 0xFF000000);
        inks[Ink.ITEM_SHADOW.ordinal()] = 0;
        // Built-in palette when no theme atlas can be read.
        inks[Ink.PAGE_BG.ordinal()] = 0xFFF4E7C8;
        return new BookTheme(Book.DEFAULT_TEXTURE, inks);
    }

    /**
     * Reads one theme from its atlas, or returns null if the atlas is missing, too small or
     * lacks the marker pixel.
     */
    private static BookTheme read(Identifier atlas) {
        Optional<Resource> resource = Minecraft.getInstance().getResourceManager().getResource(atlas);
        if (resource.isEmpty()) {
            return null;
        }

        // Both the stream and the native image are closed on every path, including the early null
        // return.
        try (InputStream stream = resource.get().open();
                NativeImage image = NativeImage.read(stream)) {
            // A zero alpha or luminance at the marker means the image is a plain texture, not a
            // theme.
            if (image.getWidth() <= MARKER
                    || image.getHeight() <= MARKER
                    || image.getLuminanceOrAlpha(MARKER, MARKER) == 0) {
                return null;
            }

            int[] inks = new int[Ink.values().length];
            for (int i = 0; i < inks.length; i++) {
                inks[i] = image.getPixel(i, SWATCH_Y);
            }
            return new BookTheme(atlas, inks);
        } catch (IOException e) {
            LOGGER.warn("Could not read guidebook theme {}", atlas, e);
            return null;
        }
    }

    Identifier atlas() {
        return atlas;
    }

    int color(Ink ink) {
        return inks[ink.ordinal()];
    }

    /** Scales each color channel by 247/250, rounded; alpha is kept. */
    static int lightColor(int color) {
        return ARGB.color(ARGB.alpha(color), lightChannel(ARGB.red(color)), lightChannel(ARGB.green(color)), lightChannel(ARGB.blue(color)));
    }

    private static int lightChannel(int channel) {
        // Adding 125, half of 250, rounds to the nearest value. For example 255 gives 63110 / 250
        // = 252, and 0 stays 0. The result never exceeds 255.
        return (channel * 247 + 125) / 250;
    }

    static void drawText(GuiGraphicsExtractor graphics, Font font, String text, int x, int y, int color) {
        graphics.text(font, text, x, y, lightColor(color), false);
    }

    static void drawText(GuiGraphicsExtractor graphics, Font font, Component text, int x, int y, int color) {
        drawText(graphics, font, text.getVisualOrderText(), x, y, color);
    }

    /** A wrapped or truncated line: styled, so its per-run colors are adjusted the same way. */
    static void drawText(
            GuiGraphicsExtractor graphics,
            Font font,
            FormattedCharSequence text,
            int x,
            int y,
            int color) {
        // Runs with their own color are lightened like the base color. Runs without one keep their
        // style and take the lightened base color.
        graphics.text(
                font,
                sink -> text.accept((index, style, codePoint) -> {
                    TextColor ink = style.getColor();
                    return sink.accept(
                            index, ink == null ? style : style.withColor(lightColor(ink.getValue())), codePoint);
                }),
                x,
                y,
                lightColor(color),
                false);
    }

    void draw(GuiGraphicsExtractor graphics, Sprite sprite, int x, int y) {
        draw(graphics, sprite, x, y, sprite.width, sprite.height);
    }

    void draw(GuiGraphicsExtractor graphics, Sprite sprite, int x, int y, int width, int height) {
        // A zero or negative size draws nothing rather than reaching blit.
        if (width <= 0 || height <= 0) {
            return;
        }

        graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                atlas,
                x,
                y,
                sprite.u,
                sprite.v,
                width,
                height,
                sprite.width,
                sprite.height,
                512,
                512);
    }

    /**
     * Draws one bookmark tab at the current pose's origin. Each color is a column of the tab
     * strip, with the highlighted variants four columns further; top tabs are cut from the start
     * of the strip and bottom tabs from its end.
     */
    void drawBookmarkTab(GuiGraphicsExtractor graphics, int color, boolean highlighted, boolean bottom, int length) {
        // For example, color 2 highlighted gives u = (2 + 4) * 22 = 132.
        int u = (color + (highlighted ? 4 : 0)) * BookmarkButton.TAB_WIDTH;
        // Bottom tabs end at row 357, so a length of 27 starts at row 330. Top tabs start at row
        // 288.
        int v = bottom ? 357 - length : 288;
        graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                atlas,
                0,
                0,
                u,
                v,
                BookmarkButton.TAB_WIDTH,
                length,
                512,
                512);
    }
}
