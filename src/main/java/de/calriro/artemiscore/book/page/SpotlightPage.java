/*
 * Reads a spotlight page from JSON. The required item string is parsed into a BookIcon, and the
 * title and text are optional and resolved through BookText.
 */
package de.calriro.artemiscore.book.page;

import com.google.gson.JsonObject;

import de.calriro.artemiscore.book.BookIcon;
import de.calriro.artemiscore.book.BookText;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.util.GsonHelper;

/** Builtin `artemiscore:spotlight`: one highlighted icon, with optional title and text. */
public record SpotlightPage(Optional<Component> title, BookIcon item,
                            Optional<Component> text) implements BookPage {

    public static SpotlightPage parse(JsonObject json) {
        // getAsString throws on a missing or non-string item, so this page cannot be built without
        // an icon.
        BookIcon item = BookIcon.parse(GsonHelper.getAsString(json, "item"));
        return new SpotlightPage(BookText.resolveOptional(json, "title"), item,
                BookText.resolveOptional(json, "text"));
    }
}
