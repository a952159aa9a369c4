/*
 * Maps a page's type string to the parser for that type and hands each page JSON object to the
 * matching parser. The builtin types are added in the static initializer, and other code can add
 * entries or replace them through register.
 */
package de.calriro.artemiscore.book.page;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.util.GsonHelper;

/** Registry mapping a page's `type` string to the parser that reads it. */
public final class PageType {

    /**
     * A LinkedHashMap keeps the order in which types were registered. Re-registering an existing
     * key replaces its parser but keeps its position.
     */
    private static final Map<String, Function<JsonObject, BookPage>> TYPES = new LinkedHashMap<>();

    static {
        register("artemiscore:text", TextPage::parse);
        register("artemiscore:image", ImagePage::parse);
        register("artemiscore:recipe", RecipePage::parse);
        register("artemiscore:trade", TradePage::parse);
        register("artemiscore:spotlight", SpotlightPage::parse);
        register("artemiscore:link", LinkPage::parse);
        register("artemiscore:relations", RelationsPage::parse);
        register("artemiscore:empty", EmptyPage::parse);
    }

    private PageType() {}

    /**
     * Registering a type string that already exists overwrites its parser, so a builtin type can
     * be replaced.
     */
    public static void register(String type, Function<JsonObject, BookPage> parser) {
        TYPES.put(type, parser);
    }

    public static BookPage parse(JsonObject json) {
        String type = GsonHelper.getAsString(json, "type");
        Function<JsonObject, BookPage> parser = TYPES.get(type);
        // An unknown or misspelled type fails here, with the type named in the message, instead of
        // reaching a null parser.
        if (parser == null) {
            throw new IllegalArgumentException("Unknown guide book page type: " + type);
        }
        return parser.apply(json);
    }
}
