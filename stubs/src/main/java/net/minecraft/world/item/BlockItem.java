// Stand-in for Minecraft's BlockItem: the item form of a block; its name key is block.<ns>.<path>.
package net.minecraft.world.item;

public class BlockItem extends Item {

    /**
     * Has no block, unlike Minecraft's BlockItem.
     */
    public BlockItem(int maxStackSize) {
        super(maxStackSize);
    }
}
