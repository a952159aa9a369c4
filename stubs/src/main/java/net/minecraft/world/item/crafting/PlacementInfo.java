// Stand-in for Minecraft's PlacementInfo: a recipe's ingredients in slot order.
package net.minecraft.world.item.crafting;

import java.util.List;

public record PlacementInfo(List<Ingredient> ingredients) {
}
