// Stand-in for a render target: a colour and a depth texture of one size.
package com.mojang.blaze3d.pipeline;

import com.mojang.renderpearl.api.GpuFormat;
import com.mojang.renderpearl.api.textures.GpuTexture;
import com.mojang.renderpearl.api.textures.GpuTextureView;

public class RenderTarget {
    public int width;
    public int height;
    private final GpuTexture colorTexture;
    private final GpuTextureView colorTextureView;
    private final GpuTexture depthTexture;

    protected RenderTarget(String label, int width, int height, GpuFormat color, GpuFormat depth) {
        this.width = width;
        this.height = height;
        this.colorTexture = new GpuTexture(label + " / Color", color, width, height);
        this.colorTextureView = new GpuTextureView(this.colorTexture);
        this.depthTexture = new GpuTexture(label + " / Depth", depth, width, height);
    }

    public GpuTexture getColorTexture() {
        return this.colorTexture;
    }

    public GpuTextureView getColorTextureView() {
        return this.colorTextureView;
    }

    public GpuTexture getDepthTexture() {
        return this.depthTexture;
    }

    /**
     * Closes only the textures and keeps the fields; the game's version also closes the views and
     * nulls all of them.
     */
    public void destroyBuffers() {
        this.colorTexture.close();
        this.depthTexture.close();
    }
}
