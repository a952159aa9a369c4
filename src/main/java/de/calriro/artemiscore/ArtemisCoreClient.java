/*
 * Wires the client side of the guidebook engine at startup: it installs the player-name source
 * used by macro expansion, the book item renderer and a reload listener for guide book resources,
 * then routes server payloads and connection events into static stores. A snapshot payload
 * replaces the whole unlocked set, while a change payload updates one advancement. Joining a world
 * reloads the world books. On disconnect the loaded books, recipes, unlocks and titles are all
 * emptied, so state from one server does not carry into the next session.
 */
package de.calriro.artemiscore;

import de.calriro.artemiscore.book.BookMacros;
import de.calriro.artemiscore.book.BookRegistry;
import de.calriro.artemiscore.book.client.BookItemRenderer;
import de.calriro.artemiscore.book.client.BookRecipeDisplays;
import de.calriro.artemiscore.book.client.BookReloadListener;
import de.calriro.artemiscore.book.client.BookUnlocks;
import de.calriro.artemiscore.book.network.AdvancementTitlesPayload;
import de.calriro.artemiscore.book.network.UnlockChangedPayload;
import de.calriro.artemiscore.book.network.UnlockSnapshotPayload;

import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.recipe.v1.sync.ClientRecipeSynchronizedEvent;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;

/** Client-side wiring for the guidebook engine: {@code $(…)} value macros, resource reloading, and item rendering. */
public final class ArtemisCoreClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // The supplier is called each time a playername macro expands, so it reflects the current
        // player; with no player present it falls back to the literal "Player", the same value
        // BookMacros uses before this is set.
        BookMacros.setPlayerNameSupplier(() -> {
            LocalPlayer player = Minecraft.getInstance().player;
            return player != null ? player.getGameProfile().name() : "Player";
        });

        // Renderer for book items
        BookItemRenderer.register();

        // Reload listener for the guide book resources
        ResourceLoader.get(PackType.CLIENT_RESOURCES).registerReloadListener(
                Identifier.fromNamespaceAndPath("artemiscore", "guidebooks"), new BookReloadListener());

        // Recipes synchronized from the server feed the recipe displays
        ClientRecipeSynchronizedEvent.EVENT.register((client, recipes) -> BookRecipeDisplays.setRecipes(recipes));

        // Advancement unlock state streamed from the server
        ClientPlayNetworking.registerGlobalReceiver(UnlockSnapshotPayload.TYPE,
                (payload, context) -> BookUnlocks.reset(payload.unlocked()));
        // Snapshots replace everything, while this handler updates a single advancement's flag.
        ClientPlayNetworking.registerGlobalReceiver(UnlockChangedPayload.TYPE,
                (payload, context) -> BookUnlocks.set(payload.advancement(), payload.unlocked()));
        ClientPlayNetworking.registerGlobalReceiver(AdvancementTitlesPayload.TYPE,
                (payload, context) -> BookUnlocks.setTitles(payload.titles()));

        // Reload the world books when joining
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) ->
                BookReloadListener.reloadWorldBooks(client.getResourceManager()));

        // Drop world-scoped state on disconnect
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // Only the loaded books are dropped; BookRegistry.clear leaves the requested ids in
            // place for the next join.
            BookRegistry.clear();
            // Recipes are reset with null, while unlocks and titles are reset with empty
            // collections.
            BookRecipeDisplays.setRecipes(null);
            BookUnlocks.reset(List.of());
            BookUnlocks.setTitles(Map.of());
        });
    }
}
