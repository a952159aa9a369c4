// Stand-in for OverlayTexture: the packed "no overlay" coordinates.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    // u 0, v 10, packed as v << 16 | u.
    public static final int NO_OVERLAY = 10 << 16;

    private OverlayTexture() {
    }
}
