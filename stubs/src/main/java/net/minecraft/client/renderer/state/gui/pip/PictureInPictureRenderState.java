// Stand-in for PictureInPictureRenderState: a rectangle of the GUI drawn by its own renderer.
package net.minecraft.client.renderer.state.gui.pip;

import net.minecraft.client.gui.navigation.ScreenRectangle;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2f;

public interface PictureInPictureRenderState {
    int x0();

    int y0();

    int x1();

    int y1();

    Matrix3x2f pose();

    @Nullable ScreenRectangle scissorArea();

    /** Model units to GUI pixels. */
    float scale();

    /** Screen bounds, after the pose and scissor; null when nothing shows. */
    @Nullable ScreenRectangle bounds();
}
