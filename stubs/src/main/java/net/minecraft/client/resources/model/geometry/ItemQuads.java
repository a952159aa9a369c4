// Stand-in for ItemQuads: the baked quads of one item layer.
package net.minecraft.client.resources.model.geometry;

import java.util.List;

public final class ItemQuads {
    private final List<BakedQuad> all;

    private ItemQuads(List<BakedQuad> all) {
        this.all = all;
    }

    public static ItemQuads split(List<BakedQuad> quads) {
        return new ItemQuads(List.copyOf(quads));
    }

    public List<BakedQuad> all() {
        return this.all;
    }
}
