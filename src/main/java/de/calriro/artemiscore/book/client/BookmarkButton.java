package de.calriro.artemiscore.book.client;

import de.calriro.artemiscore.book.BookIcon;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.util.Util;

import org.jetbrains.annotations.Nullable;

/**
 * A bookmark tab showing an icon, or, when built without one, a small pin toggle.
 */
final class BookmarkButton extends AbstractButton {
    static final int TAB_WIDTH = 22;
    static final int TAB_HEIGHT = 29;
    /**
     * The tab length never drops below MIN_TAB_HEIGHT - 2, which is 19.
     */
    static final int MIN_TAB_HEIGHT = 21;
    static final int PIN_SIZE = 13;

    /** How long a tab slides in or out, in milliseconds. */
    private static final long SLIDE_DURATION_MS = 180L;

    private final BookTheme theme;
    private final Runnable press;
    @Nullable
    private final Runnable remove;
    @Nullable
    private final BookIcon icon;
    private final int color;
    private final boolean bottom;
    private final int tabLength;
    private final float tilt;

    private boolean pinned;

    /** Visibility animation: reveal queries interpolate between the two over the slide duration. */
    private long slideStarted;

    /**
     * Both reveal values start at 1, so a tab that never slides is fully shown at once, whatever
     * slideStarted holds.
     */
    private float fromReveal = 1.0F;
    private float targetReveal = 1.0F;

    BookmarkButton(
            int x,
            int y,
            int height,
            BookTheme theme,
            BookIcon icon,
            int color,
            boolean bottom,
            long seed,
            Component label,
            Runnable press,
            Runnable remove) {
        super(x, y, TAB_WIDTH, height, label);
        this.theme = theme;
        this.press = press;
        this.remove = remove;
        this.icon = icon;
        this.color = color;
        this.bottom = bottom;
        // Each tab gets a slightly shortened length and a small tilt, stable for its seed.
        RandomSource random = RandomSource.create(seed);
        // For a height of 29 the length is 26 to 29, and the tilt lies in [-4.5, 4.5) degrees. The
        // same seed gives the same shape whenever the tab is rebuilt.
        this.tabLength = Math.max(MIN_TAB_HEIGHT - 2, height - random.nextInt(4));
        this.tilt = (random.nextFloat() - 0.5F) * 9.0F;
        setTooltip(Tooltip.create(label));
    }

    BookmarkButton(int x, int y, BookTheme theme, Runnable press) {
        // The pin has no tooltip until setPinned gives it a label. Its tab fields are unused.
        super(x, y, PIN_SIZE, PIN_SIZE, Component.empty());
        this.theme = theme;
        this.press = press;
        this.remove = null;
        this.icon = null;
        this.color = 0;
        this.bottom = false;
        this.tabLength = 0;
        this.tilt = 0.0F;
    }

    void setPinned(boolean pinned, Component label) {
        this.pinned = pinned;
        this.setMessage(label);
        this.setTooltip(Tooltip.create(label));
    }

    /** Starts sliding in from fully hidden. */
    void slideIn() {
        fromReveal = 0.0F;
        targetReveal = 1.0F;
        slideStarted = Util.getMillis();
    }

    /** Takes over another tab's slide state. */
    void continueSlideFrom(BookmarkButton previous) {
        // This lets a replacement button carry on a running slide without restarting it.
        slideStarted = previous.slideStarted;
        fromReveal = previous.fromReveal;
        targetReveal = previous.targetReveal;
    }

    /**
     * Starts sliding out; {@link #finishedSlidingOut()} tells when it is done. Inactive
     * immediately, so it can neither be hovered nor clicked.
     */
    void slideOut() {
        long now = Util.getMillis();
        // Starting from the current reveal lets a slide that is reversed mid-way continue without
        // a jump.
        fromReveal = revealAt(now);
        targetReveal = 0.0F;
        slideStarted = now;
        this.active = false;
        this.setFocused(false);
    }

    boolean finishedSlidingOut() {
        // This is only true after slideOut, because slideIn sets the target back to 1.
        return targetReveal == 0.0F && Util.getMillis() - slideStarted >= SLIDE_DURATION_MS;
    }

    /** The 0..1 extended fraction, smoothstepped over [0, 1] progress. */
    private float revealAt(long now) {
        float progress = Mth.clamp((now - slideStarted) / (float) SLIDE_DURATION_MS, 0.0F, 1.0F);
        // Smoothstep: progress 0.5 gives 0.5, and 0.25 gives 0.15625. The clamp keeps times before
        // the start and after the duration inside 0 to 1.
        float eased = progress * progress * (3.0F - 2.0F * progress);
        return Mth.lerp(eased, fromReveal, targetReveal);
    }

    @Override
    public void onPress(InputWithModifiers input) {
        press.run();
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // The right mouse button (1) removes the bookmark; other clicks are handled as usual.
        if (event.button() == 1 && active && visible && remove != null && isMouseOver(event.x(), event.y())) {
            remove.run();
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        this.defaultButtonNarrationText(output);
    }

    @Override
    protected void handleCursor(GuiGraphicsExtractor graphics) {}

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x = this.getX();
        int y = this.getY();

        if (icon == null) {
            // Pins ignore the slide state and are always drawn.
            drawPin(graphics, x, y, isHovered() && active);
            return;
        }

        boolean highlighted = this.isHoveredOrFocused();
        float reveal = revealAt(Util.getMillis());
        if (reveal <= 0.0F) {
            return;
        }

        // While sliding, the tab is clipped to its own bounds so it appears to emerge from its edge.
        boolean sliding = reveal < 1.0F;
        int height = this.getHeight();
        if (sliding) {
            // A margin of 2 pixels across and 1 down leaves room for the corners of the tilted
            // tab.
            graphics.enableScissor(x - 2, y - 1, x + TAB_WIDTH + 2, y + height + 1);
        }
        graphics.pose().pushMatrix();
        try {
            // Pivot at the tab's attached end, offset by the slide, then tilt it (degrees to radians).
            float anchorY = bottom ? 0.0F : height;
            // At reveal 0 the tab is shifted by height + 2, one pixel past the clip's margin, so
            // it is fully hidden.
            float slide = (bottom ? -1 : 1) * (1.0F - reveal) * (height + 2);
            graphics.pose().translate(x + TAB_WIDTH / 2.0F, y + anchorY + slide);
            graphics.pose().rotate(tilt * (float) (Math.PI / 180.0));
            // Top tabs are drawn upward from their anchor and bottom tabs downward, so the free
            // end points away from the page edge.
            graphics.pose().translate(-TAB_WIDTH / 2.0F, bottom ? 0.0F : -tabLength);
            drawTab(graphics, highlighted);
        } finally {
            graphics.pose().popMatrix();
            if (sliding) {
                graphics.disableScissor();
            }
        }
    }

    private void drawPin(GuiGraphicsExtractor graphics, int x, int y, boolean highlighted) {
        // The pinned state takes precedence over hover.
        BookTheme.Sprite sprite = pinned
                ? BookTheme.Sprite.PIN_SELECTED
                : highlighted ? BookTheme.Sprite.PIN_HOVER : BookTheme.Sprite.PIN;
        theme.draw(graphics, sprite, x, y);
    }

    private void drawTab(GuiGraphicsExtractor graphics, boolean highlighted) {
        theme.drawBookmarkTab(graphics, color, highlighted, bottom, tabLength);

        // Centered horizontally and inset from the tab's free end.
        int iconSize = 16;
        int iconX = (TAB_WIDTH - iconSize) / 2;
        // For example, iconX is (22 - 16) / 2 = 3. A length of 19 gives an inset of 1, and a
        // length of 29 gives 6, capped to 5.
        int inset = Math.min(5, (tabLength - iconSize) / 2);
        int iconY = bottom ? tabLength - iconSize - inset : inset;
        if (icon.isTexture()) {
            BookTextures.blitIcon(graphics, icon.texture(), iconX, iconY, iconSize);
        } else {
            BookItemRenderer.render(graphics, icon.item(), iconX, iconY, 0);
        }
    }
}
