// Stand-in for NativeImage: a PNG read through javax.imageio, pixels kept as ARGB, the order getPixel gives.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public final class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private final int[] pixels;

    private NativeImage(int width, int height, int[] pixels) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }

    public static NativeImage read(InputStream stream) throws IOException {
        BufferedImage image = ImageIO.read(stream);
        if (image == null) throw new IOException("Not a readable image");
        int width = image.getWidth();
        int height = image.getHeight();
        return new NativeImage(width, height, image.getRGB(0, 0, width, height, null, 0, width));
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getPixel(int x, int y) {
        if (x < 0 || y < 0 || x >= this.width || y >= this.height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") is outside " + this.width + "x" + this.height);
        }
        return this.pixels[y * this.width + x];
    }

    // Every image here has an alpha channel, so this is the alpha.
    public byte getLuminanceOrAlpha(int x, int y) {
        return (byte) (getPixel(x, y) >>> 24);
    }

    // The pixels are plain Java memory: nothing to free.
    @Override
    public void close() {
    }
}
