/*
 * Reads a link page from JSON. url is required, and the visible link text comes from link_text if
 * present or falls back to the URL itself.
 */
package de.calriro.artemiscore.book.page;

import com.google.gson.JsonObject;

import de.calriro.artemiscore.book.BookText;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.util.GsonHelper;

/** Builtin `artemiscore:link`: a link to a URL, with optional title and text. */
public record LinkPage(Optional<Component> title, String url, Component linkText,
                       Optional<Component> text) implements BookPage {

    public static LinkPage parse(JsonObject json) {
        String url = GsonHelper.getAsString(json, "url");
        // For example, with only url set to a string u, the link text is Component.literal(u): u
        // shown verbatim, with no translation applied.
        Component linkText = json.has("link_text")
                ? BookText.resolve(json.get("link_text")) : Component.literal(url);
        return new LinkPage(BookText.resolveOptional(json, "title"), url, linkText,
                BookText.resolveOptional(json, "text"));
    }
}
