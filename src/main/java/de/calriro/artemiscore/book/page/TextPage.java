/*
 * Reads a text page from JSON. The required text element goes through BookText.resolve, while the
 * title is optional and resolved only when present.
 */
package de.calriro.artemiscore.book.page;

import com.google.gson.JsonObject;

import de.calriro.artemiscore.book.BookText;

import java.util.Optional;

import net.minecraft.network.chat.Component;

/** Builtin `artemiscore:text`: an optional title and paragraph of text. */
public record TextPage(Optional<Component> title, Component text) implements BookPage {

    public static TextPage parse(JsonObject json) {
        return new TextPage(BookText.resolveOptional(json, "title"), BookText.resolve(json.get("text")));
    }
}
