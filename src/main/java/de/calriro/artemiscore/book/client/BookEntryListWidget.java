/*
 * Lays out and draws book rows from a scroll index downward, maps a pointer position to a row, and
 * handles clicks and wheel steps on that row grid. Bounds, rows, mode and scroll change only
 * through setBounds, setRows and mouseScrolled. maxScroll depends on the first three, so every
 * change of bounds clamps the scroll and every new row list resets it. render, rowAt and
 * mouseClicked all use the same row height, so the row drawn under the pointer is the row that
 * gets clicked.
 */
package de.calriro.artemiscore.book.client;

import de.calriro.artemiscore.book.BookIcon;
import de.calriro.artemiscore.book.BookText;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

/**
 * A scrollable list of category or entry rows. It is not a registered widget: the screen draws it
 * and passes it clicks and scrolling.
 */
final class BookEntryListWidget {
    /** Six full rows fill the screen's 180-pixel content height. */
    private static final int ROW_HEIGHT = 30;
    /** Twelve compact rows fill the same height. */
    private static final int COMPACT_ROW_HEIGHT = 15;
    private static final int ICON_SIZE = 16;
    private static final int COMPACT_ICON_SIZE = 12;
    private static final int PADDING = 2;
    private static final int ICON_GAP = 4;
    /** The height of a line's glyphs, used to centre text in a row. */
    private static final int GLYPH_HEIGHT = 8;
    private static final int LOCK_WIDTH = 6;
    private static final int LOCK_HEIGHT = 8;
    private static final String ELLIPSIS = "...";

    private final BookTheme theme;
    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * Starts empty, so a widget without rows draws nothing and reports no clicks.
     */
    private List<Row> rows = List.of();
    private boolean compact;
    /** Index of the first visible row. */
    private int scroll;

    /**
     * One row. A locked row shows its name in locked ink and ignores clicks; with an advancement
     * its hover tooltip names it.
     */
    record Row(
            BookIcon icon,
            Component name,
            Optional<Component> description,
            boolean locked,
            boolean secret,
            Optional<Identifier> advancement,
            Runnable onClick) {

        /** An unlocked, non-secret row with no advancement. */
        Row(BookIcon icon, Component name, Optional<Component> description, Runnable onClick) {
            this(icon, name, description, false, false, Optional.empty(), onClick);
        }
    }

    BookEntryListWidget(int x, int y, int width, int height, BookTheme theme) {
        this.theme = theme;
        // Calling setBounds also clamps the initial scroll, which is 0 while there are no rows.
        setBounds(x, y, width, height);
    }

    void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // A smaller height can leave the scroll past its new end.
        this.scroll = Mth.clamp(this.scroll, 0, maxScroll());
    }

    /** Full rows with an icon, the name and the description's first line; back to the top. */
    void setRows(List<Row> rows) {
        setRows(rows, false);
    }

    /** Compact rows have only an icon and the name. */
    void setRows(List<Row> rows, boolean compact) {
        this.rows = rows;
        this.compact = compact;
        // Resetting to 0 returns the view to the top and keeps the scroll inside the new list's
        // range.
        this.scroll = 0;
    }

    private int rowHeight() {
        return compact ? COMPACT_ROW_HEIGHT : ROW_HEIGHT;
    }

    /** Rows that fit wholly in the height count as visible; at least one. */
    private int maxScroll() {
        // For example, 10 full rows in height 180 show 6, so the scroll runs 0 to 4. A height
        // under one row still counts one row as visible, so the last row can still be scrolled to.
        return Math.max(0, rows.size() - Math.max(1, height / rowHeight()));
    }

    boolean isMouseOver(double mouseX, double mouseY) {
        // Left and top edges count as inside; right and bottom edges do not.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /** The index of the row under the mouse, or -1. */
    private int rowAt(double mouseX, double mouseY) {
        if (!isMouseOver(mouseX, mouseY)) {
            return -1;
        }
        // For example, with scroll 2 and full rows, a pointer 65 pixels below the top falls in
        // view row 2, which is index 4; a point below the last row gives -1.
        int index = scroll + Mth.floor((mouseY - y) / rowHeight());
        return index < rows.size() ? index : -1;
    }

    /** True when the click lands on a row; only an unlocked row runs its action. */
    boolean mouseClicked(double mouseX, double mouseY) {
        int index = rowAt(mouseX, mouseY);
        if (index < 0) {
            return false;
        }
        Row row = rows.get(index);
        if (!row.locked()) {
            row.onClick().run();
        }
        // A locked row still returns true, so the click counts as handled without running
        // anything.
        return true;
    }

    /** Scrolls one row per step while the rows overflow; true when the list moved. */
    boolean mouseScrolled(double scrollY) {
        // A positive scrollY (wheel up) moves toward the first row.
        int step = scrollY > 0 ? -1 : scrollY < 0 ? 1 : 0;
        // At either end the clamp leaves scroll unchanged, and false is returned.
        int next = Mth.clamp(scroll + step, 0, maxScroll());
        if (next == scroll) {
            return false;
        }
        scroll = next;
        return true;
    }

    void render(GuiGraphicsExtractor graphics, Font font, int mouseX, int mouseY) {
        int rowHeight = rowHeight();
        // The hovered row is found before drawing; it picks both the highlight and the tooltip
        // below.
        int hovered = rowAt(mouseX, mouseY);
        // A row cut by the bottom edge is clipped, not skipped.
        graphics.enableScissor(x, y, x + width, y + height);
        try {
            for (int i = scroll; i < rows.size(); i++) {
                int rowY = y + (i - scroll) * rowHeight;
                // Rows starting past the bottom edge are not drawn at all; a partly visible row
                // passes this test and is clipped.
                if (rowY >= y + height) {
                    break;
                }
                if (i == hovered) {
                    theme.draw(graphics, BookTheme.Sprite.ROW_HOVER, x, rowY, width, rowHeight);
                }
                // Dividers go on top of every row except the list's first, so after scrolling, the
                // first visible row still gets one.
                if (i > 0) {
                    theme.draw(graphics, BookTheme.Sprite.ROW_DIVIDER, x, rowY, width, 1);
                }
                // Row content is drawn over the hover and divider sprites.
                drawRow(graphics, font, rows.get(i), rowY, rowHeight);
            }
        } finally {
            // The finally block removes the scissor even if a row fails to draw, so later drawing
            // is not clipped.
            graphics.disableScissor();
        }
        if (hovered >= 0) {
            Row row = rows.get(hovered);
            // Only a locked row that names an advancement gets a tooltip; other rows, locked or
            // not, show none.
            if (row.locked() && row.advancement().isPresent()) {
                graphics.setTooltipForNextFrame(font, BookUnlocks.lockHintText(row.advancement().get()), mouseX, mouseY);
            }
        }
    }

    private void drawRow(GuiGraphicsExtractor graphics, Font font, Row row, int rowY, int rowHeight) {
        int iconSize = compact ? COMPACT_ICON_SIZE : ICON_SIZE;
        int iconX = x + PADDING;
        // For example, a 16-pixel icon in a 30-pixel row starts 7 pixels down; a 12-pixel icon in
        // a 15-pixel row starts 1 down.
        int iconY = rowY + (rowHeight - iconSize) / 2;
        drawIcon(graphics, row, iconX, iconY, iconSize);

        // The icon's space is kept for rows without one, so the names line up.
        int textX = iconX + iconSize + ICON_GAP;
        // The text gets what is left after the icon slot and the right padding: width minus 24 for
        // full rows, width minus 20 for compact ones.
        int textWidth = x + width - PADDING - textX;
        int nameColor = theme.color(row.locked() ? BookTheme.Ink.LOCKED : BookTheme.Ink.ROW_NAME);
        Optional<Component> description = compact ? Optional.empty() : row.description();
        // Name and description are centred together: 6 and 16 pixels down a 30-pixel row.
        int nameY = description.isPresent() ? rowY + 6 : rowY + (rowHeight - GLYPH_HEIGHT + 1) / 2;
        // Codes are applied before fitting, so the width is measured on styled text with the codes
        // removed.
        Component name = fit(font, BookText.formatLegacyCodes(row.name()), textWidth);
        BookTheme.drawText(graphics, font, name, textX, nameY, nameColor);
        if (description.isPresent()) {
            // Only the first wrapped line of the description is drawn, 10 pixels below the name;
            // the rest is dropped.
            List<FormattedCharSequence> lines = font.split(BookText.formatLegacyCodes(description.get()), textWidth);
            if (!lines.isEmpty()) {
                BookTheme.drawText(graphics, font, lines.get(0), textX, nameY + 10, theme.color(BookTheme.Ink.MUTED));
            }
        }
    }

    private void drawIcon(GuiGraphicsExtractor graphics, Row row, int iconX, int iconY, int iconSize) {
        BookIcon icon = row.icon();
        // A texture, or an item that is not empty, counts as an icon; otherwise the icon slot
        // stays blank.
        boolean hasIcon = icon.isTexture() || !icon.item().isEmpty();
        if (icon.isTexture()) {
            BookTextures.blitIcon(graphics, icon.texture(), iconX, iconY, iconSize);
        } else if (hasIcon) {
            // Item models are 16 pixels; compact rows scale them down. A locked item is drawn in
            // the locked-icon ink.
            int tint = row.locked() ? theme.color(BookTheme.Ink.LOCKED_ICON) : -1;
            // For example, a compact row gives 12 / 16 = 0.75.
            float scale = iconSize / (float) ICON_SIZE;
            // The push and pop keep the translate and scale from reaching later drawing.
            graphics.pose().pushMatrix();
            graphics.pose().translate(iconX, iconY);
            graphics.pose().scale(scale, scale);
            BookItemRenderer.render(graphics, icon.item(), 0, 0, theme.color(BookTheme.Ink.ITEM_SHADOW), tint);
            graphics.pose().popMatrix();
        }
        if (row.locked()) {
            // The lock sits on the icon's lower right corner, or in the middle of an empty slot.
            int lockX = hasIcon ? iconX + iconSize - LOCK_WIDTH : iconX + (iconSize - LOCK_WIDTH) / 2;
            int lockY = hasIcon ? iconY + iconSize - LOCK_HEIGHT : iconY + (iconSize - LOCK_HEIGHT) / 2;
            theme.draw(graphics, BookTheme.Sprite.LOCK, lockX, lockY);
        }
    }

    /** The text as it is when it fits the width, else cut to fit with "..." after it, styles kept. */
    static Component fit(Font font, Component text, int width) {
        if (font.width(text) <= width) {
            return text;
        }
        // The ellipsis width, measured unstyled, is reserved before any text is placed; if width
        // is narrower than that, nothing fits and only the dots remain.
        int available = width - font.width(ELLIPSIS);
        MutableComponent fitted = Component.empty();
        // Arrays let the visitor lambda carry the running width and the last style from one run to
        // the next.
        float[] used = {0.0F};
        Style[] last = {Style.EMPTY};
        // Code points are measured in their own style (bold is wider) until the next would not fit.
        text.visit((style, run) -> {
            last[0] = style;
            int end = 0;
            while (end < run.length()) {
                int codePoint = run.codePointAt(end);
                float advance = font.getSplitter().stringWidth(FormattedCharSequence.codepoint(codePoint, style));
                // The first code point that does not fit ends the run, even if a narrower one
                // after it would fit.
                if (used[0] + advance > available) {
                    break;
                }
                used[0] += advance;
                end += Character.charCount(codePoint);
            }
            if (end > 0) {
                fitted.append(Component.literal(run.substring(0, end)).withStyle(style));
            }
            // Returning a value stops visit, so no later run is measured once a run is cut, and
            // last then holds the style of the cut run.
            return end < run.length() ? Optional.of(Boolean.TRUE) : Optional.empty();
        }, Style.EMPTY);
        // The ellipsis takes the style of the run it cuts.
        return fitted.append(Component.literal(ELLIPSIS).withStyle(last[0]));
    }
}
