// Stand-in for TextureSetup: the texture and sampler a GUI element samples.
package net.minecraft.client.gui.render;

import com.mojang.renderpearl.api.textures.GpuSampler;
import com.mojang.renderpearl.api.textures.GpuTextureView;

/**
 * Holds one texture and sampler, while Minecraft's TextureSetup has slots for several textures.
 */
public record TextureSetup(GpuTextureView texture, GpuSampler sampler) {
    public static TextureSetup singleTexture(GpuTextureView texture, GpuSampler sampler) {
        return new TextureSetup(texture, sampler);
    }
}
