/*
 * Holds one parsed guide book as a record and gives callers ordered views over its category and
 * entry maps. Both sorting methods order by the integer sort number first and break ties by the
 * plain text of the name, so items with equal sortnums are listed alphabetically.
 */
package de.calriro.artemiscore.book;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * A guide book with its categories and entries.
 */
public record Book(
        Identifier id,
        Component name,
        Component landingText,
        Identifier texture,
        Map<Identifier, BookCategory> categories,
        Map<Identifier, BookEntry> entries,
        boolean centeredTitle,
        boolean centerTitleOnFirstPage) {

    /**
     * Fallback used by BookLoader when book.json has no book_texture and the book's namespace has
     * no textures/gui/book/book.png.
     */
    public static final Identifier DEFAULT_TEXTURE =
            Identifier.fromNamespaceAndPath("artemiscore", "textures/gui/book/book.png");

    public Book(
            Identifier id,
            Component name,
            Component landingText,
            Identifier texture,
            Map<Identifier, BookCategory> categories,
            Map<Identifier, BookEntry> entries,
            boolean centeredTitle) {
        // The seven-argument form leaves first-page title centering off.
        this(id, name, landingText, texture, categories, entries, centeredTitle, false);
    }

    /** Categories sorted by sort number, then name. */
    public List<BookCategory> sortedCategories() {
        // Example: categories "Tools" (0), "Armor" (0) and "Intro" (-1) come out as Intro, Armor,
        // Tools.
        return categories.values().stream()
                .sorted(Comparator.comparingInt(BookCategory::sortNum).thenComparing(c -> BookText.plain(c.name())))
                .toList();
    }

    /** Entries of a category sorted by sort number, then name. */
    public List<BookEntry> entriesIn(Identifier categoryId) {
        // Entries whose category id does not exactly equal categoryId are left out, so an entry
        // naming an unknown category appears in no listing.
        return entries.values().stream()
                .filter(entry -> entry.category().equals(categoryId))
                .sorted(Comparator.comparingInt(BookEntry::sortNum).thenComparing(e -> BookText.plain(e.name())))
                .toList();
    }
}
