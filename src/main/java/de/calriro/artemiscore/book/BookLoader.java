/*
 * Builds a Book from JSON resources under artemiscore/books/<path> in the book id's namespace.
 * load reads book.json first and returns empty when it is absent; otherwise it resolves the name,
 * landing text, texture and title flags, then scans the category and entry folders. Any
 * IOException or runtime error raised while reading any of these files is caught in load, logged,
 * and turns the whole book into empty, so one bad entry file hides the entire book. Category and
 * entry ids are derived from the file paths relative to their folder, with the .json extension
 * removed.
 */
package de.calriro.artemiscore.book;

import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import de.calriro.artemiscore.book.page.BookPage;
import de.calriro.artemiscore.book.page.PageType;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.GsonHelper;

import org.slf4j.Logger;

/**
 * Parses a guide book directory from a resource manager:
 * {@code artemiscore/books/<bookpath>/} holds {@code book.json}, {@code categories/*.json}
 * and {@code entries/**}{@code /*.json}.
 */
public final class BookLoader {

    private static final Logger LOGGER = LogUtils.getLogger();

    private BookLoader() {}

    /** Builds a book from resources; empty when {@code book.json} is missing or unparsable. */
    public static Optional<Book> load(ResourceManager manager, Identifier bookId) {
        // Example: id mymod:guide gives base artemiscore/books/guide, so book.json is read from
        // mymod:artemiscore/books/guide/book.json.
        String base = "artemiscore/books/" + bookId.getPath();
        Identifier bookJsonLocation = Identifier.fromNamespaceAndPath(bookId.getNamespace(), base + "/book.json");
        Optional<Resource> bookResource = manager.getResource(bookJsonLocation);
        if (bookResource.isEmpty()) {
            return Optional.empty();
        }

        try {
            JsonObject bookJson = readJson(bookResource.get());
            Component name = BookText.resolve(bookJson.get("name"));
            Component landingText = BookText.resolve(bookJson.get("landing_text"));
            // An explicit book_texture wins; otherwise the namespace's own book texture is probed
            // before falling back to the default.
            Identifier texture = bookJson.has("book_texture")
                    ? Identifier.parse(bookJson.get("book_texture").getAsString())
                    : namespaceTexture(manager, bookId.getNamespace());
            // An absent centered_title means false.
            boolean centeredTitle = bookJson.has("centered_title")
                    && bookJson.get("centered_title").getAsBoolean();
            boolean centerTitleOnFirstPage = GsonHelper.getAsBoolean(bookJson, "center_title_on_first_page", false);

            Map<Identifier, BookCategory> categories = loadCategories(manager, base);
            Map<Identifier, BookEntry> entries = loadEntries(manager, base);
            return Optional.of(new Book(bookId, name, landingText, texture, categories, entries, centeredTitle, centerTitleOnFirstPage));
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Failed to load guide book {}", bookId, e);
            return Optional.empty();
        }
    }

    /** Reads every {@code categories/*.json}; a bad file fails the whole book. */
    private static Map<Identifier, BookCategory> loadCategories(ResourceManager manager, String base)
            throws IOException {
        Map<Identifier, BookCategory> categories = new LinkedHashMap<>();
        Map<Identifier, Resource> found = manager.listResources(base + "/categories",
                loc -> loc.getPath().endsWith(".json"));
        for (Map.Entry<Identifier, Resource> entry : found.entrySet()) {
            // Example: mymod:artemiscore/books/guide/categories/basics.json becomes the category
            // id mymod:basics.
            Identifier categoryId = idFromPath(entry.getKey(), base + "/categories/");
            JsonObject json = readJson(entry.getValue());
            Component name = BookText.resolve(json.get("name"));
            Component description = BookText.resolve(json.get("description"));
            // icon is required here; getAsString throws when it is missing, which fails the whole
            // book.
            BookIcon icon = BookIcon.parse(GsonHelper.getAsString(json, "icon"));
            // Optional keys default to sortnum 0, no advancement, not secret and not centered.
            int sortNum = json.has("sortnum") ? json.get("sortnum").getAsInt() : 0;
            Optional<Identifier> advancement = json.has("advancement")
                    ? Optional.of(Identifier.parse(json.get("advancement").getAsString())) : Optional.empty();
            boolean secret = json.has("secret") && json.get("secret").getAsBoolean();
            boolean centeredTitle = json.has("centered_title")
                    && json.get("centered_title").getAsBoolean();
            categories.put(categoryId, new BookCategory(categoryId, name, description, icon, sortNum, advancement, secret, centeredTitle));
        }
        return categories;
    }

    /** Reads every {@code entries/**}{@code /*.json} into ids relative to the entries folder. */
    private static Map<Identifier, BookEntry> loadEntries(ResourceManager manager, String base)
            throws IOException {
        Map<Identifier, BookEntry> entries = new LinkedHashMap<>();
        Map<Identifier, Resource> found = manager.listResources(base + "/entries",
                loc -> loc.getPath().endsWith(".json"));
        for (Map.Entry<Identifier, Resource> entry : found.entrySet()) {
            // Subfolders stay in the id: entries/tools/pickaxe.json becomes ns:tools/pickaxe.
            Identifier entryId = idFromPath(entry.getKey(), base + "/entries/");
            JsonObject json = readJson(entry.getValue());
            Component name = BookText.resolve(json.get("name"));
            // The category is stored as written and is not checked against the loaded categories;
            // Book.entriesIn is what matches them up.
            Identifier category = Identifier.parse(GsonHelper.getAsString(json, "category"));
            BookIcon icon = BookIcon.parse(GsonHelper.getAsString(json, "icon"));
            List<BookPage> pages = new ArrayList<>();
            // getAsJsonArray returns null when pages is missing, so forEach then throws a
            // NullPointerException that load catches; each page is parsed by PageType in array
            // order.
            json.getAsJsonArray("pages").forEach(pageElement ->
                    pages.add(PageType.parse(pageElement.getAsJsonObject())));
            // Defaults when absent: text scale 1.0, sortnum 0, no advancement, not secret.
            float textScale = json.has("text_scale") ? json.get("text_scale").getAsFloat() : 1.0F;
            int sortNum = json.has("sortnum") ? json.get("sortnum").getAsInt() : 0;
            Optional<Identifier> advancement = json.has("advancement")
                    ? Optional.of(Identifier.parse(json.get("advancement").getAsString())) : Optional.empty();
            boolean secret = json.has("secret") && json.get("secret").getAsBoolean();
            entries.put(entryId, new BookEntry(entryId, category, name, icon, pages, textScale, sortNum, advancement, secret));
        }
        return entries;
    }

    /**
     * Uses the namespace's {@code textures/gui/book/book.png} when it exists,
     * otherwise the default texture.
     */
    private static Identifier namespaceTexture(ResourceManager manager, String namespace) {
        Identifier candidate = Identifier.fromNamespaceAndPath(namespace, "textures/gui/book/book.png");
        return manager.getResource(candidate).isPresent() ? candidate : Book.DEFAULT_TEXTURE;
    }

    /** Strips {@code prefix} and the {@code .json} extension from the location's path. */
    private static Identifier idFromPath(Identifier fullLocation, String prefix) {
        String path = fullLocation.getPath();
        // Removes the leading prefix and the five characters of ".json"; it depends on the path
        // starting with prefix and ending in .json, which the folder passed to listResources and
        // the filter provide.
        String trimmed = path.substring(prefix.length(), path.length() - ".json".length());
        return Identifier.fromNamespaceAndPath(fullLocation.getNamespace(), trimmed);
    }

    private static JsonObject readJson(Resource resource) throws IOException {
        // try-with-resources closes the reader even when parsing throws.
        try (BufferedReader reader = resource.openAsReader()) {
            return GsonHelper.parse(reader);
        }
    }
}
