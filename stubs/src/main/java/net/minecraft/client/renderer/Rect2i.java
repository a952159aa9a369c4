// Stand-in for Rect2i: an integer rectangle; only its size is read.
package net.minecraft.client.renderer;

public class Rect2i {
    private final int width;
    private final int height;

    /**
     * x and y are dropped here, while Minecraft's Rect2i keeps them and returns them.
     */
    public Rect2i(int x, int y, int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }
}
