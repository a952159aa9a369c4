// Stand-in for a one-line text field: value, cursor, selection, scrolling and a change responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

import org.jetbrains.annotations.Nullable;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private int cursorPos;
    /** The first character shown. */
    protected int displayPos;
    /** The other end of the selection; equal to the cursor when nothing is selected. */
    protected int highlightPos;
    /** When the field last gained focus, for the cursor blink. */
    protected long focusedTime;
    @Nullable
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value.length() > this.maxLength ? value.substring(0, this.maxLength) : value;
        moveCursorTo(this.value.length(), false);
        onValueChange();
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (this.value.length() > maxLength) {
            setValue(this.value);
        }
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getCursorPosition() {
        return this.cursorPos;
    }

    public int getInnerWidth() {
        return this.bordered ? this.width - 8 : this.width;
    }

    @Override
    public void setFocused(boolean focused) {
        if (focused && !isFocused()) {
            this.focusedTime = Util.getMillis();
        }
        super.setFocused(focused);
    }

    /** Replaces the selection with the text, cut to what the maximum length leaves room for. */
    private void insertText(String text) {
        int start = Math.min(this.cursorPos, this.highlightPos);
        int end = Math.max(this.cursorPos, this.highlightPos);
        int room = this.maxLength - this.value.length() + end - start;
        String inserted = text.length() > room ? text.substring(0, room) : text;
        this.value = this.value.substring(0, start) + inserted + this.value.substring(end);
        moveCursorTo(start + inserted.length(), false);
        onValueChange();
    }

    /** Deletes the selection, or else one character before (-1) or after (1) the cursor. */
    private void deleteChars(int direction) {
        if (this.highlightPos == this.cursorPos) {
            this.highlightPos = Math.clamp(this.cursorPos + direction, 0, this.value.length());
        }
        if (this.highlightPos != this.cursorPos) {
            insertText("");
        }
    }

    private void onValueChange() {
        if (this.responder != null) {
            this.responder.accept(this.value);
        }
    }

    /** Moves the cursor, keeping the selection's other end when selecting, and scrolls it into view. */
    private void moveCursorTo(int position, boolean select) {
        this.cursorPos = Math.clamp(position, 0, this.value.length());
        if (!select) {
            this.highlightPos = this.cursorPos;
        }
        int inner = getInnerWidth();
        this.displayPos = Math.min(this.displayPos, this.cursorPos);
        while (this.font.width(this.value.substring(this.displayPos, this.cursorPos)) > inner) {
            this.displayPos++;
        }
        while (this.displayPos > 0 && this.font.width(this.value.substring(this.displayPos - 1)) <= inner) {
            this.displayPos--;
        }
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!canConsumeInput()) {
            return false;
        }
        boolean select = event.hasShiftDown();
        switch (event.key()) {
            case KeyEvent.KEY_BACKSPACE -> deleteChars(-1);
            case KeyEvent.KEY_DELETE -> deleteChars(1);
            case KeyEvent.KEY_LEFT -> moveCursorTo(this.cursorPos - 1, select);
            case KeyEvent.KEY_RIGHT -> moveCursorTo(this.cursorPos + 1, select);
            case KeyEvent.KEY_HOME -> moveCursorTo(0, select);
            case KeyEvent.KEY_END -> moveCursorTo(this.value.length(), select);
            default -> {
                return false;
            }
        }
        return true;
    }

    /** Types a printable character; control characters and the formatting sign are refused. */
    @Override
    public boolean charTyped(CharacterEvent event) {
        int c = event.codepoint();
        if (!canConsumeInput() || c < ' ' || c == 127 || c == '§') {
            return false;
        }
        insertText(Character.toString(c));
        return true;
    }

    private boolean canConsumeInput() {
        return this.visible && this.active && isFocused();
    }

    /** Puts the cursor at the clicked character; shift extends the selection. */
    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        int offset = (int) Math.floor(event.x()) - textX();
        String shown = this.font.plainSubstrByWidth(this.value.substring(this.displayPos), getInnerWidth());
        moveCursorTo(this.displayPos + this.font.plainSubstrByWidth(shown, Math.max(0, offset)).length(), event.hasShiftDown());
    }

    private int textX() {
        return this.bordered ? getX() + 4 : getX();
    }

    /** Draws the frame, the visible text and a blinking cursor bar. */
    @Override
    public void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int textY = this.bordered ? getY() + (this.height - 8) / 2 : getY();
        // The frame is two flat fills here, while Minecraft's EditBox draws its border from text
        // field sprites.
        if (this.bordered) {
            graphics.fill(getX() - 1, getY() - 1, getX() + this.width + 1, getY() + this.height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
            graphics.fill(getX(), getY(), getX() + this.width, getY() + this.height, 0xFF000000);
        }
        // No selection highlight is drawn here, whereas Minecraft's EditBox shades the selected
        // range.
        String shown = this.font.plainSubstrByWidth(this.value.substring(this.displayPos), getInnerWidth());
        graphics.text(this.font, shown, textX(), textY, 0xFFE0E0E0, true);
        int relativeCursor = this.cursorPos - this.displayPos;
        if (isFocused() && relativeCursor <= shown.length() && (Util.getMillis() - this.focusedTime) / 300L % 2L == 0L) {
            int cursorX = textX() + this.font.width(shown.substring(0, relativeCursor));
            graphics.fill(cursorX, textY - 1, cursorX + 1, textY + 10, 0xFFD0D0D0);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(Component.literal(this.value));
    }
}
