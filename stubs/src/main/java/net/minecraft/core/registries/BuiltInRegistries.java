// Stand-in for Minecraft's BuiltInRegistries: the item and recipe serializer registries.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;

public final class BuiltInRegistries {

    public static final DefaultedRegistry<Item> ITEM =
            new DefaultedRegistry<>(Registries.ITEM, Identifier.fromNamespaceAndPath("minecraft", "air"));
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = new Registry<>(Registries.RECIPE_SERIALIZER);

    private BuiltInRegistries() {}
}
