// Stand-in for Minecraft's Item: an item type with its stack size; its id comes from the item registry.
package net.minecraft.world.item;

import net.minecraft.core.Holder;

public class Item {

    final int maxStackSize;
    private final Holder.Reference<Item> holder = new Holder.Reference<>();

    /**
     * Takes only a stack size, not Minecraft's Properties.
     */
    public Item(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public Holder.Reference<Item> builtInRegistryHolder() {
        return holder;
    }
}
