/*
 * Computes a GUI-pixel offset that centres an item on its visible pixels rather than on its model
 * box. measure pushes every layer's baked quads through the GUI transform, and includeQuad maps
 * each opaque texel of a quad's sprite to screen space and grows a shared Bounds box. Bounds then
 * yields the negated box centre. offset caches results per model identity unless the model is
 * animated, and sprite opacity masks are cached per sprite; clear empties both static caches.
 */
package de.calriro.artemiscore.book.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.BitSet;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.item.TrackingItemStackRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Measures an item's visible texture coverage so it can be centred in the GUI.
 */
final class BookItemBounds {

    /**
     * When the offset cache reaches this many entries it is emptied entirely rather than evicting
     * single entries.
     */
    private static final int CACHE_LIMIT = 1024;
    private static final Map<Object, Offset> OFFSETS = new HashMap<>();
    private static final Offset CENTERED = new Offset(0.0F, 0.0F);
    private static final Map<TextureAtlasSprite, SpriteMask> MASKS = new IdentityHashMap<>();

    private BookItemBounds() {
    }

    static void clear() {
        OFFSETS.clear();
        MASKS.clear();
    }

    static Offset offset(TrackingItemStackRenderState model) {
        // Animated models are measured on every call and their result is never stored.
        if (model.isAnimated()) return measure(model);
        if (OFFSETS.size() >= CACHE_LIMIT) OFFSETS.clear();
        return OFFSETS.computeIfAbsent(model.getModelIdentity(), identity -> measure(model));
    }

    private static Offset measure(TrackingItemStackRenderState model) {
        var bounds = new Bounds();
        var gui = new PoseStack();
        // Scaling by 16 with Y negated turns model units into GUI pixels with Y pointing down, the
        // space the returned offset is applied in.
        gui.scale(16.0F, -16.0F, 16.0F);
        for (int layer = 0; layer < model.activeLayerCount; layer++) {
            var state = model.layers[layer];
            // The push and pop keep one layer's transform from leaking into the next.
            gui.pushPose();
            state.applyTransform(gui.last());
            for (var quad : state.quads.all()) {
                includeQuad(bounds, gui.last().pose(), quad);
            }
            gui.popPose();
        }
        return bounds.offset();
    }

    private static void includeQuad(Bounds bounds, Matrix4f matrix, BakedQuad quad) {
        var sprite = quad.materialInfo().sprite();
        var mask = MASKS.computeIfAbsent(sprite, SpriteMask::new);

        var tx = new float[4];
        var ty = new float[4];
        var world = new Vector3f[4];
        // Seeding the minimum with the sprite size and the maximum with 0 makes a quad whose UVs
        // lie wholly outside the sprite produce an empty texel range, so nothing is added.
        float minTx = mask.width(), minTy = mask.height(), maxTx = 0.0F, maxTy = 0.0F;
        for (int i = 0; i < 4; i++) {
            long uv = quad.packedUV(i);
            // Converts atlas UV to sprite texels: a U halfway between U0 and U1 on a 16-wide
            // sprite gives tx = 8.
            tx[i] = (UVPair.unpackU(uv) - sprite.getU0()) * mask.width() / (sprite.getU1() - sprite.getU0());
            ty[i] = (UVPair.unpackV(uv) - sprite.getV0()) * mask.height() / (sprite.getV1() - sprite.getV0());
            minTx = Math.min(minTx, tx[i]);
            minTy = Math.min(minTy, ty[i]);
            maxTx = Math.max(maxTx, tx[i]);
            maxTy = Math.max(maxTy, ty[i]);
            world[i] = matrix.transformPosition(quad.position(i), new Vector3f());
        }

        // Build an affine texel-to-screen mapping from corners 0, 1 and 3.
        float dux = tx[1] - tx[0], duy = ty[1] - ty[0];
        float dvx = tx[3] - tx[0], dvy = ty[3] - ty[0];
        float det = dux * dvy - duy * dvx;
        // Skip quads whose texture mapping is degenerate
        if (Math.abs(det) < 1.0e-4F) return;
        // Solves world = A·texel + b, using the two world-space edges that match the two texel
        // edges.
        float wux = world[1].x - world[0].x, wuy = world[1].y - world[0].y;
        float wvx = world[3].x - world[0].x, wvy = world[3].y - world[0].y;
        // A is the world edge matrix times the inverse of the texel edge matrix, whose inverse
        // divides by det.
        float axx = (wux * dvy - wvx * duy) / det;
        float axy = (wvx * dux - wux * dvx) / det;
        float ayx = (wuy * dvy - wvy * duy) / det;
        float ayy = (wvy * dux - wuy * dvx) / det;
        // b makes corner 0 map exactly onto its world position.
        float bx = world[0].x - axx * tx[0] - axy * ty[0];
        float by = world[0].y - ayx * tx[0] - ayy * ty[0];

        // Visits only texels inside both the sprite and the quad's texel rectangle; the index y *
        // width + x matches SpriteMask's row-major layout.
        for (int y = Math.max(0, Mth.floor(minTy)); y < Math.min(mask.height(), Mth.ceil(maxTy)); y++) {
            for (int x = Math.max(0, Mth.floor(minTx)); x < Math.min(mask.width(), Mth.ceil(maxTx)); x++) {
                if (!mask.visible().get(y * mask.width() + x)) continue;
                // Clipping the texel cell to the quad's rectangle means a texel cut by the quad
                // edge counts only its covered part.
                float x0 = Math.max(x, minTx), y0 = Math.max(y, minTy);
                float x1 = Math.min(x + 1, maxTx), y1 = Math.min(y + 1, maxTy);
                // Picking the near or far edge by each coefficient's sign gives the true minimum
                // and maximum of the mapped cell, so mirrored or rotated texture mappings still
                // add an ordered box.
                bounds.add(
                    bx + axx * (axx >= 0.0F ? x0 : x1) + axy * (axy >= 0.0F ? y0 : y1),
                    by + ayx * (ayx >= 0.0F ? x0 : x1) + ayy * (ayy >= 0.0F ? y0 : y1),
                    bx + axx * (axx >= 0.0F ? x1 : x0) + axy * (axy >= 0.0F ? y1 : y0),
                    by + ayx * (ayx >= 0.0F ? x1 : x0) + ayy * (ayy >= 0.0F ? y1 : y0)
                );
            }
        }
    }

    record Offset(float x, float y) {
    }

    /**
     * Width, height and a row-major bit per texel that is opaque in at least one unique frame, so
     * animated sprites are measured by the union of their frames.
     */
    private record SpriteMask(int width, int height, BitSet visible) {

        private SpriteMask(TextureAtlasSprite sprite) {
            this(sprite.contents().width(), sprite.contents().height(), new BitSet());
            sprite.contents().getUniqueFrames().forEach(frame -> {
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        if (!sprite.contents().isTransparent(frame, x, y)) visible.set(y * width + x);
                    }
                }
            });
        }
    }

    private static final class Bounds {

        /**
         * Infinite starting values let the first add set the box outright and mark a box that
         * never received a texel.
         */
        private float minX = Float.POSITIVE_INFINITY, minY = Float.POSITIVE_INFINITY;
        private float maxX = Float.NEGATIVE_INFINITY, maxY = Float.NEGATIVE_INFINITY;

        private void add(float x0, float y0, float x1, float y1) {
            minX = Math.min(minX, x0);
            minY = Math.min(minY, y0);
            maxX = Math.max(maxX, x1);
            maxY = Math.max(maxY, y1);
        }

        private Offset offset() {
            // With no visible texel the item stays unshifted; otherwise, for example, an X range
            // of 2 to 10 gives an X offset of −6.
            return Float.isFinite(minX)
                ? new Offset(-(minX + maxX) / 2.0F, -(minY + maxY) / 2.0F)
                : CENTERED;
        }
    }
}
