/*
 * Keeps each book's bookmark slots as a JSON array in the game directory: load reads it, the slot
 * helpers change the list in place, and save writes the whole list back. Nothing reaches the file
 * until save is called with the changed list. Null slots are written as JSON nulls, so tab
 * positions survive a reload.
 */
package de.calriro.artemiscore.book.client;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;

/**
 * Bookmarks kept per book across game restarts, as slots: the index is the tab position and null
 * is an empty slot.
 */
final class BookBookmarks {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** A bookmarked entry id and its 0-based physical page. */
    record Bookmark(String entryId, int page) {}

    private BookBookmarks() {}

    /** The book's slots; no file gives an empty list, and an unreadable one is logged. */
    static List<Bookmark> load(Identifier bookId) {
        Path file = file(bookId);
        List<Bookmark> slots = new ArrayList<>();
        // A missing file means a book with no bookmarks yet; it is not an error and is not logged.
        if (!Files.exists(file)) {
            return slots;
        }
        try (Reader reader = Files.newBufferedReader(file)) {
            // The top level must be an array; for example, [null, {"entry":"a","page":2}] loads as
            // an empty first slot followed by a bookmark.
            for (JsonElement slot : JsonParser.parseReader(reader).getAsJsonArray()) {
                if (slot.isJsonNull()) {
                    slots.add(null);
                } else {
                    JsonObject json = slot.getAsJsonObject();
                    slots.add(new Bookmark(json.get("entry").getAsString(), json.get("page").getAsInt()));
                }
            }
            return slots;
        } catch (IOException | RuntimeException e) {
            // Malformed JSON and missing fields throw unchecked; the whole file is dropped.
            LOGGER.warn("Could not read guidebook bookmarks {}", file, e);
            // A new empty list is returned instead of the partly filled one.
            return new ArrayList<>();
        }
    }

    /** The first null slot below capacity, else the next new slot while below capacity, else -1. */
    static int firstEmptySlot(List<Bookmark> slots, int capacity) {
        // Slots at or past capacity are not searched. For example, with capacity 3, [A, null, B]
        // gives 1, [A, B] gives 2 and [A, B, C] gives -1; a list longer than capacity gives -1
        // unless a lower slot is null.
        int filled = Math.min(capacity, slots.size());
        for (int i = 0; i < filled; i++) {
            if (slots.get(i) == null) {
                return i;
            }
        }
        return slots.size() < capacity ? slots.size() : -1;
    }

    static boolean addToFirstEmptySlot(List<Bookmark> slots, Bookmark bookmark, int capacity) {
        int slot = firstEmptySlot(slots, capacity);
        if (slot < 0) {
            return false;
        }
        // A slot equal to the size means append; a lower slot fills a null in place.
        if (slot == slots.size()) {
            slots.add(bookmark);
        } else {
            slots.set(slot, bookmark);
        }
        return true;
    }

    /** Empties the bookmark's slot, so the other tabs keep their places. */
    static boolean clearSlot(List<Bookmark> slots, Bookmark bookmark) {
        // indexOf uses record equality, so any bookmark with the same entry and page matches, and
        // only the first such slot is cleared.
        int slot = slots.indexOf(bookmark);
        if (slot < 0) {
            return false;
        }
        slots.set(slot, null);
        return true;
    }

    /** Writes the slots, creating the folders; false (and logged) on an I/O error. */
    static boolean save(Identifier bookId, List<Bookmark> slots) {
        JsonArray array = new JsonArray();
        for (Bookmark bookmark : slots) {
            if (bookmark == null) {
                array.add(JsonNull.INSTANCE);
            } else {
                JsonObject json = new JsonObject();
                json.addProperty("entry", bookmark.entryId());
                json.addProperty("page", bookmark.page());
                array.add(json);
            }
        }
        Path file = file(bookId);
        try {
            Files.createDirectories(file.getParent());
            // The whole file is rewritten each time, pretty printed.
            Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(array));
            return true;
        } catch (IOException e) {
            LOGGER.warn("Could not save guidebook bookmarks {}", file, e);
            return false;
        }
    }

    /** For example, mymod:guide is kept in config/artemiscore/bookmarks/mymod/guide.json. */
    private static Path file(Identifier bookId) {
        // The path depends on the running client's game directory, so load and save need the
        // client started.
        return Minecraft.getInstance().gameDirectory.toPath()
                .resolve("config/artemiscore/bookmarks")
                .resolve(bookId.getNamespace())
                .resolve(bookId.getPath() + ".json");
    }
}
