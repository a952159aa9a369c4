// Stand-in for Minecraft's SlotDisplay: the stacks one recipe slot shows.
package net.minecraft.world.item.crafting.display;

import java.util.List;

import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface SlotDisplay {
    List<ItemStack> resolveForStacks(ContextMap context);

    /** Internal: a stack of `count` for each item, in order; no items is an empty slot. */
    record ItemStacks(List<Item> items, int count) implements SlotDisplay {
        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            return this.items.stream().map(item -> new ItemStack(item, this.count)).toList();
        }
    }
}
