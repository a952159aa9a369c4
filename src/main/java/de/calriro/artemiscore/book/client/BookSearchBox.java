package de.calriro.artemiscore.book.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;

/** The book's search field, drawn in a themed frame with an inset on the left. */
final class BookSearchBox extends EditBox {
    static final int HEIGHT = 20;

    private static final int LEFT_INSET = 20;
    private static final int RIGHT_INSET = 6;

    private static final int TEXT_TOP = 6;

    private static final int CURSOR_COLOR = 0xFFD0D0D0;

    /** Kept locally so rendering can tell when the query is at its maximum length. */
    private static final int MAX_QUERY_LENGTH = 100;

    private final BookTheme theme;
    private final Font font;
    private final Component hint;

    BookSearchBox(Font font, int x, int y, int width, Component label, BookTheme theme) {
        // The EditBox covers only the text area inside the frame. For example, a 120-wide frame
        // gives a 94-wide, 14-high field.
        super(font, x + LEFT_INSET, y + TEXT_TOP, width - LEFT_INSET - RIGHT_INSET, 14, label);
        this.theme = theme;
        this.font = font;
        this.hint = label;
        setBordered(false);
        setMaxLength(MAX_QUERY_LENGTH);
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        // The whole frame, including the insets around the text, counts as the field.
        return this.active && this.visible
                && mouseX >= this.getX() - LEFT_INSET && mouseX < this.getX() + this.getWidth() + RIGHT_INSET
                && mouseY >= this.getY() - TEXT_TOP && mouseY < this.getY() - TEXT_TOP + HEIGHT;
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        // Clicks on the left inset are clamped to the start of the text; double clicks are treated as single ones.
        super.onClick(new MouseButtonEvent(Math.max(this.getX(), event.x()), event.y(), event.buttonInfo()), false);
    }

    @Override
    protected void onDrag(MouseButtonEvent event, double deltaX, double deltaY) {
        // Dragging does not select text.
    }

    @Override
    public void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int frameLeft = this.getX() - LEFT_INSET;
        int frameTop = this.getY() - TEXT_TOP;
        int frameRight = this.getX() + this.getWidth() + RIGHT_INSET;
        this.theme.draw(graphics, this.isFocused() ? BookTheme.Sprite.SEARCH_FOCUSED : BookTheme.Sprite.SEARCH,
                frameLeft, frameTop, frameRight - frameLeft, HEIGHT);
        renderText(graphics);
    }

    /** Draws the hint or the query in theme colors, with a bar cursor inside the text, an underscore
     * cursor at its end, and the selection highlight. */
    private void renderText(GuiGraphicsExtractor graphics) {
        String value = this.getValue();
        // Only the part from displayPos that fits the inner width is drawn.
        String shown = this.font.plainSubstrByWidth(value.substring(this.displayPos), this.getInnerWidth());
        int textX = this.getX();
        int textY = this.getY();
        // The hint shows only while no text is visible and the field is unfocused.
        if (shown.isEmpty() && !this.isFocused()) {
            BookTheme.drawText(graphics, this.font, this.hint, textX, textY, this.theme.color(BookTheme.Ink.SEARCH_HINT));
            return;
        }
        int color = this.theme.color(BookTheme.Ink.SEARCH);
        int relativeCursor = this.getCursorPosition() - this.displayPos;
        boolean inWindow = relativeCursor >= 0 && relativeCursor <= shown.length();
        // The underscore appears only at the end of text that can still grow; at maximum length
        // the bar is used instead.
        boolean cursorMidText = this.getCursorPosition() < value.length() || value.length() >= MAX_QUERY_LENGTH;
        String beforeCursor = inWindow ? shown.substring(0, relativeCursor) : shown;
        FormattedCharSequence prefix = FormattedCharSequence.forward(beforeCursor, Style.EMPTY);
        BookTheme.drawText(graphics, this.font, prefix, textX, textY, color);
        int cursorX = textX + (int) this.font.getSplitter().stringWidth(prefix);
        // A cursor scrolled out of view is pinned to the right or left edge of the field.
        if (!inWindow) {
            cursorX = relativeCursor > 0 ? textX + this.getWidth() : textX;
        } else if (cursorMidText) {
            // Moves one pixel left so the bar sits between two characters.
            cursorX--;
        }
        if (inWindow && relativeCursor < shown.length()) {
            BookTheme.drawText(graphics, this.font, FormattedCharSequence.forward(shown.substring(relativeCursor), Style.EMPTY), cursorX, textY, color);
        }
        // Blinks 300 ms on and 300 ms off, counted from when the field gained focus.
        if (inWindow && this.isFocused() && (Util.getMillis() - this.focusedTime) / 300L % 2L == 0L) {
            if (cursorMidText) {
                // Mid-text cursor: a one-pixel bar.
                graphics.fill(cursorX, textY - 1, cursorX + 1, textY + 10, CURSOR_COLOR);
            } else {
                BookTheme.drawText(graphics, this.font, "_", cursorX, textY, color);
            }
        }
        // The selection end is clamped to the visible text. Both highlight edges are capped at the
        // field's right edge.
        int relativeHighlight = Mth.clamp(this.highlightPos - this.displayPos, 0, shown.length());
        if (relativeHighlight != relativeCursor) {
            int selectionX = textX + this.font.width(shown.substring(0, relativeHighlight)) - 1;
            int fieldRight = textX + this.getWidth();
            graphics.textHighlight(Math.min(cursorX, fieldRight), textY - 1, Math.min(selectionX, fieldRight), textY + 10, true);
        }
    }
}
