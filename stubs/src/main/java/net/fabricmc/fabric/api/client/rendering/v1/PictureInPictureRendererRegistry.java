// Stand-in for Fabric's PictureInPictureRendererRegistry: factories every GuiRenderer builds its renderers from.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;

public final class PictureInPictureRendererRegistry {
    private static final List<Factory> FACTORIES = new ArrayList<>();

    private PictureInPictureRendererRegistry() {
    }

    public static void register(Factory factory) {
        FACTORIES.add(factory);
    }

    /** The registered factories, in registration order (for GuiRenderer). */
    public static List<Factory> factories() {
        return List.copyOf(FACTORIES);
    }

    @FunctionalInterface
    public interface Factory {
        PictureInPictureRenderer<?> create(Context context);
    }

    public record Context() {
    }
}
