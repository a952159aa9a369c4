// Stand-in for SpriteContents: one frame of texels in ARGB order.
package net.minecraft.client.renderer.texture;

import java.util.stream.IntStream;

public class SpriteContents {
    private final int width;
    private final int height;
    private final int[] pixels;

    public SpriteContents(int width, int height, int[] argbPixels) {
        this.width = width;
        this.height = height;
        this.pixels = argbPixels;
    }

    public int width() {
        return this.width;
    }

    public int height() {
        return this.height;
    }

    // Sprites here are never animated: frame 0 only.
    public IntStream getUniqueFrames() {
        return IntStream.of(0);
    }

    public boolean isTransparent(int frame, int x, int y) {
        // frame is ignored here, unlike Minecraft, which reads that animation frame.
        return this.pixels[y * this.width + x] >>> 24 == 0;
    }
}
