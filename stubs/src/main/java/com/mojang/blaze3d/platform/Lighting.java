// Stand-in for the game's item lighting: remembers which setup is active.
package com.mojang.blaze3d.platform;

import org.jetbrains.annotations.Nullable;

public class Lighting {
    // Two std140 vec3 light directions, 16 bytes each.
    public static final int UBO_SIZE = 32;

    private @Nullable Entry current;

    public void setupFor(Entry entry) {
        this.current = entry;
    }

    public enum Entry {
        ITEMS_3D,
        ITEMS_FLAT
    }
}
