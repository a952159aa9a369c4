// Stand-in for the game's item lighting: nothing to set up without a GPU.
package com.mojang.blaze3d.platform;

public class Lighting {
    // Two std140 vec3 light directions, 16 bytes each.
    public static final int UBO_SIZE = 32;

    /**
     * Empty here; the game's version sets RenderSystem's shader lights for the entry.
     */
    public void setupFor(Entry entry) {
    }

    public enum Entry {
        ITEMS_3D,
        ITEMS_FLAT
    }
}
