// Stand-in for PictureInPictureRenderer: renders a state into its own texture (sized, not drawn) and blits it back.
package net.minecraft.client.gui.render.pip;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.renderpearl.api.GpuFormat;
import com.mojang.renderpearl.api.textures.FilterMode;
import com.mojang.renderpearl.api.textures.GpuTexture;
import com.mojang.renderpearl.api.textures.GpuTextureView;

import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.state.gui.BlitRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

import org.jetbrains.annotations.Nullable;

public abstract class PictureInPictureRenderer<T extends PictureInPictureRenderState> implements AutoCloseable {
    // Submitted models are not drawn.
    private static final SubmitNodeCollector NO_DRAWING = (pose, context, light, overlay, outline, tints, quads, foil) -> { };

    private @Nullable GpuTexture texture;
    protected @Nullable GpuTextureView textureView;

    protected PictureInPictureRenderer() {
    }

    public abstract Class<T> getRenderStateClass();

    protected abstract String getTextureLabel();

    protected abstract void renderToTexture(T state, PoseStack pose, SubmitNodeCollector submits);

    protected float getTranslateY(int height, int guiScale) {
        return height;
    }

    /** Sizes the texture to the state at the GUI scale, renders into it and blits it back. */
    public void prepare(T state, GuiRenderState guiRenderState, FeatureRenderDispatcher featureRenderDispatcher, int guiScale) {
        int width = (state.x1() - state.x0()) * guiScale;
        int height = (state.y1() - state.y0()) * guiScale;
        if (this.texture == null || this.texture.getWidth() != width || this.texture.getHeight() != height) {
            if (this.texture != null) this.texture.close();
            this.texture = new GpuTexture(getTextureLabel(), GpuFormat.RGBA8, width, height);
            this.textureView = new GpuTextureView(this.texture);
        }
        // The texture is never cleared or lit here, and the scene is rendered on every call.
        // Minecraft's renderer also clears the texture, sets a projection and lighting, and can
        // skip rendering when the texture is already up to date.
        var pose = new PoseStack();
        pose.translate(width / 2.0F, getTranslateY(height, guiScale), 0.0F);
        float scale = guiScale * state.scale();
        pose.scale(scale, scale, -scale);
        renderToTexture(state, pose, NO_DRAWING);
        blitTexture(state, guiRenderState);
    }

    protected void blitTexture(T state, GuiRenderState guiRenderState) {
        guiRenderState.addBlitToCurrentLayer(new BlitRenderState(
            RenderPipelines.GUI_TEXTURED_PREMULTIPLIED_ALPHA,
            TextureSetup.singleTexture(this.textureView, RenderSystem.getSamplerCache().getClampToEdge(FilterMode.NEAREST)),
            state.pose(), state.x0(), state.y0(), state.x1(), state.y1(), 0.0F, 1.0F, 1.0F, 0.0F, -1,
            state.scissorArea(), state.bounds()));
    }

    @Override
    public void close() {
        if (this.texture != null) {
            this.texture.close();
            this.texture = null;
            this.textureView = null;
        }
    }
}
