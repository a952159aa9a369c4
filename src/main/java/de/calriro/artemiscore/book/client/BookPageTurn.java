/*
 * Animates a page turn between two book spreads. capture must run before draw: it renders each
 * spread through a private GuiRenderer into an offscreen texture the size of the main render
 * target, briefly pointing Minecraft's main target at each texture and restoring it and the
 * projection matrix afterwards. draw then adds flat textured quads for the page beside the spine
 * on each side and a strip mesh for the turning sheet, projected with a simple perspective divide.
 * close frees the textures and the renderer; a later capture recreates them.
 */
package de.calriro.artemiscore.book.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.renderpearl.api.GpuFormat;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.textures.FilterMode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.fabric.impl.client.rendering.GuiRendererExtensions;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.util.Mth;

import org.joml.Matrix3x2f;

/**
 * Two-spread page turn for a spread-based book reader.
 *
 * <p>Each spread is rendered offscreen into its own texture at full-screen resolution, using the
 * same extract/record/render pipeline Minecraft uses for its own GUI. The flat old and new pages
 * are drawn from those textures, and the turning sheet is meshed on top of them.
 */
final class BookPageTurn {
    /**
     * Strips in the turning sheet. Each strip is a quad at a slightly different depth, so the
     * rotating sheet bows instead of folding in a dead-straight crease.
     */
    private static final int SHEET_STRIPS = 24;

    /** Distance of the projection camera, in GUI pixels. */
    private static final float CAMERA_DISTANCE = 820.0F;

    /**
     * Shared by the capture renderer and the extractors passed to the draw callbacks; reset after
     * each capture so recorded elements do not carry into the next one.
     */
    private final GuiRenderState captureState = new GuiRenderState();
    /**
     * Created on the first capture and kept until close.
     */
    private GuiRenderer captureRenderer;
    /**
     * outgoing and incoming are created and released together, so both are null or both are set;
     * draw reads outgoing's size, so it needs a prior capture.
     */
    private TextureTarget outgoing;
    private TextureTarget incoming;

    void capture(Consumer<GuiGraphicsExtractor> drawOutgoing, Consumer<GuiGraphicsExtractor> drawIncoming) {
        Minecraft minecraft = Minecraft.getInstance();
        RenderTarget main = minecraft.gameRenderer.mainRenderTarget();
        if (this.captureRenderer == null) {
            // Built over captureState, so whatever the callbacks extract is recorded by this
            // renderer instead of the screen's.
            this.captureRenderer = new GuiRenderer(this.captureState, minecraft.gameRenderer.featureRenderDispatcher(), List.of());
            ((GuiRendererExtensions) this.captureRenderer).fabric_onReady();
        }
        // Both targets match the main target's size; a resized window recreates them.
        if (this.outgoing == null || this.outgoing.width != main.width || this.outgoing.height != main.height) {
            // Frees the old textures before replacing them at the new size.
            releaseTargets();
            // The captures use the main target's formats, so they sample like the main target.
            GpuFormat color = main.getColorTexture().getFormat();
            GpuFormat depth = main.getDepthTexture().getFormat();
            this.outgoing = new TextureTarget("Outgoing guidebook spread", main.width, main.height, color, depth);
            this.incoming = new TextureTarget("Incoming guidebook spread", main.width, main.height, color, depth);
        }
        // The capture renders set their own projection; the backup lets the finally block restore
        // the caller's projection even if a callback throws.
        RenderSystem.backupProjectionMatrix();
        try {
            capture(minecraft, this.outgoing, drawOutgoing);
            capture(minecraft, this.incoming, drawIncoming);
        } finally {
            // Minecraft keeps one "current" render target; restore it directly.
            minecraft.gameRenderer.mainRenderTarget = main;
            RenderSystem.restoreProjectionMatrix();
            // Clears what the two captures recorded so none of it reaches a later capture.
            this.captureState.reset();
        }
    }

    /**
     * Clears the target, redirects the main render target to it so the renderer draws there, lets
     * the callback extract one spread, then renders and ends that frame.
     */
    private void capture(Minecraft minecraft, TextureTarget target, Consumer<GuiGraphicsExtractor> draw) {
        RenderSystem.getDevice().createCommandEncoder().clearColorAndDepthTextures(
                target.getColorTexture(), GuiRenderer.CLEAR_COLOR, target.getDepthTexture(), 0.0);
        minecraft.gameRenderer.mainRenderTarget = target;
        draw.accept(new GuiGraphicsExtractor(minecraft, this.captureState, -1, -1));
        this.captureRenderer.render();
        this.captureRenderer.endFrame();
    }

    void draw(GuiGraphicsExtractor graphics, int spine, int top, int bottom, int width, int direction, float progress) {
        float guiScale = Minecraft.getInstance().getWindow().getGuiScale();
        // The textures have full-screen pixel size, so GUI coordinates map to UV through the GUI
        // scale: at scale 2 on a 1920-pixel-wide target, GUI x 480 is pixel 960, giving u 0.5.
        float uScale = guiScale / this.outgoing.width;
        float vScale = guiScale / this.outgoing.height;
        // Flat pages go in one stratum and the sheet in the next, so the sheet draws over them.
        graphics.nextStratum();
        // The outgoing page lies on the side opposite to direction and the incoming page on the
        // direction side; the sheet starts over the incoming side showing outgoing art and ends
        // over the outgoing side showing incoming art, so progress 0 shows the whole outgoing
        // spread and 1 the whole incoming one.
        drawFlatPage(graphics, this.outgoing, spine, spine - direction * width, top, bottom, uScale, vScale);
        drawFlatPage(graphics, this.incoming, spine, spine + direction * width, top, bottom, uScale, vScale);

        graphics.nextStratum();
        // Smoothstep easing: progress 0.25 gives 0.15625 and 0.5 gives 0.5, so the turn starts and
        // ends slowly.
        float eased = progress * progress * (3.0F - 2.0F * progress);
        double angle = Math.PI * eased;
        // Past the vertical, at eased 0.5, the sheet shows its back, which samples the incoming
        // spread mirrored across the spine.
        boolean front = angle < Math.PI * 0.5D;
        float middleY = (top + bottom) * 0.5F;
        // Goes from direction to -direction; at mid-turn it is 0 and every sheet vertex sits on
        // the spine.
        float horizontal = direction * (float) Math.cos(angle);
        // 0 when the sheet lies flat and 1 when upright; scales depth and darkening.
        float lift = (float) Math.sin(angle);
        int textureDirection = front ? direction : -direction;
        List<Vertex> mesh = new ArrayList<>(SHEET_STRIPS * 4);
        for (int strip = 0; strip < SHEET_STRIPS; strip++) {
            float inner = width * strip / (float) SHEET_STRIPS;
            float outer = width * (strip + 1) / (float) SHEET_STRIPS;
            // With the sheet on the negative side the outer edge projects further left, so the
            // ends are swapped to keep every quad in the left-top, left-bottom, right-bottom,
            // right-top order drawFlatPage also uses.
            float left = horizontal < 0.0F ? outer : inner;
            float right = horizontal < 0.0F ? inner : outer;
            mesh.add(sheetVertex(spine, middleY, left, top, horizontal, lift, textureDirection, uScale, vScale, width));
            mesh.add(sheetVertex(spine, middleY, left, bottom, horizontal, lift, textureDirection, uScale, vScale, width));
            mesh.add(sheetVertex(spine, middleY, right, bottom, horizontal, lift, textureDirection, uScale, vScale, width));
            mesh.add(sheetVertex(spine, middleY, right, top, horizontal, lift, textureDirection, uScale, vScale, width));
        }
        submit(graphics, front ? this.outgoing : this.incoming, mesh);
    }

    private static void drawFlatPage(
            GuiGraphicsExtractor graphics,
            TextureTarget texture,
            float spine,
            float edge,
            int top,
            int bottom,
            float uScale,
            float vScale) {
        // Sorts the two x values so the quad has the same winding for either direction.
        float left = Math.min(spine, edge);
        float right = Math.max(spine, edge);
        // UVs come from the same screen coordinates, so the page shows exactly what the capture
        // drew there.
        submit(graphics, texture, List.of(
                new Vertex(left, top, left * uScale, 1.0F - top * vScale, 1.0F),
                new Vertex(left, bottom, left * uScale, 1.0F - bottom * vScale, 1.0F),
                new Vertex(right, bottom, right * uScale, 1.0F - bottom * vScale, 1.0F),
                new Vertex(right, top, right * uScale, 1.0F - top * vScale, 1.0F)));
    }

    private static Vertex sheetVertex(
            int spine,
            float middleY,
            float distance,
            int y,
            float horizontal,
            float lift,
            int textureDirection,
            float uScale,
            float vScale,
            int width) {
        // position runs from 0 at the spine to 1 at the outer edge; the bend term peaks at 8
        // pixels at mid-page.
        float position = distance / width;
        float bend = 32.0F * position * (1.0F - position);
        float depth = (distance + bend) * lift;
        // Example with width 100, distance 50 and lift 1: bend 8, depth 58, perspective 820 / 762,
        // about 1.076, so that point moves outward and grows vertically around middleY. The
        // divisor stays positive only while distance plus bend is under 820.
        float perspective = CAMERA_DISTANCE / (CAMERA_DISTANCE - depth);
        float x = spine + distance * horizontal * perspective;
        float projectedY = middleY + (y - middleY) * perspective;
        // With lift 1, the spine is shaded 0.75 and the outer edge 0.91.
        float shade = 1.0F - lift * (0.25F - 0.16F * position);
        // u uses the unprojected distance, so the texture stays fixed to the sheet as it moves.
        return new Vertex(x, projectedY, (spine + textureDirection * distance) * uScale, 1.0F - y * vScale, shade);
    }

    /**
     * Packs the vertices into one GUI element whose bounds are their integer bounding box after
     * the current pose.
     */
    private static void submit(GuiGraphicsExtractor graphics, TextureTarget target, List<Vertex> vertices) {
        float minX = Float.POSITIVE_INFINITY;
        float minY = Float.POSITIVE_INFINITY;
        float maxX = Float.NEGATIVE_INFINITY;
        float maxY = Float.NEGATIVE_INFINITY;
        for (Vertex vertex : vertices) {
            minX = Math.min(minX, vertex.x());
            minY = Math.min(minY, vertex.y());
            maxX = Math.max(maxX, vertex.x());
            maxY = Math.max(maxY, vertex.y());
        }
        // Copied, so later pose changes on graphics do not move this element.
        Matrix3x2f pose = new Matrix3x2f(graphics.pose());
        ScreenRectangle bounds = new ScreenRectangle(
                Mth.floor(minX),
                Mth.floor(minY),
                Math.max(1, Mth.ceil(maxX) - Mth.floor(minX)),
                Mth.ceil(maxY) - Mth.floor(minY)).transformMaxBounds(pose);
        TextureSetup texture = TextureSetup.singleTexture(target.getColorTextureView(), RenderSystem.getSamplerCache().getClampToEdge(FilterMode.NEAREST));
        graphics.guiRenderState.addGuiElement(new PageMesh(pose, texture, List.copyOf(vertices), bounds));
    }

    /**
     * x and y in GUI coordinates, u and v in texture space, shade as an RGB multiplier.
     */
    private record Vertex(float x, float y, float u, float v, float shade) {
    }

    private record PageMesh(
            Matrix3x2f pose,
            TextureSetup textureSetup,
            List<Vertex> vertices,
            ScreenRectangle bounds) implements GuiElementRenderState {
        public RenderPipeline pipeline() {
            return RenderPipelines.GUI_TEXTURED_PREMULTIPLIED_ALPHA;
        }

        public ScreenRectangle scissorArea() {
            return null;
        }

        /**
         * Each vertex gets its shade on all three color channels with full alpha; the list comes
         * in groups of four per quad.
         */
        public void buildVertices(VertexConsumer consumer) {
            for (Vertex vertex : vertices) {
                consumer.addVertexWith2DPose(pose, vertex.x(), vertex.y())
                        .setUv(vertex.u(), vertex.v())
                        .setColor(vertex.shade(), vertex.shade(), vertex.shade(), 1.0F);
            }
        }
    }

    /**
     * Both fields end up null, so a later capture builds new ones.
     */
    void close() {
        releaseTargets();
        if (this.captureRenderer != null) {
            this.captureRenderer.close();
            this.captureRenderer = null;
        }
    }

    private void releaseTargets() {
        // incoming is set and cleared together with outgoing, so the one check covers both.
        if (this.outgoing != null) {
            this.outgoing.destroyBuffers();
            this.incoming.destroyBuffers();
            this.outgoing = null;
            this.incoming = null;
        }
    }
}
