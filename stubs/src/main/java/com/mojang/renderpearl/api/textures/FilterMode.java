// Stand-in for the texture filter modes.
package com.mojang.renderpearl.api.textures;

public enum FilterMode {
    NEAREST
}
