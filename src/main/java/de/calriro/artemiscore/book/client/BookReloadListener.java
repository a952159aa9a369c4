/*
 * Rebuilds the book registry from resources: loadBooks loads each id BookRegistry reports as
 * requested, in that order, and replaceBooks clears the registry and puts every loaded book. A
 * reload also clears item bounds and texture caches before the replacement; reloadWorldBooks
 * replaces the books at once without clearing them.
 */
package de.calriro.artemiscore.book.client;

import de.calriro.artemiscore.book.Book;
import de.calriro.artemiscore.book.BookLoader;
import de.calriro.artemiscore.book.BookRegistry;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Items;

/**
 * Loads every requested book during resource reload and replaces the registered set with the
 * result.
 */
public final class BookReloadListener extends SimplePreparableReloadListener<Map<Identifier, Book>> {
    @Override
    protected Map<Identifier, Book> prepare(ResourceManager resourceManager, ProfilerFiller profiler) {
        return loadBooks(resourceManager);
    }

    /** Loads the books and replaces the registered set immediately. */
    public static void reloadWorldBooks(ResourceManager resourceManager) {
        replaceBooks(loadBooks(resourceManager));
    }

    private static Map<Identifier, Book> loadBooks(ResourceManager resourceManager) {
        // The empty map still reaches replaceBooks, so the registry ends up empty.
        if (!Items.PAPER.builtInRegistryHolder().areComponentsBound()) {
            // Item components are not bound yet, so no books are loaded.
            return Map.of();
        }

        Map<Identifier, Book> loaded = new LinkedHashMap<>();
        for (Identifier id : BookRegistry.requestedBookIds()) {
            // Ids that fail to load are left out rather than failing the reload.
            BookLoader.load(resourceManager, id).ifPresent(book -> loaded.put(id, book));
        }
        return loaded;
    }

    @Override
    protected void apply(Map<Identifier, Book> loaded, ResourceManager resourceManager, ProfilerFiller profiler) {
        // Stale bounds and textures are dropped before the new books are registered.
        BookItemBounds.clear();
        BookTextures.clearCaches();
        replaceBooks(loaded);
    }

    private static void replaceBooks(Map<Identifier, Book> loaded) {
        // The map's keys are not used here; BookRegistry::put receives only each book.
        BookRegistry.clear();
        loaded.values().forEach(BookRegistry::put);
    }
}
