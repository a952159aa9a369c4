// Stand-in for the game window: a fixed pixel size and GUI scale.
package com.mojang.blaze3d.platform;

public final class Window {
    private final int width;
    private final int height;
    private final int guiScale;

    public Window(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getGuiScale() {
        return this.guiScale;
    }

    public int getGuiScaledWidth() {
        // Rounds down, while the game's Window rounds a partial scaled pixel up.
        return this.width / this.guiScale;
    }

    public int getGuiScaledHeight() {
        return this.height / this.guiScale;
    }
}
