// Stand-in for Minecraft's ItemDisplayContext: where an item model is shown.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    /**
     * Only GUI, while Minecraft lists more contexts.
     */
    GUI
}
