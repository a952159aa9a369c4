// Stand-in for SubmitNodeCollector: where models are submitted for drawing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.resources.model.geometry.ItemQuads;
import net.minecraft.world.item.ItemDisplayContext;

public interface SubmitNodeCollector {
    /**
     * Items are the only submission here, while Minecraft's collector also takes models, text,
     * shadows and more.
     */
    void submitItem(PoseStack pose, ItemDisplayContext context, int light, int overlay, int outlineColor,
            int[] tints, ItemQuads quads, ItemStackRenderState.FoilType foil);
}
