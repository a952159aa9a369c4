// Stand-in for the game's GUI render pipelines.
package net.minecraft.client.renderer;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

public final class RenderPipelines {
    public static final RenderPipeline GUI = new RenderPipeline("pipeline/gui");
    public static final RenderPipeline GUI_TEXTURED = new RenderPipeline("pipeline/gui_textured");
    public static final RenderPipeline GUI_TEXTURED_PREMULTIPLIED_ALPHA =
        new RenderPipeline("pipeline/gui_textured_premultiplied_alpha");

    private RenderPipelines() {
    }
}
