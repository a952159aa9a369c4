// Stand-in for GuiRenderState: what one GUI frame draws, recorded in screen coordinates instead of drawn.
package net.minecraft.client.renderer.state.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fc;
import org.joml.Vector2f;

public class GuiRenderState {
    private static final Matrix3x2fc SCREEN = new Matrix3x2f();

    private final List<Drawn> drawn = new ArrayList<>();
    private final List<GuiElementRenderState> elements = new ArrayList<>();
    private final List<PictureInPictureRenderState> picturesInPicture = new ArrayList<>();

    /** One recorded draw. kind: text, blit, fill, highlight, tooltip, hover, item, element or pip. */
    public record Drawn(String kind, String text, @Nullable Identifier texture, int x0, int y0, int x1, int y1, int color) {
        @Override
        public String toString() {
            var out = new StringBuilder(kind);
            if (!text.isEmpty()) out.append(" \"").append(text).append('"');
            if (texture != null) out.append(' ').append(texture);
            out.append(" at ").append(x0).append(',').append(y0);
            if (!kind.equals("text")) out.append(' ').append(x1 - x0).append('x').append(y1 - y0);
            return out.append(String.format(" #%08X", color)).toString();
        }
    }

    /** Everything drawn so far, in drawing order. */
    public List<Drawn> drawn() {
        return Collections.unmodifiableList(this.drawn);
    }

    // Later strata lie above earlier ones, and the recorded order already is the stacking order.
    public void nextStratum() {
    }

    public void reset() {
        this.drawn.clear();
        this.elements.clear();
        this.picturesInPicture.clear();
    }

    public void addGuiElement(GuiElementRenderState element) {
        this.elements.add(element);
        ScreenRectangle bounds = element.bounds();
        if (bounds != null) {
            record("element", element.getClass().getSimpleName(), null, SCREEN, bounds.x(), bounds.y(),
                bounds.x() + bounds.width(), bounds.y() + bounds.height(), element.scissorArea(), -1);
        }
    }

    /**
     * A blit is only recorded here as a screen rectangle labelled with its texture, with its UVs
     * and pipeline dropped, unlike Minecraft, which adds it to the current layer for the GUI
     * renderer to draw.
     */
    public void addBlitToCurrentLayer(BlitRenderState blit) {
        record("blit", blit.textureSetup().texture().texture().getLabel(), null, blit.pose(),
            blit.x0(), blit.y0(), blit.x1(), blit.y1(), blit.scissorArea(), blit.color());
    }

    public void addPicturesInPictureState(PictureInPictureRenderState state) {
        this.picturesInPicture.add(state);
        ScreenRectangle bounds = state.bounds();
        if (bounds != null) {
            record("pip", state.getClass().getSimpleName(), null, SCREEN, bounds.x(), bounds.y(),
                bounds.x() + bounds.width(), bounds.y() + bounds.height(), null, -1);
        }
    }

    /** Records a rectangle drawn under the pose, clipped to the scissor; nothing when no area is left. */
    public void record(String kind, String text, @Nullable Identifier texture, Matrix3x2fc pose,
            float x0, float y0, float x1, float y1, @Nullable ScreenRectangle scissor, int color) {
        float minX = Float.POSITIVE_INFINITY, minY = Float.POSITIVE_INFINITY;
        float maxX = Float.NEGATIVE_INFINITY, maxY = Float.NEGATIVE_INFINITY;
        var corner = new Vector2f();
        for (int i = 0; i < 4; i++) {
            pose.transformPosition(i % 2 == 0 ? x0 : x1, i < 2 ? y0 : y1, corner);
            minX = Math.min(minX, corner.x);
            minY = Math.min(minY, corner.y);
            maxX = Math.max(maxX, corner.x);
            maxY = Math.max(maxY, corner.y);
        }
        int left = Math.round(minX), top = Math.round(minY), right = Math.round(maxX), bottom = Math.round(maxY);
        if (scissor != null) {
            left = Math.max(left, scissor.x());
            top = Math.max(top, scissor.y());
            right = Math.min(right, scissor.x() + scissor.width());
            bottom = Math.min(bottom, scissor.y() + scissor.height());
        }
        if (left >= right || top >= bottom) return;
        this.drawn.add(new Drawn(kind, text, texture, left, top, right, bottom, color));
    }

    /** The elements added since the last call, for the renderer. */
    public List<GuiElementRenderState> takeGuiElements() {
        var taken = List.copyOf(this.elements);
        this.elements.clear();
        return taken;
    }

    /** The picture-in-picture states added since the last call, for the renderer. */
    public List<PictureInPictureRenderState> takePicturesInPicture() {
        var taken = List.copyOf(this.picturesInPicture);
        this.picturesInPicture.clear();
        return taken;
    }
}
