/*
 * Reads a relations page from JSON: entries is a required array of identifier strings, kept in
 * order, with optional title and text.
 */
package de.calriro.artemiscore.book.page;

import com.google.gson.JsonObject;

import de.calriro.artemiscore.book.BookText;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** Builtin `artemiscore:relations`: a cross-reference list of related guide entries. */
public record RelationsPage(Optional<Component> title, List<Identifier> entries,
                            Optional<Component> text) implements BookPage {

    public static RelationsPage parse(JsonObject json) {
        List<Identifier> entries = new ArrayList<>();
        // A missing entries key makes getAsJsonArray return null, so parsing fails. An empty array
        // gives a page with no relations, and the entries are not checked for existence.
        json.getAsJsonArray("entries").forEach(element -> entries.add(Identifier.parse(element.getAsString())));
        return new RelationsPage(BookText.resolveOptional(json, "title"), entries,
                BookText.resolveOptional(json, "text"));
    }
}
