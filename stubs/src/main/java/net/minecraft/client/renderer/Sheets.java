// Stand-in for Sheets: the render types of the item sheets.
package net.minecraft.client.renderer;

public final class Sheets {
    private static final RenderType TRANSLUCENT_ITEM = new RenderType("translucent_item_sheet");
    private static final RenderType TRANSLUCENT_BLOCK_ITEM = new RenderType("translucent_block_item_sheet");

    private Sheets() {
    }

    public static RenderType translucentItemSheet() {
        return TRANSLUCENT_ITEM;
    }

    public static RenderType translucentBlockItemSheet() {
        return TRANSLUCENT_BLOCK_ITEM;
    }
}
