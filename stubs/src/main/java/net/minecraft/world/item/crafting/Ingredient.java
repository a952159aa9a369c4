// Stand-in for Minecraft's Ingredient: the items one recipe slot accepts (items only, no tags).
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.display.SlotDisplay;

public record Ingredient(List<Item> items) {

    public SlotDisplay display() {
        return new SlotDisplay.ItemStacks(this.items, 1);
    }
}
