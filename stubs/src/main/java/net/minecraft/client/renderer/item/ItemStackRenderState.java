// Stand-in for ItemStackRenderState: the layers of an item model as the resolver filled them.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.geometry.ItemQuads;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public class ItemStackRenderState {
    public int activeLayerCount;
    public LayerRenderState[] layers = new LayerRenderState[0];
    ItemDisplayContext displayContext = ItemDisplayContext.GUI;

    // The resolver's layers are flat GUI items, which use item light.
    public boolean usesBlockLight() {
        return false;
    }

    // Sprites here have one frame.
    public boolean isAnimated() {
        return false;
    }

    /** The box around every corner of the active layers' quads, in model units. */
    public AABB getModelBoundingBox() {
        float minX = Float.POSITIVE_INFINITY, minY = Float.POSITIVE_INFINITY, minZ = Float.POSITIVE_INFINITY;
        float maxX = Float.NEGATIVE_INFINITY, maxY = Float.NEGATIVE_INFINITY, maxZ = Float.NEGATIVE_INFINITY;
        for (int layer = 0; layer < this.activeLayerCount; layer++) {
            for (BakedQuad quad : this.layers[layer].quads.all()) {
                for (int corner = 0; corner < 4; corner++) {
                    var position = quad.position(corner);
                    minX = Math.min(minX, position.x());
                    minY = Math.min(minY, position.y());
                    minZ = Math.min(minZ, position.z());
                    maxX = Math.max(maxX, position.x());
                    maxY = Math.max(maxY, position.y());
                    maxZ = Math.max(maxZ, position.z());
                }
            }
        }
        return Float.isFinite(minX) ? new AABB(minX, minY, minZ, maxX, maxY, maxZ) : new AABB(0, 0, 0, 0, 0, 0);
    }

    public void submit(PoseStack pose, SubmitNodeCollector submits, int light, int overlay, int outlineColor) {
        for (int i = 0; i < this.activeLayerCount; i++) {
            LayerRenderState layer = this.layers[i];
            pose.pushPose();
            layer.applyTransform(pose.last());
            // Foil is always NONE here, so no glint is drawn; Minecraft passes the layer's own
            // foil type.
            submits.submitItem(pose, this.displayContext, light, overlay, outlineColor,
                layer.tintLayers().toIntArray(), layer.quads, FoilType.NONE);
            pose.popPose();
        }
    }

    public static class LayerRenderState {
        public ItemQuads quads = ItemQuads.split(List.of());
        public @Nullable Object specialRenderer;
        private final IntList tintLayers = new IntArrayList();

        // Flat GUI layers carry no transform of their own.
        public void applyTransform(PoseStack.Pose pose) {
        }

        public IntList tintLayers() {
            return this.tintLayers;
        }
    }

    public enum FoilType {
        /**
         * Minecraft also has STANDARD and SPECIAL.
         */
        NONE
    }
}
