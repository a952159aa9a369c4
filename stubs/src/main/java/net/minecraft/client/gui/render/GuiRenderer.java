// Stand-in for GuiRenderer: builds vertices of GUI elements and hands picture-in-picture states to their renderers; no GPU.
package net.minecraft.client.gui.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.PictureInPictureRendererRegistry;
import net.fabricmc.fabric.impl.client.rendering.GuiRendererExtensions;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

import org.joml.Matrix3x2fc;

public class GuiRenderer implements GuiRendererExtensions, AutoCloseable {
    public static final int CLEAR_COLOR = 0;

    // Vertices are built and dropped.
    private static final VertexConsumer NO_VERTICES = new VertexConsumer() {
        @Override
        public VertexConsumer addVertexWith2DPose(Matrix3x2fc pose, float x, float y) {
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            return this;
        }

        @Override
        public VertexConsumer setColor(float red, float green, float blue, float alpha) {
            return this;
        }
    };

    private final GuiRenderState renderState;
    private final FeatureRenderDispatcher featureRenderDispatcher;
    private final Map<Class<?>, PictureInPictureRenderer<?>> renderers = new LinkedHashMap<>();
    private boolean ready;

    public GuiRenderer(GuiRenderState renderState, FeatureRenderDispatcher featureRenderDispatcher,
            List<PictureInPictureRenderer<?>> renderers) {
        this.renderState = renderState;
        this.featureRenderDispatcher = featureRenderDispatcher;
        for (PictureInPictureRenderer<?> renderer : renderers) {
            this.renderers.put(renderer.getRenderStateClass(), renderer);
        }
        fabric_onReady();
    }

    /** Builds one renderer per registered factory, once; the first renderer for a state class wins. */
    @Override
    public void fabric_onReady() {
        if (this.ready) return;
        this.ready = true;
        var context = new PictureInPictureRendererRegistry.Context();
        for (PictureInPictureRendererRegistry.Factory factory : PictureInPictureRendererRegistry.factories()) {
            PictureInPictureRenderer<?> renderer = factory.create(context);
            if (this.renderers.putIfAbsent(renderer.getRenderStateClass(), renderer) != null) renderer.close();
        }
    }

    /** Handles what was added to the state since the last render; a state with no renderer shows nothing. */
    public void render() {
        int guiScale = Minecraft.getInstance().getWindow().getGuiScale();
        // The game's renderer sorts and batches elements by scissor area, pipeline and texture
        // before drawing them; this stub only visits each element in the order takeGuiElements
        // returns it.
        for (GuiElementRenderState element : this.renderState.takeGuiElements()) {
            element.buildVertices(NO_VERTICES);
        }
        for (PictureInPictureRenderState state : this.renderState.takePicturesInPicture()) {
            PictureInPictureRenderer<?> renderer = this.renderers.get(state.getClass());
            if (renderer != null) prepare(renderer, state, guiScale);
        }
    }

    private <T extends PictureInPictureRenderState> void prepare(PictureInPictureRenderer<T> renderer,
            PictureInPictureRenderState state, int guiScale) {
        renderer.prepare(renderer.getRenderStateClass().cast(state), this.renderState, this.featureRenderDispatcher, guiScale);
    }

    // Nothing is presented without a GPU.
    public void endFrame() {
    }

    @Override
    public void close() {
        this.renderers.values().forEach(PictureInPictureRenderer::close);
        this.renderers.clear();
    }
}
