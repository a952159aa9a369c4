// Stand-in for BlitRenderState: a textured rectangle under a pose, as a picture-in-picture renderer blits it back.
package net.minecraft.client.renderer.state.gui;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2f;

public record BlitRenderState(
        RenderPipeline pipeline, TextureSetup textureSetup, Matrix3x2f pose,
        int x0, int y0, int x1, int y1, float u0, float u1, float v0, float v1, int color,
        @Nullable ScreenRectangle scissorArea, @Nullable ScreenRectangle bounds) {
}
