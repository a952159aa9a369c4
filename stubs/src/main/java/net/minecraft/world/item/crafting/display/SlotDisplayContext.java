// Stand-in for Minecraft's SlotDisplayContext: the context slot displays resolve in (items need none).
package net.minecraft.world.item.crafting.display;

import net.minecraft.util.context.ContextMap;
import net.minecraft.world.level.Level;

public final class SlotDisplayContext {

    private SlotDisplayContext() {}

    public static ContextMap fromLevel(Level level) {
        // The level is ignored and the map is always empty, unlike Minecraft's, which fills the
        // map from the level.
        return new ContextMap();
    }
}
