// Stand-in for Minecraft's RecipeSerializer: a recipe type, registered in BuiltInRegistries.RECIPE_SERIALIZER.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class RecipeSerializer<T extends Recipe<?>> {

    /** Registers the types DataPackRecipe reads; Bootstrap calls it once. */
    public static void bootstrap() {
        // Each serializer registered here is an empty object, while Minecraft's serializers carry
        // the codecs that decode recipes.
        for (String type : List.of("crafting_shaped", "crafting_shapeless", "smelting", "stonecutting", "smithing_transform")) {
            Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, Identifier.fromNamespaceAndPath("minecraft", type),
                    new RecipeSerializer<>());
        }
    }
}
