/*
 * Draws guidebook item icons as picture-in-picture textures. render resolves the item model,
 * shifts a copy of the GUI pose by the BookItemBounds offset, sizes a square picture from the
 * model box and queues a State, preceded by a one-pixel-offset shadow State when the shadow colour
 * has alpha and every layer has baked quads. For each State, prepare swaps in block or item
 * lighting around the superclass work and then restores the previous lights, renderToTexture draws
 * the item or translucent copies of its quads, and blitTexture puts the texture on screen with a
 * theme tint. The lights buffer is created on the first block item and released in close.
 */
package de.calriro.artemiscore.book.client;

import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.textures.FilterMode;

import net.fabricmc.fabric.api.client.rendering.v1.PictureInPictureRendererRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.item.TrackingItemStackRenderState;
import net.minecraft.client.renderer.state.gui.BlitRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.geometry.ItemQuads;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2f;
import org.joml.Vector3f;
import org.lwjgl.system.MemoryStack;

/** Draws item models into their own small textures for the guidebook. */
public final class BookItemRenderer
    extends PictureInPictureRenderer<BookItemRenderer.State> {

    /** Light directions used for block items. */
    private static final Vector3f KEY_LIGHT =
        new Vector3f(0.45F, -0.35F, 0.82F).normalize();
    private static final Vector3f FILL_LIGHT =
        new Vector3f(-0.22F, -0.12F, 0.97F).normalize();

    /**
     * GPU buffer holding the two block-item light directions, built lazily in prepare and reused
     * until close.
     */
    private GpuBuffer lights;

    public static void register() {
        PictureInPictureRendererRegistry.register(context -> new BookItemRenderer());
    }

    static void render(GuiGraphicsExtractor graphics, ItemStack stack,
            int x, int y, int shadow) {
        // A tint of −1 has every bit set, i.e. opaque white.
        render(graphics, stack, x, y, shadow, -1);
    }

    static void render(GuiGraphicsExtractor graphics, ItemStack stack, int x, int y,
            int shadow, int tint) {
        // Empty stacks draw nothing, not even a shadow.
        if (stack.isEmpty()) return;
        var client = Minecraft.getInstance();
        var model = new TrackingItemStackRenderState();
        client.getItemModelResolver().updateForTopItem(
            model, stack, ItemDisplayContext.GUI, client.level, null, 0
        );
        // The offset goes onto a copy of the pose, leaving the graphics pose itself unchanged.
        var measured = BookItemBounds.offset(model);
        var itemPose = new Matrix3x2f(graphics.pose())
            .translate(measured.x(), measured.y());
        var bounds = model.getModelBoundingBox();
        // Largest absolute X or Y coordinate of the model box, i.e. its half-width in model units.
        double extent = Math.max(
            Math.max(Math.abs(bounds.minX), Math.abs(bounds.maxX)),
            Math.max(Math.abs(bounds.minY), Math.abs(bounds.maxY))
        );
        // Square picture around the slot centre, at least 16 px wide.
        int safeRadius = Math.max(8, Mth.ceil(16.0 * extent));
        int x0 = x + 8 - safeRadius, y0 = y + 8 - safeRadius;
        int x1 = x + 8 + safeRadius, y1 = y + 8 + safeRadius;
        var scissor = graphics.scissorStack.peek();
        // Queued before the item so the shadow is drawn beneath it.
        if (ARGB.alpha(shadow) != 0 && hasBakedShadow(model)) {
            // Shadow copy, offset by one pixel and added before the item itself.
            graphics.guiRenderState.addPicturesInPictureState(new State(
                model, false, true, x0 + 1, y0 + 1, x1 + 1, y1 + 1,
                itemPose, scissor, shadow
            ));
        }
        graphics.guiRenderState.addPicturesInPictureState(new State(
            model, stack.getItem() instanceof BlockItem,
            false, x0, y0, x1, y1, itemPose, scissor, tint
        ));
    }

    /**
     * True when no layer uses a special renderer, including a model with no layers.
     */
    private static boolean hasBakedShadow(ItemStackRenderState model) {
        for (int layer = 0; layer < model.activeLayerCount; layer++) {
            // Layers drawn by a special renderer have no baked quads to copy for a shadow.
            if (model.layers[layer].specialRenderer != null) return false;
        }
        return true;
    }

    record State(
        TrackingItemStackRenderState item, boolean block, boolean shadow, int x0, int y0,
        int x1, int y1, Matrix3x2f pose, ScreenRectangle scissorArea, int tint
    ) implements PictureInPictureRenderState {
        /** Maps the model's −0.5..0.5 bounds to an 8 px half-size. */
        @Override public float scale() { return 16.0F; }
        /**
         * The picture rectangle is taken through the pose to its outer bounds, then clipped to the
         * scissor that was active when queued.
         */
        @Override public ScreenRectangle bounds() {
            var rectangle = new ScreenRectangle(x0, y0, x1 - x0, y1 - y0)
                .transformMaxBounds(this.pose);
            return this.scissorArea == null
                ? rectangle
                : this.scissorArea.intersection(rectangle);
        }
    }

    @Override
    public Class<State> getRenderStateClass() { return State.class; }

    @Override
    protected float getTranslateY(int pictureHeight, int guiScale) { return pictureHeight / 2.0F; }

    @Override
    protected String getTextureLabel() { return "Artemis guidebook item"; }

    @Override
    public void prepare(
        State state, GuiRenderState guiRenderState,
        FeatureRenderDispatcher featureRenderDispatcher,
        int guiScale
    ) {
        // The saved lights are put back in the finally block even if the superclass throws.
        var oldLights = RenderSystem.getShaderLights();
        try {
            if (state.block()) {
                if (this.lights == null) {
                    try (var stack = MemoryStack.stackPush()) {
                        // Written once in std140 layout with the key direction first, then the
                        // fill direction.
                        this.lights = RenderSystem.getDevice().createBuffer(
                            () -> "Guidebook item lights",
                            128,
                            Std140Builder.onStack(stack, Lighting.UBO_SIZE)
                                .putVec3(KEY_LIGHT)
                                .putVec3(FILL_LIGHT)
                                .get()
                        );
                    }
                }
                RenderSystem.setShaderLights(this.lights.slice());
            } else {
                // Shadow copies always use 3D item lighting; other non-block items pick 3D or flat
                // by whether the model uses block light.
                Minecraft.getInstance().gameRenderer.lighting().setupFor(
                    state.shadow() || state.item().usesBlockLight()
                        ? Lighting.Entry.ITEMS_3D
                        : Lighting.Entry.ITEMS_FLAT
                );
            }
            super.prepare(
                state, guiRenderState, featureRenderDispatcher, guiScale
            );
        } finally {
            // Restore the lights that were active before this item.
            RenderSystem.setShaderLights(oldLights);
        }
    }

    @Override
    protected void renderToTexture(State state, PoseStack pose, SubmitNodeCollector submits) {
        // Flip Y and Z to match the picture texture's orientation.
        pose.scale(1.0F, -1.0F, -1.0F);
        // A shadow State draws translucent copies of the baked quads instead of the normal item.
        if (state.shadow()) {
            submitShadow(state.item(), pose, submits);
        } else {
            // 15728880: full-bright packed light
            state.item().submit(pose, submits, 15728880, OverlayTexture.NO_OVERLAY, 0);
        }
    }

    /** Submits each layer's baked quads again with translucent sheets for the shadow copy. */
    private static void submitShadow(ItemStackRenderState item, PoseStack pose,
            SubmitNodeCollector submits) {
        for (int layer = 0; layer < item.activeLayerCount; layer++) {
            var state = item.layers[layer];
            // Each quad is rebuilt with a translucent material, then regrouped by ItemQuads.split
            // for submission.
            var shadowLayer = ItemQuads.split(state.quads.all().stream()
                .map(BookItemRenderer::shadowQuad)
                .toList());
            pose.pushPose();
            state.applyTransform(pose.last());
            // Tint layers are kept and foil is NONE, so the shadow copy never has a glint.
            submits.submitItem(
                pose, ItemDisplayContext.GUI, 15728880,
                OverlayTexture.NO_OVERLAY, 0,
                state.tintLayers().toIntArray(), shadowLayer,
                ItemStackRenderState.FoilType.NONE
            );
            pose.popPose();
        }
    }

    private static BakedQuad shadowQuad(BakedQuad quad) {
        var material = quad.materialInfo();
        // Block-atlas sprites get the translucent block-item sheet, others the translucent item
        // sheet; every other material field is copied unchanged.
        boolean block = material.sprite().atlasLocation()
            .equals(TextureAtlas.LOCATION_BLOCKS);
        var shadow = new BakedQuad.MaterialInfo(
            material.sprite(),
            material.layer(),
            block
                ? Sheets.translucentBlockItemSheet()
                : Sheets.translucentItemSheet(),
            material.itemGlintRenderType(),
            material.itemGlintSpecialRenderType(),
            material.tintIndex(),
            material.shadeDirectionOverride(),
            material.lightEmission()
        );
        // Positions, packed UVs and direction are reused; only the material differs.
        return new BakedQuad(
            quad.position0(), quad.position1(), quad.position2(), quad.position3(),
            quad.packedUV0(), quad.packedUV1(), quad.packedUV2(), quad.packedUV3(),
            quad.direction(), shadow
        );
    }

    @Override
    protected void blitTexture(State state, GuiRenderState guiRenderState) {
        // Nearest filtering with clamp-to-edge keeps the item's pixels sharp when the texture is
        // drawn.
        var setup = TextureSetup.singleTexture(
            this.textureView,
            RenderSystem.getSamplerCache().getClampToEdge(FilterMode.NEAREST)
        );
        // V runs from 1 to 0, flipping the texture vertically as it is drawn into x0..y1.
        guiRenderState.addBlitToCurrentLayer(new BlitRenderState(
            RenderPipelines.GUI_TEXTURED_PREMULTIPLIED_ALPHA, setup, state.pose(),
            state.x0(), state.y0(), state.x1(), state.y1(), 0.0F, 1.0F, 1.0F, 0.0F,
            // Theme's light tone of the tint, scaled by the tint's alpha.
            ARGB.scaleRGB(BookTheme.lightColor(state.tint()), ARGB.alpha(state.tint())),
            state.scissorArea(), null
        ));
    }

    @Override
    public void close() {
        // The buffer is nulled after closing so a later block item would build a new one.
        super.close();
        if (this.lights != null) {
            this.lights.close();
            this.lights = null;
        }
    }
}
