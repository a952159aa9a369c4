// Stand-in for Minecraft's ItemStack: an item and a count.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class ItemStack {

    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    /**
     * Final here, so a stack cannot grow or shrink as Minecraft's can.
     */
    private final int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count < 1;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public int getMaxStackSize() {
        return getItem().maxStackSize;
    }

    // item.<ns>.<path>, or block.<ns>.<path> for a block item; `/` in the path becomes `.`.
    public Component getHoverName() {
        // Ignores any custom name, which Minecraft's getHoverName shows first.
        Item shown = getItem();
        Identifier id = BuiltInRegistries.ITEM.getKey(shown);
        String kind = shown instanceof BlockItem ? "block" : "item";
        return Component.translatable(kind + "." + id.getNamespace() + "." + id.getPath().replace('/', '.'));
    }

    @Override
    public String toString() {
        return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem());
    }
}
