/*
 * Builds the book's page corners and side tabs as buttons that draw one region of a 512 by 512
 * atlas and run a given action when pressed. The factories work out the normal and hovered sprite
 * positions from the layout constants, so the constructor only stores them. The label serves as
 * the tooltip and the narrated text.
 */
package de.calriro.artemiscore.book.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * A page corner or side tab drawn from the book atlas. Its sprites lie right of the book
 * backdrop, at u 400 and up and v below 112, where no other sprite is.
 */
final class BookButton extends AbstractButton {
    /**
     * A corner's width and height, which is also the step from a corner sprite to its hovered
     * variant.
     */
    private static final int CORNER_SIZE = 20;
    private static final int TAB_WIDTH = 16;
    private static final int TAB_HEIGHT = 20;

    /**
     * Corners sit in row v 0: previous at u 400, next at u 440, each followed by its hovered
     * variant 20 pixels right.
     */
    private static final int CORNER_U = 400;
    private static final int CORNER_V = 0;

    /** Tabs sit in row v 20 in Tab order, 16 pixels apart; hovered variants in row v 40. */
    private static final int TAB_U = 400;
    private static final int TAB_V = 20;

    /** The side tabs, in atlas order. */
    enum Tab {
        /**
         * The order of the constants sets each tab's atlas column, so reordering them moves the
         * sprites.
         */
        CLOSE,
        HOME,
        BACK
    }

    private final Identifier atlas;
    private final Runnable press;
    private final int u;
    private final int v;
    private final int hoverU;
    private final int hoverV;

    private BookButton(
            Identifier atlas,
            int x,
            int y,
            int width,
            int height,
            int u,
            int v,
            int hoverU,
            int hoverV,
            Component label,
            Runnable press) {
        super(x, y, width, height, label);
        this.atlas = atlas;
        this.press = press;
        this.u = u;
        this.v = v;
        this.hoverU = hoverU;
        this.hoverV = hoverV;
        setTooltip(Tooltip.create(label));
    }

    /** The 20x20 next or previous page corner. */
    static BookButton pageCorner(Identifier atlas, int x, int y, boolean next, Component label, Runnable onPress) {
        // For example, next gives u 440 and hovered u 460; previous gives 400 and 420.
        int u = CORNER_U + (next ? CORNER_SIZE * 2 : 0);
        return new BookButton(atlas, x, y, CORNER_SIZE, CORNER_SIZE,
                u, CORNER_V, u + CORNER_SIZE, CORNER_V, label, onPress);
    }

    /** A 16x20 side tab at the book's right edge. */
    static BookButton tab(Identifier atlas, int x, int y, Tab tab, Component label, Runnable onPress) {
        // For example, BACK is at u 432, v 20, and its hovered variant at u 432, v 40.
        int u = TAB_U + tab.ordinal() * TAB_WIDTH;
        // A tab keeps u and moves down one tab height for its hovered sprite, while a corner keeps
        // v and moves right.
        return new BookButton(atlas, x, y, TAB_WIDTH, TAB_HEIGHT,
                u, TAB_V, u, TAB_V + TAB_HEIGHT, label, onPress);
    }

    @Override
    public void onPress(InputWithModifiers input) {
        // The input and its modifiers are ignored; every activation runs the same action.
        press.run();
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        this.defaultButtonNarrationText(output);
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // An inactive button, for example during a page turn, never shows its hovered sprite.
        boolean highlighted = this.active && this.isHoveredOrFocused();
        // The region has the button's own width and height at u, v in a 512x512 atlas, so each
        // sprite must be exactly the button's size.
        graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                atlas,
                this.getX(),
                this.getY(),
                highlighted ? hoverU : u,
                highlighted ? hoverV : v,
                this.getWidth(),
                this.getHeight(),
                512,
                512);
    }
}
