// Stand-in for GuiGraphicsExtractor: records each draw under its pose and scissor into a GuiRenderState.
package net.minecraft.client.gui;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    private static final Matrix3x2f SCREEN = new Matrix3x2f();
    private static final int WHITE = 0xFFFFFFFF;
    private static final int HIGHLIGHT = 0xFF0000FF;

    public final GuiRenderState guiRenderState;
    public final int mouseX;
    public final int mouseY;
    public ScissorStack scissorStack = new ScissorStack();
    private final Matrix3x2fStack pose;

    public GuiGraphicsExtractor(Minecraft minecraft, GuiRenderState guiRenderState, int mouseX, int mouseY) {
        this(minecraft, new Matrix3x2fStack(16), guiRenderState, mouseX, mouseY);
    }

    public GuiGraphicsExtractor(Minecraft minecraft, Matrix3x2fStack pose, GuiRenderState guiRenderState, int mouseX, int mouseY) {
        this.pose = pose;
        this.guiRenderState = guiRenderState;
        this.mouseX = mouseX;
        this.mouseY = mouseY;
    }

    public Matrix3x2fStack pose() {
        return this.pose;
    }

    public void nextStratum() {
        this.guiRenderState.nextStratum();
    }

    /** Clips later draws to the rectangle (under the pose) within the current clip. */
    public void enableScissor(int x0, int y0, int x1, int y1) {
        this.scissorStack.push(new ScreenRectangle(x0, y0, x1 - x0, y1 - y0).transformMaxBounds(this.pose));
    }

    public void disableScissor() {
        this.scissorStack.pop();
    }

    /** Draws a w x h region at (u, v) of a texW x texH texture. */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        blit(pipeline, texture, x, y, u, v, width, height, width, height, textureWidth, textureHeight);
    }

    /** Draws the regionW x regionH region at (u, v), stretched to width x height. */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        // Records only the target box and texture; the pipeline, u, v and region sizes are
        // dropped, where Minecraft samples that region.
        draw("blit", "", texture, x, y, x + width, y + height, WHITE);
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        fill(RenderPipelines.GUI, x0, y0, x1, y1, color);
    }

    public void fill(RenderPipeline pipeline, int x0, int y0, int x1, int y1, int color) {
        draw("fill", "", null, Math.min(x0, x1), Math.min(y0, y1), Math.max(x0, x1), Math.max(y0, y1), color);
    }

    /** The selection box of edited text. */
    public void textHighlight(int x0, int y0, int x1, int y1, boolean invertText) {
        draw("highlight", "", null, Math.min(x0, x1), Math.min(y0, y1), Math.max(x0, x1), Math.max(y0, y1), HIGHLIGHT);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        // The shadow flag is ignored; Minecraft draws a dark offset copy under shadowed text.
        draw("text", text, null, x, y, x + font.width(text), y + font.lineHeight, color);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        var plain = new StringBuilder();
        text.accept((index, style, codePoint) -> {
            plain.appendCodePoint(codePoint);
            return true;
        });
        draw("text", plain.toString(), null, x, y, x + font.width(text), y + font.lineHeight, color);
    }

    /** A 16x16 item icon, recorded with its hover name (the JEI stand-in draws slot stacks with it). */
    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) draw("item", stack.getHoverName().getString(), null, x, y, x + 16, y + 16, WHITE);
    }

    /** The stack count at the slot's bottom right, when it is not 1. */
    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        // Count only; Minecraft also draws the damage bar and the cooldown overlay.
        if (stack.isEmpty() || stack.getCount() == 1) return;
        String count = String.valueOf(stack.getCount());
        text(font, count, x + 17 - font.width(count), y + 9, WHITE, true);
    }

    // Tooltips are drawn over everything at the end of the frame: screen coordinates, no clip.
    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        String plain = text.getString();
        // Each call records a tooltip at once; Minecraft keeps only the last one set in the frame
        // and draws it, offset and boxed, after everything else.
        this.guiRenderState.record("tooltip", plain, null, SCREEN, x, y, x + font.width(plain), y + font.lineHeight, null, WHITE);
    }

    public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y) {
        setTooltipForNextFrame(font, stack.getHoverName(), x, y);
    }

    /** What hovering styled text shows; here the style's click action, at the mouse. */
    public void componentHoverEffect(Font font, Style style, int x, int y) {
        // Uses the click event; Minecraft shows the style's hover event instead, as a tooltip.
        ClickEvent click = style.getClickEvent();
        String text = click == null ? "" : click.toString();
        this.guiRenderState.record("hover", text, null, SCREEN, x, y, x + Math.max(1, font.width(text)), y + font.lineHeight, null, WHITE);
    }

    private void draw(String kind, String text, @Nullable Identifier texture, int x0, int y0, int x1, int y1, int color) {
        this.guiRenderState.record(kind, text, texture, this.pose, x0, y0, x1, y1, this.scissorStack.peek(), color);
    }

    /** Nested clips; each is the overlap of its rectangle and the one below. */
    public static class ScissorStack {
        private static final ScreenRectangle EMPTY = new ScreenRectangle(0, 0, 0, 0);
        private final Deque<ScreenRectangle> stack = new ArrayDeque<>();

        public void push(ScreenRectangle rectangle) {
            ScreenRectangle top = this.stack.peek();
            ScreenRectangle clip = top == null ? rectangle : top.intersection(rectangle);
            this.stack.push(clip == null ? EMPTY : clip);
        }

        public void pop() {
            this.stack.pop();
        }

        public @Nullable ScreenRectangle peek() {
            return this.stack.peek();
        }
    }
}
