// Stand-in for FeatureRenderDispatcher: handed around by the GUI renderer; it draws nothing.
package net.minecraft.client.renderer.feature;

public class FeatureRenderDispatcher {
}
