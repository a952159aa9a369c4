package de.calriro.artemiscore;

import de.calriro.artemiscore.book.network.BookNetworking;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.recipe.v1.sync.RecipeSynchronization;
import net.minecraft.core.registries.BuiltInRegistries;

/** Common setup for the book engine: registers the book networking and recipe serializer sync. */
public final class ArtemisCore implements ModInitializer {

    @Override
    public void onInitialize() {
        BookNetworking.register();

        // Only serializers in the minecraft namespace are synchronized to the client
        BuiltInRegistries.RECIPE_SERIALIZER.entrySet().forEach(entry -> {
            // Serializers from any other namespace are never passed to
            // synchronizeRecipeSerializer, so recipes using them are not synchronized to the
            // client.
            if (entry.getKey().identifier().getNamespace().equals("minecraft")) {
                RecipeSynchronization.synchronizeRecipeSerializer(entry.getValue());
            }
        });
    }
}
