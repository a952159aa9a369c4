// Stand-in for a GUI screen: its widgets, focus, input routing and background.
package net.minecraft.client.gui.screens;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public abstract class Screen {
    private final Component title;
    public int width;
    public int height;
    protected Font font;
    @Nullable
    protected Minecraft minecraft;
    private final List<GuiEventListener> children = new ArrayList<>();
    @Nullable
    private GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return this.title;
    }

    /** Opens the screen at the given GUI size: drops the old widgets and focus, then builds it again. */
    public void init(int width, int height) {
        this.minecraft = Minecraft.getInstance();
        this.font = this.minecraft.font;
        this.width = width;
        this.height = height;
        this.children.clear();
        setFocused(null);
        this.dragging = false;
        init();
    }

    protected void init() {
    }

    /** Registers a widget for input only; the screen draws it itself. */
    protected <T extends GuiEventListener & NarratableEntry> T addWidget(T widget) {
        this.children.add(widget);
        return widget;
    }

    protected void removeWidget(GuiEventListener widget) {
        this.children.remove(widget);
        if (this.focused == widget) {
            setFocused(null);
        }
    }

    public List<? extends GuiEventListener> children() {
        return this.children;
    }

    /** Moves focus, telling the old and the new listener. */
    public void setFocused(@Nullable GuiEventListener listener) {
        if (this.focused != null) {
            this.focused.setFocused(false);
        }
        if (listener != null) {
            listener.setFocused(true);
        }
        this.focused = listener;
    }

    @Nullable
    public GuiEventListener getFocused() {
        return this.focused;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    /** The first child that takes the click gets focus; a left click starts a drag. */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (GuiEventListener child : this.children) {
            if (child.mouseClicked(event, doubleClick)) {
                setFocused(child);
                if (event.button() == 0) {
                    setDragging(true);
                }
                return true;
            }
        }
        return false;
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        if (event.button() == 0 && this.dragging) {
            this.dragging = false;
            return this.focused != null && this.focused.mouseReleased(event);
        }
        return false;
    }

    /** Scrolls the first child under the mouse that takes it. */
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Every child under the mouse is tried in turn here, whereas Minecraft's screen asks only
        // the first child under the mouse.
        for (GuiEventListener child : this.children) {
            if (child.isMouseOver(mouseX, mouseY) && child.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
                return true;
            }
        }
        return false;
    }

    /** Escape closes the screen; other keys go to the focused child. */
    public boolean keyPressed(KeyEvent event) {
        // Escape always closes this screen, and there is no Tab or arrow-key focus navigation.
        // Minecraft's screen checks shouldCloseOnEsc and moves focus with those keys.
        if (event.key() == KeyEvent.KEY_ESCAPE) {
            onClose();
            return true;
        }
        return this.focused != null && this.focused.keyPressed(event);
    }

    public boolean charTyped(CharacterEvent event) {
        return this.focused != null && this.focused.charTyped(event);
    }

    public void tick() {
    }

    public void onClose() {
        this.minecraft.setScreen(null);
    }

    /** Called when another screen (or none) replaces this one. */
    public void removed() {
    }

    public boolean isPauseScreen() {
        return true;
    }

    /** Inserts clicked text into a chat field; this screen has none. */
    protected void insertText(String text, boolean override) {
    }

    /** Draws the background; widgets added with addWidget are drawn by the screen itself. */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractBackground(graphics, mouseX, mouseY, partialTick);
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractTransparentBackground(graphics);
    }

    /** Dims the whole screen with a translucent dark colour. */
    public void extractTransparentBackground(GuiGraphicsExtractor graphics) {
        // This is one flat fill, while Minecraft's screen fills a vertical gradient that darkens
        // toward the bottom.
        graphics.fill(0, 0, this.width, this.height, 0xC0101010);
    }

    /** Opens the confirmation screen for a web link. */
    protected static boolean clickUrlAction(Minecraft minecraft, Screen screen, URI uri) {
        // The confirmation screen always opens here. Minecraft first checks the chat link options,
        // refuses when links are off and opens the link directly when the prompt is off.
        minecraft.setScreen(new ConfirmLinkScreen(uri, screen));
        return true;
    }

    /** Runs a game click event: a run-command click sends its command to the server. */
    protected static void defaultHandleGameClickEvent(ClickEvent event, Minecraft minecraft, Screen screen) {
        // Minecraft sends the command through the player's connection and handles other click
        // event kinds too. Here only a run-command event acts, running straight on the integrated
        // server, and nothing happens when that server is absent.
        MinecraftServer server = minecraft.getSingleplayerServer();
        if (event instanceof ClickEvent.RunCommand command && server != null) {
            server.runCommand(command.command());
        }
    }
}
