// Stand-in for a GPU command encoder: checks its textures and draws nothing.
package com.mojang.blaze3d.systems;

import com.mojang.renderpearl.api.textures.GpuTexture;

public class CommandEncoder {
    public void clearColorAndDepthTextures(GpuTexture color, int clearColor, GpuTexture depth, double clearDepth) {
        if (color.isClosed() || depth.isClosed()) throw new IllegalStateException("Texture is closed");
    }
}
