// Stand-in for Fabric's ClientRecipeSynchronizedEvent: the client received the server's synchronized recipes.
package net.fabricmc.fabric.api.client.recipe.v1.sync;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.recipe.v1.sync.SynchronizedRecipes;
import net.minecraft.client.Minecraft;

@FunctionalInterface
public interface ClientRecipeSynchronizedEvent {
    Event<ClientRecipeSynchronizedEvent> EVENT = Event.of(listeners -> (client, recipes) ->
            listeners.forEach(listener -> listener.onRecipesSynchronized(client, recipes)));

    void onRecipesSynchronized(Minecraft client, SynchronizedRecipes recipes);
}
