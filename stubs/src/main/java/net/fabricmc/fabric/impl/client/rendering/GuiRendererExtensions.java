// Stand-in for Fabric's GuiRenderer hook: called once the renderer may build its registered picture-in-picture renderers.
package net.fabricmc.fabric.impl.client.rendering;

public interface GuiRendererExtensions {
    void fabric_onReady();
}
