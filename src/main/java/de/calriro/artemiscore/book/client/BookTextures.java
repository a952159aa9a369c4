/*
 * Draws textures whole at a chosen size: icons into a square, and images into a box with their
 * aspect ratio kept. Fitting needs each image's pixel size, which is read from the resource once
 * and kept in a shared map. Images changed in resources keep their old size until clearCaches
 * empties that map.
 */
package de.calriro.artemiscore.book.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;

import org.slf4j.Logger;

/** Whole-texture blits for icons and page images. */
final class BookTextures {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** Image sizes read once per image; a missing or unreadable image maps to 0 by 0. */
    private static final Map<Identifier, Size> SIZES = new HashMap<>();

    private record Size(int width, int height) {}

    private BookTextures() {}

    /** Draws the whole texture into a size by size square. */
    static void blitIcon(GuiGraphicsExtractor graphics, Identifier texture, int x, int y, int size) {
        blitWhole(graphics, texture, x, y, size, size);
    }

    /** Draws the whole image scaled to fit the box with its aspect ratio kept, centred in it. */
    static void blitContained(GuiGraphicsExtractor graphics, Identifier image, int x, int y, int width, int height) {
        // A failed read is cached too, so a missing image is not looked up again on later draws
        // until the cache is cleared.
        Size size = SIZES.computeIfAbsent(image, BookTextures::readSize);
        // Nothing is drawn for a missing or unreadable image.
        if (size.width() <= 0 || size.height() <= 0) {
            return;
        }
        // For example, a 64x32 image in an 80x120 box is drawn 80x40, 40 pixels down.
        float scale = Math.min(width / (float) size.width(), height / (float) size.height());
        // Rounding could give 0 for a very thin image, so each side keeps at least 1 pixel.
        int drawWidth = Math.max(1, Math.round(size.width() * scale));
        int drawHeight = Math.max(1, Math.round(size.height() * scale));
        blitWhole(graphics, image, x + (width - drawWidth) / 2, y + (height - drawHeight) / 2, drawWidth, drawHeight);
    }

    /** Forgets the cached sizes, so changed resources are read again. */
    static void clearCaches() {
        SIZES.clear();
    }

    private static void blitWhole(GuiGraphicsExtractor graphics, Identifier texture, int x, int y, int width, int height) {
        // The texture size equals the drawn size, so the region covers the whole texture.
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, 0.0F, 0.0F, width, height, width, height);
    }

    private static Size readSize(Identifier image) {
        // The lookup goes through the client's current resource manager.
        Optional<Resource> resource = Minecraft.getInstance().getResourceManager().getResource(image);
        if (resource.isEmpty()) {
            return new Size(0, 0);
        }
        try (InputStream stream = resource.get().open();
                NativeImage read = NativeImage.read(stream)) {
            return new Size(read.getWidth(), read.getHeight());
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Could not read guidebook image {}", image, e);
            return new Size(0, 0);
        }
    }
}
