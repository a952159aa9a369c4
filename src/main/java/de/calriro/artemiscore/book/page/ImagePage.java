/*
 * Reads an image page from JSON. The images key can hold either one identifier string or an array
 * of them. Title and text are optional, and the border flag defaults to false.
 */
package de.calriro.artemiscore.book.page;

import com.google.gson.JsonObject;

import de.calriro.artemiscore.book.BookText;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.GsonHelper;

/** Builtin `artemiscore:image`: a single image or a stack of images, with optional title and text. */
public record ImagePage(Optional<Component> title, List<Identifier> images, Optional<Component> text,
                        boolean border) implements BookPage {

    public static ImagePage parse(JsonObject json) {
        List<Identifier> images = new ArrayList<>();
        // images is required: without it json.get returns null and parsing fails.
        if (json.get("images").isJsonArray()) {
            // Array order is kept in the resulting list.
            json.getAsJsonArray("images").forEach(element -> images.add(Identifier.parse(element.getAsString())));
        } else {
            // A bare string becomes a one-element list, so users of the record always see a list.
            images.add(Identifier.parse(json.get("images").getAsString()));
        }

        return new ImagePage(BookText.resolveOptional(json, "title"), images,
                BookText.resolveOptional(json, "text"), GsonHelper.getAsBoolean(json, "border", false));
    }
}
