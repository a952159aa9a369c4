// Stand-in for Fabric's RecipeSynchronization: marks the serializers whose recipes are sent to clients.
package net.fabricmc.fabric.api.recipe.v1.sync;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.world.item.crafting.RecipeSerializer;

public final class RecipeSynchronization {
    private static final Set<RecipeSerializer<?>> SYNCHRONIZED = Collections.newSetFromMap(new IdentityHashMap<>());

    private RecipeSynchronization() {}

    public static void synchronizeRecipeSerializer(RecipeSerializer<?> serializer) {
        SYNCHRONIZED.add(serializer);
    }

    /** Internal: the server syncs only recipes of marked serializers. */
    public static boolean isSynchronized(RecipeSerializer<?> serializer) {
        return SYNCHRONIZED.contains(serializer);
    }
}
