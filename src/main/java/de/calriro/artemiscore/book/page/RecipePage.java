/*
 * Reads a recipe page from JSON. It takes a required recipe identifier, an optional second one
 * under recipe2, and optional title and text resolved through BookText.
 */
package de.calriro.artemiscore.book.page;

import com.google.gson.JsonObject;

import de.calriro.artemiscore.book.BookText;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.GsonHelper;

/** Builtin `artemiscore:recipe`: one or two recipe displays, with optional title and text. */
public record RecipePage(Optional<Component> title, Identifier recipe, Optional<Identifier> recipe2,
                         Optional<Component> text) implements BookPage {

    public static RecipePage parse(JsonObject json) {
        // Only the identifier's syntax is handled here; whether a recipe with this id exists is
        // not looked up.
        Identifier recipe = Identifier.parse(GsonHelper.getAsString(json, "recipe"));
        // The presence of the key alone decides; a recipe2 that is present must hold an identifier
        // string.
        Optional<Identifier> recipe2 = json.has("recipe2")
                ? Optional.of(Identifier.parse(json.get("recipe2").getAsString())) : Optional.empty();
        return new RecipePage(BookText.resolveOptional(json, "title"), recipe, recipe2,
                BookText.resolveOptional(json, "text"));
    }
}
