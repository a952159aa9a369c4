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

        // Every registered serializer is synchronized to the client, mods' own included
        BuiltInRegistries.RECIPE_SERIALIZER.entrySet().forEach(entry ->
                RecipeSynchronization.synchronizeRecipeSerializer(entry.getValue()));
    }
}
