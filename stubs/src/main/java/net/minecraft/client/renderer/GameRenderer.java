// Stand-in for GameRenderer: the main render target (window-sized), the feature dispatcher and lighting.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.platform.Window;
import com.mojang.renderpearl.api.GpuFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;

public class GameRenderer {
    public RenderTarget mainRenderTarget;
    private final FeatureRenderDispatcher featureRenderDispatcher = new FeatureRenderDispatcher();
    private final Lighting lighting = new Lighting();

    // Needs Minecraft.getInstance() and its window.
    public GameRenderer() {
        Window window = Minecraft.getInstance().getWindow();
        this.mainRenderTarget = new TextureTarget("Main", window.getWidth(), window.getHeight(),
            GpuFormat.RGBA8, GpuFormat.DEPTH32);
    }

    public RenderTarget mainRenderTarget() {
        return this.mainRenderTarget;
    }

    public FeatureRenderDispatcher featureRenderDispatcher() {
        return this.featureRenderDispatcher;
    }

    public Lighting lighting() {
        return this.lighting;
    }
}
