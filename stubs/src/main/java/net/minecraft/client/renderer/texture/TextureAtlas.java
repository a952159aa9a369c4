// Stand-in for TextureAtlas: the atlas ids.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public final class TextureAtlas {
    public static final Identifier LOCATION_BLOCKS = Identifier.fromNamespaceAndPath("minecraft", "textures/atlas/blocks.png");
    public static final Identifier LOCATION_ITEMS = Identifier.fromNamespaceAndPath("minecraft", "textures/atlas/items.png");

    private TextureAtlas() {
    }
}
