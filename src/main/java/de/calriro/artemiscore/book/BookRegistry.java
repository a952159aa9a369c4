/*
 * Keeps two static, insertion-ordered collections: the books loaded for the current session keyed
 * by id, and the ids requested for loading. clear empties only the loaded books, so requested ids
 * survive a disconnect. Neither collection is synchronized.
 */
package de.calriro.artemiscore.book;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;

/** Client-side store of loaded books. */
public final class BookRegistry {

    private static final Map<Identifier, Book> BOOKS = new LinkedHashMap<>();
    /** Ids of books requested for loading. */
    private static final Set<Identifier> REQUESTED = new LinkedHashSet<>();

    private BookRegistry() {}

    /** Marks a book id as requested. */
    public static void request(Identifier id) {
        // A repeated request is ignored and keeps its first position in the set.
        REQUESTED.add(id);
    }

    public static Set<Identifier> requestedBookIds() {
        // Returns the live set rather than a copy, so callers see later requests and any change
        // they make affects the registry.
        return REQUESTED;
    }

    public static void put(Book book) {
        // A book whose id is already stored replaces the earlier one but keeps that id's original
        // place in iteration order.
        BOOKS.put(book.id(), book);
    }

    public static Optional<Book> get(Identifier id) {
        return Optional.ofNullable(BOOKS.get(id));
    }

    public static void clear() {
        BOOKS.clear();
    }
}
